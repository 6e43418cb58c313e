package com.ibm.tz.tzfoodmanager.view;

import android.view.View;

/**
 * The flow of views that a FlowIndicator follows; nothing in the app shows one.
 */
public class ViewFlow {

	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}
}
