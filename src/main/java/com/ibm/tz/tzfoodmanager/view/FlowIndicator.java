package com.ibm.tz.tzfoodmanager.view;

/**
 * A {@code FlowIndicator} offer a visual aid for the {@link ViewFlow}.
 * Indicators could show in which direction can be scrolled and/or the current
 * position in the adapter.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

    /**
     * Set the current ViewFlow.
     *
     * @param view the ViewFlow this indicator belongs to
     */
    void setViewFlow(ViewFlow view);

    /**
     * The scroll position has changed.
     *
     * @param h    current horizontal scroll position
     * @param v    current vertical scroll position
     * @param oldh previous horizontal scroll position
     * @param oldv previous vertical scroll position
     */
    void onScrolled(int h, int v, int oldh, int oldv);

}
