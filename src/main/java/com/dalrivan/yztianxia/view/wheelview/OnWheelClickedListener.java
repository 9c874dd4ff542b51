package com.dalrivan.yztianxia.view.wheelview;

/**
 * Listener told when the wheel's current item is clicked; it receives the wheel and the clicked
 * item's index.
 */
public interface OnWheelClickedListener {
    /**
     * Callback method to be invoked when current item clicked
     * @param wheel the wheel view whose state has changed
     * @param itemIndex the index of clicked item
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
