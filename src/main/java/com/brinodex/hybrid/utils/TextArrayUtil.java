/*
 * Builds label arrays: channel names numbered from 1, or strings looked up from resource IDs in
 * the same order.
 */
package com.brinodex.hybrid.utils;

import android.content.res.Resources;

public class TextArrayUtil {

    public static String[] getChannelTexts(int chlCount) {
        // chlCount 3 gives CH1, CH2, CH3; 0 gives an empty array.
        String[] txts = new String[chlCount];
        for (int j = 0; j < txts.length; j++) {
            txts[j] = "CH" + (j + 1);
        }
        return txts;
    }

    public static String[] getResourceTextFromIDs(Resources res, int[] ids) {
        String[] txts = new String[ids.length];
        for (int j = 0; j < txts.length; j++) {
            txts[j] = res.getString(ids[j]);
        }
        return txts;
    }

    public static String[] getChannelTexts_EXT(int chlCount) {
        // One extra slot, so chlCount 2 gives CH1, CH2, EXT, and 0 gives only EXT.
        String[] txts = new String[chlCount + 1];
        int j;
        // the last slot is reserved for "EXT"
        for (j = 0; j < txts.length - 1; j++) {
            txts[j] = "CH" + (j + 1);
        }
        txts[j] = "EXT";
        return txts;
    }

}
