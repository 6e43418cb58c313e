/*
 * Pairs a bitmap with a display name; two public fields only.
 */
package com.ibm.tz.tzfoodmanager.bean;

import android.graphics.Bitmap;

public class ShouYeBean {
    public Bitmap bitmap;
    public String name;
}
