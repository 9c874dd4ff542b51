package com.dalrivan.yztianxia.view.wheelview;

/**
 * 监听WheelView的滑动事件
 */
public interface OnWheelChangedListener {
    /**
     * 滑动监听回调函数，wheel的index改变后，会回调这个接口
     *
     * @param wheel    wheel
     * @param oldValue 老的index
     * @param newValue 新的index
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
