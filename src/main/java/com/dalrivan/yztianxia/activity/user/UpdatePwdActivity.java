/*
 * Lets a signed-in user change their password. There are three password fields: old, new and
 * confirm. Each sits in its own included layout and has a show/hide toggle. One TextWatcher on all
 * three fields switches the submit button on and off and shows each toggle only while its field
 * has text. Submit checks the input, sends the update request, and on success clears the stored
 * user data, opens the login screen and closes this one.
 */
package com.dalrivan.yztianxia.activity.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.core.android.utils.AndroidUtils;
import com.android.volley.Request;
import com.lidroid.xutils.util.LogUtils;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.http.HttpUtil;
import com.dalrivan.yztianxia.http.request.RequestUrl;
import com.dalrivan.yztianxia.interf.OnVolleyCallBackListener;
import com.dalrivan.yztianxia.parser.BaseParser;
import com.dalrivan.yztianxia.utils.JumpUtil;
import com.dalrivan.yztianxia.utils.Variable;

/**
 * The activity itself is the TextWatcher for all three fields and the click listener for the
 * toggles and the submit button; onClick overrides the parent's handler and calls it first.
 */
public class UpdatePwdActivity extends UserBaseActivity implements TextWatcher {
	private EditText pwdEdt, pwdConfirmEdt;
	private View confirmView;
	private View submitBtn;
	private View newView;
	private View oldView;
	private EditText oldPwdEdt;
	private ImageView seeBtn, seeConfirmBtn, oldSeeBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		setContentView(R.layout.activity_updatepwd_main);
		titleView.setText("修改密码");
		
		// The three included layouts reuse the same child ids, so each field and toggle is looked
		// up inside its own container view rather than on the activity.
		oldView = findViewById(R.id.activity_updatepwd_main_old_pwd_view);
		oldPwdEdt = (EditText) oldView.findViewById(R.id.login_main_pwd_edt);
		oldPwdEdt.setHint("原密码");
		oldPwdEdt.addTextChangedListener(this);
		oldSeeBtn = (ImageView) oldView.findViewById(R.id.login_fragment_pwdsee_btn);
		oldSeeBtn.setOnClickListener(this);
		// The Boolean tag holds whether the text is shown in plain form; onClick reads and flips
		// it.
		oldSeeBtn.setTag(false);
		// Each toggle stays hidden until its field has text; afterTextChanged makes it visible.
		oldSeeBtn.setVisibility(View.GONE);
		
		newView = findViewById(R.id.activity_updatepwd_main_new_pwd_view);
		pwdEdt = (EditText) newView.findViewById(R.id.login_main_pwd_edt);
		pwdEdt.setHint("新密码");
		pwdEdt.addTextChangedListener(this);
		seeBtn = (ImageView) newView.findViewById(R.id.login_fragment_pwdsee_btn);
		seeBtn.setOnClickListener(this);
		seeBtn.setVisibility(View.GONE);
		seeBtn.setTag(false);

		confirmView = findViewById(R.id.activity_updatepwd_main_confirm_pwd_view);
		pwdConfirmEdt = (EditText) confirmView.findViewById(R.id.login_main_pwd_edt);
				pwdConfirmEdt.setHint("确认密码");
		pwdConfirmEdt.addTextChangedListener(this);
		seeConfirmBtn = (ImageView) confirmView.findViewById(R.id.login_fragment_pwdsee_btn);
		seeConfirmBtn.setOnClickListener(this);
		seeConfirmBtn.setTag(false);
		seeConfirmBtn.setVisibility(View.GONE);

