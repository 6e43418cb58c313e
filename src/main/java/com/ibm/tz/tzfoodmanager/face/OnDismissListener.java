/*
 * A one-method callback that receives the dismissed item as an Object.
 */
package com.ibm.tz.tzfoodmanager.face;

public interface OnDismissListener {

    void onDismiss(Object popViewItem);
}
