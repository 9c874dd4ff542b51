/*
 * Shows a sub-screen's title bar with a title, left and right images and left and right texts, and
 * hands those views to subclasses through getters. The title comes from the starting intent in
 * onPostCreate. Activity results are passed on to the inherited mFragment when one is set.
 */
package com.dalrivan.yztianxia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrivan.yztianxia.R;

public class SubActivityTitle extends SubActivity {

    private TextView mTitleView;
    protected ImageView mLeftView;
    protected ImageView mRightView;
    protected TextView mTitleLeftView;
    protected TextView mTitleRightView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sublayout_title);

        mTitleView = (TextView) findViewById(R.id.tv_title);
        mLeftView = (ImageView) findViewById(R.id.iv_title_left);
        mTitleLeftView = (TextView) findViewById(R.id.tv_title_left);
        mRightView = (ImageView) findViewById(R.id.iv_title_right);
        mTitleRightView = (TextView) findViewById(R.id.tv_title_right);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate, so the title view already exists. Expects the intent to carry
        // extras; when key_title is absent, the title is null.
        String title = getIntent().getExtras().getString("key_title");
        setTitleText(title);
    }

    public ImageView getLeftView() {
        return mLeftView;
    }

    public void setTitleText(CharSequence text) {
        // Guards calls made before onCreate has found the view, or made when the layout lacks it.
        if (null != mTitleView)
            mTitleView.setText(text);
    }

    public ImageView getRightView() {
        return mRightView;
    }

    public TextView getTvRightView() {
        return mTitleRightView;
    }

    public TextView getTvLeftView() {
        return mTitleLeftView;
    }

    public void setTitleRightText(CharSequence text) {
        if (null != mTitleRightView)
            mTitleRightView.setText(text);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != mFragment) {
            mFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

}
