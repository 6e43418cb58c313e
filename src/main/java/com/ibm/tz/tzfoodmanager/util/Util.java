/*
 * Creates progress dialogs that a touch outside does not dismiss, returning them unshown for the
 * caller to display.
 */
package com.ibm.tz.tzfoodmanager.util;

import android.app.Dialog;
import android.content.Context;

public class Util {
    /**
     * Uses a fixed message asking the user to wait while data is prepared.
     */
    public static Dialog preparePorgresDialog(Context context) {
        ZProgressDialog progress = ZProgressDialog.createProgressDialog(
                context, "正在准备数据，请稍后...");
        progress.setCanceledOnTouchOutside(false);
        return progress;
    }

    public static Dialog preparePorgresDialog(Context context, String msg) {
        ZProgressDialog progress = ZProgressDialog.createProgressDialog(
                context, msg);
        progress.setCanceledOnTouchOutside(false);
        return progress;
    }

}
