package com.dalrivan.yztianxia.fragment;

/**
 * 抽奖 page of the dollar market (tab rb_cj). It has no content of its own yet.
 */
public class DrawLotteryFragment extends BaseFragment {

}
