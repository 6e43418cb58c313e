package com.ibm.tz.tzfoodmanager.util;

import android.view.Gravity;

import com.ibm.tz.tzfoodmanager.R;

public class PickerViewAnimateUtil {
    private static final int INVALID = -1;

    /**
     * Get default animation resource
     *
     * @param position      the dialog position
     * @param isInAnimation determine if is in or out animation, true for in
     *                      animation, false otherwise
     */
    public static int getAnimationResource(int position, boolean isInAnimation) {
        // Only Gravity.BOTTOM has animations. Any other position returns INVALID (-1), so callers
        // must check before using it as a resource id.
        int resId = INVALID;
        switch (position) {
            case Gravity.BOTTOM:
                resId = isInAnimation ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
                break;
        }
        return resId;
    }


}
