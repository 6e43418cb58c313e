/*
 * Callback that receives a bitmap together with the ImageView it is meant for.
 */
package com.ibm.tz.tzfoodmanager.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImgCallBack {

	void resultImgCall(ImageView view, Bitmap bitmap);
}
