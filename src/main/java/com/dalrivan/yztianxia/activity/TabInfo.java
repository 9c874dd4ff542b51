/*
 * Holds one tab's state for MainActivity: the tag used to add its fragment and later find it, the
 * fragment class to instantiate, and the fragment once it is created.
 */
package com.dalrivan.yztianxia.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dalrivan.yztianxia.fragment.BaseFragment;

public class TabInfo {

    public final FragmentActivity activity;
    public String tag;
    public final Class<?> clss;
    public Bundle args;
    public BaseFragment fragment;
    
    public TabInfo(FragmentActivity _activity, String _tag, Class<?> _class,
            Bundle _args) {
        this.activity = _activity;
        this.tag = _tag;
        this.clss = _class;
        this.args = _args;
    }

}
