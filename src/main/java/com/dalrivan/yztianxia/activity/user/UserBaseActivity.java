/*
 * Base for the user screens: after the parent's onCreate has built baseLayout and baseNavLayout,
 * it sets the login background and makes the navigation bar transparent.
 */
package com.dalrivan.yztianxia.activity.user;

import android.graphics.Color;
import android.os.Bundle;

import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.activity.BaseActivity;

public class UserBaseActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseLayout.setBackgroundResource(R.drawable.login_bg);
		baseNavLayout.setBackgroundColor(Color.TRANSPARENT);
	}
}
