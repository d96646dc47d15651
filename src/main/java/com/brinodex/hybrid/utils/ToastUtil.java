/*
 * Shows short toasts, optionally centred, plus a throttled variant whose static timestamps are
 * shared by every caller.
 */
package com.brinodex.hybrid.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {

    private static int GRAVITY = Gravity.CENTER;
    private static long currentTime = 0;
    private static long pastTime = 0;
    private static int interval = 1000;

    public static void showCenter(Context mContext, String showStr) {
        Toast toast = Toast.makeText(mContext, showStr, Toast.LENGTH_SHORT);
        toast.setGravity(GRAVITY, 0, 0);
        toast.show();
    }

    public static void show(Context mContext, String showStr) {
        Toast toast = Toast.makeText(mContext, showStr, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void show(Context mContext, int resId) {
        Toast toast = Toast.makeText(mContext, mContext.getString(resId), Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showIntervalTime(Context mContext, String showStr) {
        currentTime = System.currentTimeMillis();
        // Shows a toast only on the first call, or when more than interval (1000 ms) has passed
        // since the last shown toast, whatever its text: calls at T, T+500 and T+1200 ms show the
        // first and third.
        if (currentTime - pastTime > interval || pastTime == 0) {
            Toast toast = Toast.makeText(mContext, showStr, Toast.LENGTH_SHORT);
            toast.show();
            pastTime = System.currentTimeMillis();
        }
    }

}