		submitBtn = findViewById(R.id.activity_updatepwd_main_submit_btn);
		submitBtn.setOnClickListener(this);
		// This has to come after setOnClickListener, because registering a click listener makes a
		// view clickable again.
		submitBtn.setClickable(false);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.equals(oldSeeBtn) || v.equals(seeBtn) || v.equals(seeConfirmBtn)) {
			EditText editText = getEditText(v);
			// A tag of true means the password is shown, so this click hides it; a null or false
			// tag falls to the else branch and reveals it.
			if (v.getTag() != null && (Boolean) v.getTag() == true) {
				v.setTag(false);
				((ImageView) v).setImageResource(R.drawable.ic_login_see);
				// Both branches set TYPE_CLASS_TEXT together with the password variation.
				editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			} else {
				v.setTag(true);
				((ImageView) v).setImageResource(R.drawable.ic_login_unsee);
				editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			}
			// Moves the cursor back to the end of the text after the input type change, so typing
			// continues where it left off.
			Selection.setSelection(editText.getText(), editText.getText().length());
		} else if (v.equals(submitBtn) && submitBtn.isClickable()) {
			
			// Lengths are counted after trimming, so " abc123 " becomes "abc123", which has 6
			// characters and passes; 5 or 17 characters are rejected.
			String oldPwd = oldPwdEdt.getText().toString().trim();
			if (TextUtils.isEmpty(oldPwd) || oldPwd.length() < 6 || oldPwd.length() > 16) {
				AndroidUtils.toastWarnning(this, "请输入原6~16位密码");
				return;
			}
			String pwd = pwdEdt.getText().toString().trim();
			if (TextUtils.isEmpty(pwd) || pwd.length() < 6 || pwd.length() > 16) {
				AndroidUtils.toastWarnning(this, "请输入6~16位密码");
				return;
			}
			String confirmpwd = pwdConfirmEdt.getText().toString().trim();
			// The confirm field gets no length check of its own; having to equal the new password
			// gives it the same 6–16 bound.
			if (TextUtils.isEmpty(confirmpwd)) {
				AndroidUtils.toastWarnning(this, "请确认密码");
				return;
			}
			if (!confirmpwd.equals(pwd)) {
				AndroidUtils.toastWarnning(this, "两次密码输入不相同");
				return;
			}
			regRequest( oldPwd, pwd);
		}
	}

	private void regRequest( String oldPwd, String pwd) {
		// The loading state starts here, and the callback ends it for both success and failure.
		setPageLoading();
		Request<BaseParser> request = RequestUrl.updatePwdRequest( oldPwd, pwd,
				new BaseParser(), new OnVolleyCallBackListener() {
					@Override
					public void onRequestCallBack(BaseParser parser) {
						setPageLoaded();
						if (parser.getCode() == BaseParser.SUCCESS) {
							LogUtils.d(parser.getObj().toString());
							AndroidUtils.toastSuccess(UpdatePwdActivity.this, "密码修改成功，请重新登录");
							// Stored user data is cleared before the login screen opens;
							// onBackPressed then closes this screen.
							Variable.getInstance().clearUserData();
							JumpUtil.intentToLoginAct(UpdatePwdActivity.this);
							onBackPressed();

						} else {
							// On failure the server's message is shown and the fields stay as they
							// are, so the user can retry.
							AndroidUtils.toastWarnning(UpdatePwdActivity.this, parser.getMsg());
						}
					}
				});
		HttpUtil.addRequest(request);
	}

	private EditText getEditText(View v) {
		// Maps a toggle to the field it controls; it returns null for any other view, so it is
		// only called after onClick has matched one of the three toggles.
		return v.equals(oldSeeBtn) ? oldPwdEdt : v.equals(seeBtn) ? pwdEdt : v.equals(seeConfirmBtn) ? pwdConfirmEdt
				: null;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Submit turns on once any one field has text, not all three; the full checks run at
		// submit time. For example, with text only in the old password field, submit is enabled
		// but warns about the new password.
		if (oldPwdEdt.getText().length() <= 0 && pwdEdt.getText().length() <= 0
				&& pwdConfirmEdt.getText().length() <= 0) {
			submitBtn.setBackgroundColor(getResources().getColor(R.color._999999));
			submitBtn.setClickable(false);
		} else {
			submitBtn.setBackgroundColor(getResources().getColor(R.color._01af63));
			submitBtn.setClickable(true);
		}
		// One watcher serves all fields, so every edit recomputes all three toggle visibilities.
		oldSeeBtn.setVisibility(oldPwdEdt.getText().length() > 0 ? View.VISIBLE : View.GONE);
		seeBtn.setVisibility(pwdEdt.getText().length() > 0 ? View.VISIBLE : View.GONE);
		seeConfirmBtn.setVisibility(pwdConfirmEdt.getText().length() > 0 ? View.VISIBLE : View.GONE);

	}

}
