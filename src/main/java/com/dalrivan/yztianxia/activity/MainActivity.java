/*
 * Hosts the app's four bottom tabs in one FragmentActivity. Each RadioGroup change hides the
 * fragment in mLastTabInfo, then adds the chosen tab's fragment into fl_content the first time or
 * shows it after that, so fragments stay alive between switches. Each TabInfo keeps its tab's tag,
 * class and created fragment. Local broadcasts can switch to the discount tab or pick a sub-tab by
 * index, and the receiver is unregistered in onDestroy. Startup also begins location through the
 * application and checks for updates, and finish needs two calls within two seconds.
 */
package com.dalrivan.yztianxia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.app.EasyDecorationApp;
import com.dalrivan.yztianxia.fragment.BaseFragment;
import com.dalrivan.yztianxia.fragment.DecorationFragment;
import com.dalrivan.yztianxia.fragment.DiscountFragment;
import com.dalrivan.yztianxia.fragment.MainFragment;
import com.dalrivan.yztianxia.fragment.MineFragment;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class MainActivity extends FragmentActivity implements
        UmengUpdateListener {

    private static final String TAG_MAIN = "main";
    private static String TAG_DISCOUNT = "discount";
    private static final String TAG_DECORATION = "decoration";
    private static final String TAG_MINE = "mine";
    public static String ACTION_DISCOUNT = "action_discount";
    public static String ACTION_DECORATION = "action_decoration";

    private FragmentManager mFragmentManager;
    private RadioGroup mRgTab;

    private TabInfo mInfoMain;
    private TabInfo mInfoDiscount;
    private TabInfo mInfoDecoration;
    private TabInfo mInfoMine;
    private TabInfo mLastTabInfo = null;

    private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The previous tab's fragment is hidden, not removed, so its views and state remain.
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            if (mLastTabInfo != null) {
                if (mLastTabInfo.fragment != null)
                    ft.hide(mLastTabInfo.fragment);
            }
            switch (checkedId) {
            case R.id.rb_main:
                // 选项一
                if (mInfoMain.fragment == null) {
                    // The field is assigned right away, before the commit runs, so later code in
                    // this activity already sees the fragment.
                    mInfoMain.fragment = (BaseFragment) Fragment.instantiate(
                            mInfoMain.activity, mInfoMain.clss.getName());
                    ft.add(R.id.fl_content, mInfoMain.fragment,
                            mInfoMain.tag);
                } else {
                    ft.show(mInfoMain.fragment);
                }

                // Recorded so the next switch knows which fragment to hide.
                mLastTabInfo = mInfoMain;
                break;
            case R.id.rb_discount:
                // 选项二
                if (mInfoDiscount.fragment == null) {
                    mInfoDiscount.fragment = (BaseFragment) Fragment.instantiate(
                            mInfoDiscount.activity, mInfoDiscount.clss.getName());
                    ft.add(R.id.fl_content, mInfoDiscount.fragment,
                            mInfoDiscount.tag);
                } else {
                    ft.show(mInfoDiscount.fragment);
                }
                mLastTabInfo = mInfoDiscount;
                break;
            case R.id.rb_decoration:
                // 选项三
                if (mInfoDecoration.fragment == null) {
                    mInfoDecoration.fragment = (BaseFragment) Fragment
                            .instantiate(mInfoDecoration.activity,
                                    mInfoDecoration.clss.getName());
                    ft.add(R.id.fl_content, mInfoDecoration.fragment,
                            mInfoDecoration.tag);
                } else {
                    ft.show(mInfoDecoration.fragment);
                }

                mLastTabInfo = mInfoDecoration;
                break;
            case R.id.rb_mine:
                // 选项四
                if (mInfoMine.fragment == null) {
                    mInfoMine.fragment = (BaseFragment) Fragment
                            .instantiate(mInfoMine.activity,
                                    mInfoMine.clss.getName());
                    ft.add(R.id.fl_content, mInfoMine.fragment,
                            mInfoMine.tag);
                } else {
                    ft.show(mInfoMine.fragment);
                }
                mLastTabInfo = mInfoMine;
                break;
            default:
                break;
            }
            // Hide and add or show go in one transaction, committed with state loss allowed so
            // that a switch after the state is saved does not throw.
            ft.commitAllowingStateLoss();
        }
    };

   

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // 初始化定位
        ((EasyDecorationApp) getApplication()).initLocation(this);
        // Registers for both tab actions on the local broadcast manager; onDestroy unregisters it,
        // which pairs the registration with this activity's lifetime.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
                .getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_DISCOUNT);
        filter.addAction(ACTION_DECORATION);
        localBroadcastManager.registerReceiver(tabReceiver, filter);

        // initView must run first, because initTab reads mFragmentManager, which initView sets.
        initView();
        initTab();

        // Update checks run on any network, not only on Wi-Fi.
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(this);
        UmengUpdateAgent.setUpdateListener(this);
    }

    /**
     * 初始化页面
     */
    private void initView() {
        mFragmentManager = getSupportFragmentManager();
        mRgTab = (RadioGroup) findViewById(R.id.rg_tab);
        mRgTab.setOnCheckedChangeListener(mOnCheckedChangeListener);
    }

    private void initTab() {
        mInfoMain = new TabInfo(this, TAG_MAIN, MainFragment.class, null);
        mInfoDiscount = new TabInfo(this, TAG_DISCOUNT, DiscountFragment.class,
                null);
        mInfoDecoration = new TabInfo(this, TAG_DECORATION,
                DecorationFragment.class, null);
        mInfoMine = new TabInfo(this, TAG_MINE, MineFragment.class, null);
        // After a restore the tabs' fragments are back in the manager: reuse them, not add others.
        for (TabInfo info : new TabInfo[] { mInfoMain, mInfoDiscount, mInfoDecoration, mInfoMine }) {
            info.fragment = (BaseFragment) mFragmentManager.findFragmentByTag(info.tag);
        }

        // The main tab is added unless restored, and mLastTabInfo is set so the first tab switch
        // hides it (a restored other tab is checked again when the radio buttons restore).
        if (mInfoMain.fragment == null) {
            mInfoMain.fragment = (BaseFragment) Fragment.instantiate(
                    getApplicationContext(), mInfoMain.clss.getName());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_content, mInfoMain.fragment, mInfoMain.tag)
                    .commitAllowingStateLoss();
        }
        mLastTabInfo = mInfoMain;

    }

    @Override
    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
                .getInstance(this);
        localBroadcastManager.unregisterReceiver(tabReceiver);
        super.onDestroy();
    }

    private long exitTime = 0;

    public void finish() {
        // exitTime starts at 0, so the first call only shows the toast. A second call within 2000
        // ms, for example 1500 ms later, clears the request queue and finishes. A second call 2500
        // ms later shows the toast again and restarts the window.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出易装天下", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            EasyDecorationApp.getInstance().clearRequestQueue();
            super.finish();
        }
    }

    public void setCurrentLocalCity(String cityName) {
        // The instanceof test also covers a null fragment, so a city set before the main tab
        // exists is dropped.
        if (mInfoMain != null && mInfoMain.fragment instanceof MainFragment) {
            ((MainFragment) mInfoMain.fragment).setCityName(cityName);
        }
    }

    private BroadcastReceiver tabReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // The index is read under the key "dicount_index" for both actions and defaults to
                // 0.
                int index = intent.getIntExtra("dicount_index", 0);
                if (TextUtils.equals(action, ACTION_DISCOUNT)) {
                    // Checking the radio button runs the tab listener, which assigns the discount
                    // fragment if it did not exist, before showTab is called here.
                    mRgTab.check(R.id.rb_discount);
                    if(mInfoDiscount.fragment!=null)
                        ((DiscountFragment)mInfoDiscount.fragment).showTab(index);
                } else if (TextUtils.equals(action, ACTION_DECORATION)) {
                    // This action does not change the selected tab; the index is only passed on
                    // when the decoration fragment already exists.
                    if(mInfoDecoration.fragment!=null)
                        ((DecorationFragment)mInfoDecoration.fragment).showTab(index);
                }
            }
        }
    };

}
