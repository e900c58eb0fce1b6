/*
 * Counts the newline characters in a string and returns 0 for null, so a text without a trailing
 * newline gives one less than its line count: "a\nb" gives 1.
 */
package kd.scm.scp.common.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Description 正则工具类
 **/
public class StringPatternUtil {
    public static int getLines(String str) {
        if (str == null) {
            return 0;
        } else {
            Pattern pattern = Pattern.compile("\n");
            Matcher matcher = pattern.matcher(str);
            int count = 0;

            while(matcher.find()) {
                ++count;
            }
            return count;
        }
    }
}
