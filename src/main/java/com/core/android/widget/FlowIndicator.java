package com.core.android.widget;

/**
 * Extends ViewSwitchListener, so every indicator is also notified of view switches.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

    /**
     * Set the current ViewFlow. This method is used to bind the FlowIndicator
     * with the ViewFlow.
     */
    public void setViewFlow(ViewFlow view);

    /**
     * Called with the ViewFlow's current and previous scroll values.
     */
    public void onScrolled(int h, int v, int oldh, int oldv);

}
