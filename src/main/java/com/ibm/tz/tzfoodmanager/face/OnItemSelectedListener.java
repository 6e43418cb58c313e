/*
 * A one-method callback that reports a selected result id as int.
 */
package com.ibm.tz.tzfoodmanager.face;

public interface OnItemSelectedListener {

	void onItemSelected(int resultID);
}
