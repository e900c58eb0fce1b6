package kd.scm.scp.common.constant;

/**
 * 供应商 - 质量整改单常量
 *
 */
public class ScpQualityRectificConstant {

	/** 按钮标识-反馈*/
	public static final String CODE_FEEDBACK = "feedback";
	
	/** 按钮标识-确认反馈*/
	public static final String CODE_COMFIRMFEEDBACK = "comfirmfeedback";

	/** 按钮标识-退回反馈*/
	public static final String CODE_RETURNFEEDBACK = "returnfeedback";

	/** 按钮标识-关闭*/
	public static final String CODE_CLOSE = "close";
	
	/** 按钮标识-刷新*/
	public static final String CODE_REFRESH = "refresh";

	/** 工具栏标识-提交*/
	public static final String BAR_SUMBIT = "sumbit";
	
	/** 工具栏标识-退回反馈*/
	public static final String BAR_RETURNFEEDBACK = "bar_returnfeedback";

	/** 工具栏标识-打印*/
	public static final String BAR_PRINT = "bar_print";

	/** 工具栏标识-更多*/
	public static final String BAR_MORE = "bar_more";

	/** 工具栏标识-刷新*/
	public static final String BAR_REFRESH = "bar_refresh";
	
	/** 工具栏标识-关闭*/
	public static final String BAR_CLOSE = "bar_close";

	// 字段标识*******************************************
	/**字段-质量整改单的反馈*/
	public static final String FIELD_ICASTATUS = "icastatus";
	
	/**字段-质量整改单的确认*/
	public static final String FIELD_PCASTATUS = "pcastatus";
	
	/**字段-质量整改单的复核*/
	public static final String FIELD_VERIFYSTATUS = "verifystatus";
	
	/**字段-质量整改单终止*/
	public static final String FIELD_CANCELSTATUS = "cancelstatus";
	
	/**字段-质量整改团队*/
	public static final String FIELD_NAME = "name";

	/**字段-问题描述*/
	public static final String FIELD_TMSOURCE = "tmsource";

	/**字段-问题描述*/
	public static final String FIELD_DESCRIBE = "describe";

	/**字段-处理方案*/
	public static final String FIELD_TEAMSOURCE = "teamsource";

	/**字段-处理方案*/
	public static final String FIELD_CASOURCE = "casource";

	/**字段-原因分析*/
	public static final String FIELD_SUSPICIOUSREASON = "suspiciousreason";

	/**字段-反馈方案*/
	public static final String FIELD_FMSOURCE = "fmsource";

	/**字段-反馈描述*/
	public static final String FIELD_FMDESCRIBE = "fmdescribe";
	
	/**字段-核验描述*/
	public static final String FIELD_EVSOURCE = "evsource";
	
	/**字段-核验描述*/
	public static final String FIELD_ISTHROUGH = "isthrough";
	
	/**字段-核验描述*/
	public static final String FIELD_VERIFYDESCRIPTION = "verifydescription";
	
	/**字段-措施描述*/
	public static final String FIELD_PMSOURCE = "pmsource";

	/**字段-措施描述*/
	public static final String FIELD_MEASUREDESCRIBE = "measuredescribe";

	/**字段-整改单-反馈时间*/
	public static final String FIELD_ICAFEEDBACKTIME = "icafeedbacktime";
	
	/**字段-整改单-确认反馈时间*/
	public static final String FIELD_PCAFEEDBACKTIME = "pcafeedbacktime";

	/**字段-整改单-复核反馈时间*/
	public static final String FIELD_VERIFYFEEDBACKTIME = "verifyfeedbacktime";
	
	// 分录标识******************************************************
	/**分录-质量整改团队分录*/
	public static final String ENTRY_RECTMENTRY = "rectmentry";
	/**分录-整改团队分录*/
	public static final String ENTRY_RECTEAMENTRY = "recteamentry";
	
	/**分录-异常事实分录*/
	public static final String ENTRY_RECCAUSEENTRY = "reccauseentry";	
	
	/**分录-反馈方案分录*/
	public static final String ENTRY_RECFMENTRY = "recfmentry";
	
	/**分录-核验描述分录*/
	public static final String ENTRY_RECEVENTRY = "receventry";
	
	/**分录-措施描述分录*/
	public static final String ENTRY_RECPMENTRY = "recpmentry";
	
	// 控件标识******************************************************
	/**控件-组建团队按钮*/
	public static final String CONTROL_BUILDATEAM = "buildateam";
	
	/**控件-质量整改反馈页签*/
	public static final String CONTROL_TABPAGEAP3 = "tabpageap3";
	
	/**控件-组件团队页签*/
	public static final String CONTROL_TABPAGEAP4 = "tabpageap4";
	
	/**控件-质量整改确认页签*/
	public static final String CONTROL_TABPAGEAP5 = "tabpageap5";
	
	/**控件-质量整改复核页签*/
	public static final String CONTROL_TABPAGEAP6 = "tabpageap6";
	
	/**控件-重复措施防控页签*/
	public static final String CONTROL_TABPAGEAP7 = "tabpageap7";
	
	/**控件-基本信息-页签*/
	public static final String CONTROL_TABAP1 = "tabap1";
	
	/**控件-基本信息-页签*/
	public static final String CONTROL_BASEINFO = "baseinfo";
	
	/**控件-问题处理页签*/
	public static final String CONTROL_PROBLEMHANDLING = "problemhandling";
	
}
