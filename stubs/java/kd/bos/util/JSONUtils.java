// Stand-in for the platform's JSON utility, handing on to fastjson.
package kd.bos.util;

import com.alibaba.fastjson.JSON;

public final class JSONUtils {
    private JSONUtils() {}

    public static String toString(Object value) {
        return JSON.toJSONString(value);
    }
}
