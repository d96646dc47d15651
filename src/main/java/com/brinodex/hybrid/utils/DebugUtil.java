/*
 * Writes info-level logcat messages tagged with the caller's class name after its last dot, such
 * as Outer$Inner for a nested class; ISDEBUG gates the output.
 */
package com.brinodex.hybrid.utils;

import android.util.Log;

public class DebugUtil {
    public static final boolean ISDEBUG = true;

    /**
     * TODO 自定义log函数
     *
     * @param object      传入当前Class
     * @param information
     */
    public static void LogI(final Object object, final String information) {

        if (ISDEBUG) {
            Class<?> cls = object.getClass();
            String names[] = cls.getName().split("\\.");
            Log.i(names[names.length - 1], information);
        }
    }

}
