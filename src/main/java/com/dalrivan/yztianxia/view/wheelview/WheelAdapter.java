package com.dalrivan.yztianxia.view.wheelview;

/**
 * Wheel adapter interface
 */
public interface WheelAdapter {
    /**
     * 取Item的个数
     * @return item的数量
     */
    int getItemsCount();

    /**
     * 根据Index取Item
     * @param index item 的index
     * @return item的文本
     */
    String getItem(int index);

    /**
     * 取Item的最大长度，用于自动调整滚轮的宽度
     * @return 最大值
     */
    int getMaximumLength();
}
