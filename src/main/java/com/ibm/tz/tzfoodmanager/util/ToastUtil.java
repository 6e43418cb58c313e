/*
 * Shows the given text as a short toast in the given context.
 */
package com.ibm.tz.tzfoodmanager.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showToast(Context context, String data) {
       Toast.makeText(context, data, Toast.LENGTH_SHORT).show();
    }


}
