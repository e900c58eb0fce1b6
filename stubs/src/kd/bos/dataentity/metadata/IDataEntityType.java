// Stand-in for the host platform's entity-type interface (kd.bos): only what the library calls.
package kd.bos.dataentity.metadata;

public interface IDataEntityType {
	String getName();
}
