/*
 * Nickname editor that starts filled with the name passed under "key_name". A clear button shows
 * only while the field has text. The title bar's save action rejects an empty trimmed name, sends
 * the update, and on success returns the name under "name" with RESULT_OK and closes. On failure
 * it stays open with a warning.
 */
package com.dalrivan.yztianxia.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.core.android.utils.AndroidUtils;
import com.android.volley.Request;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.activity.BaseActivity;
import com.dalrivan.yztianxia.http.HttpUtil;
import com.dalrivan.yztianxia.http.request.RequestUrl;
import com.dalrivan.yztianxia.interf.OnVolleyCallBackListener;
import com.dalrivan.yztianxia.parser.BaseParser;

public class UserManagerNameActivity extends BaseActivity {
	private EditText nameView;
	private View  clearView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usermanager_name);
		initView();

	}

	private void initView() {
		titleView.setText("昵称");
		rightTxt.setText("保存");
		rightTxt.setVisibility(View.VISIBLE);
		nameView = (EditText) findViewById(R.id.activity_usermanager_name_edt);
		clearView = findViewById(R.id.activity_usermanager_name_clear_btn);
		clearView.setOnClickListener(this);
		clearView.setVisibility(View.GONE);
		// The watcher is added before the field is filled, so filling it with a non-empty name
		// also shows the clear button.
		nameView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				clearView.setVisibility(s.length() > 0? View.VISIBLE: View.GONE);
			}
		});
		// Filled once with the name passed in, so edits outlive a pause.
		String userName = getIntent().getStringExtra("key_name");
		nameView.setText(userName);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.equals(clearView)){
			// Clearing the field fires the watcher, which hides the clear button again.
			nameView.setText("");
		}else if(v.equals(rightTxt)){
			String name = nameView.getText().toString().trim();
			// A name of only spaces, such as "   ", trims to empty and is rejected here.
			if(TextUtils.isEmpty(name)){
				AndroidUtils.toastWarnning(getApplicationContext(), "请填写昵称");
				return;
			}else{
				updateNickName(name);
			}
		}
	}
	private void updateNickName(final String nickName) {
		setPageLoading();
		Request<BaseParser> request = RequestUrl.updateNickNameReuqest(nickName, new BaseParser(), new OnVolleyCallBackListener() {

			@Override
			public void onRequestCallBack(BaseParser parser) {
				setPageLoaded();
				if (parser.getCode() == BaseParser.SUCCESS) {
					Intent intent = new Intent();
					// The result is the trimmed name that was sent and saved.
					intent.putExtra("name", nickName);
					// The result has to be set before onBackPressed closes the screen, or the
					// caller would not receive it.
					setResult(RESULT_OK, intent);
					onBackPressed();
				} else {
					AndroidUtils.toastWarnning(getApplicationContext(), "保存失败");
				}
			}
		});
		HttpUtil.addRequest(request);
	}
}
