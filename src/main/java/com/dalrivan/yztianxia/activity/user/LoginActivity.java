/*
 * Shows the phone-and-password login screen. Two text watchers keep the clear icon, the
 * show-password icon and the login button's look in step with the fields. The click handler either
 * validates input and sends the login request, or goes to register, forgot-password or close. A
 * successful reply stores the returned user through Variable.getInstance() and closes the screen,
 * while a failed one shows the server message as a warning toast. The screen also closes when a
 * screen it started returns RESULT_OK with request code REQUEST_CALLBACK.
 */
package com.dalrivan.yztianxia.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.android.utils.AndroidUtils;
import com.android.volley.Request;
import com.lidroid.xutils.util.LogUtils;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.http.HttpUtil;
import com.dalrivan.yztianxia.http.request.RequestUrl;
import com.dalrivan.yztianxia.interf.OnVolleyCallBackListener;
import com.dalrivan.yztianxia.parser.BaseParser;
import com.dalrivan.yztianxia.parser.UserParser;
import com.dalrivan.yztianxia.utils.Constant;
import com.dalrivan.yztianxia.utils.JumpUtil;
import com.dalrivan.yztianxia.utils.Variable;

/** 登录
 */
public class LoginActivity extends UserBaseActivity implements View.OnClickListener{
    private EditText loginTelEdt,loginPwdEdt;
    private ImageView pwdseeBtn, clearBtn,closeBtn;
    private Button loginBtn;
    private TextView forgetpwdBtn,registerBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        setContentView(R.layout.activity_login_main);
        // Hides the navigation bar from UserBaseActivity; this screen leaves through its own close
        // button, which calls finish().
        baseNavLayout.setVisibility(View.GONE);
        
        loginTelEdt=(EditText) findViewById(R.id.login_main_username_edt);
        clearBtn=(ImageView) findViewById(R.id.login_fragment_clear_btn);
        clearBtn.setOnClickListener(this);
        // The clear icon starts hidden and is shown only while the phone field holds at least one
        // character, as set by the watcher below.
        clearBtn.setVisibility(View.GONE);
        
        loginPwdEdt=(EditText) findViewById(R.id.login_main_pwd_edt);
        pwdseeBtn=(ImageView) findViewById(R.id.login_fragment_pwdsee_btn);
        pwdseeBtn.setOnClickListener(this);
        // The tag holds a Boolean that is true while the password is shown as plain text. It
        // starts false to match the masked field and the 'see' icon set next, and onClick flips it
        // on each tap.
        pwdseeBtn.setTag(false);
        pwdseeBtn.setVisibility(View.GONE);
        pwdseeBtn.setImageResource(R.drawable.ic_login_see);
        
        loginBtn=(Button)findViewById(R.id.login_main_login_btn);
        loginBtn.setOnClickListener(this);

        forgetpwdBtn=(TextView) findViewById(R.id.login_main_forgetpwd_btn);
        forgetpwdBtn.setOnClickListener(this);
        
        registerBtn=(TextView)findViewById(R.id.login_main_register_btn);
        registerBtn.setOnClickListener(this);
        
        closeBtn=(ImageView)findViewById(R.id.login_main_close_btn);
        closeBtn.setOnClickListener(this);
        
        loginTelEdt.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
               
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // Uses the raw length, so a field of only spaces still shows the clear icon even
                // though setLoginBtnStyle treats a trimmed blank as empty.
                clearBtn.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                setLoginBtnStyle();
            }
        });
        
        loginPwdEdt.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                pwdseeBtn.setVisibility(s.length() > 0 ?View.VISIBLE:View.GONE);
                setLoginBtnStyle();
            }
        });
        // Applies the first button state before any typing, because the watchers only run after an
        // edit.
        setLoginBtnStyle();
    }
    
    /**
     * Greys out and disables the button only when both trimmed fields are empty. If either has
     * text, it turns green and becomes clickable: phone '123' with an empty password enables it,
     * and onClick then reports the missing password.
     */
    private void setLoginBtnStyle() {
        String tel = loginTelEdt.getText().toString().trim();
        String pwd = loginPwdEdt.getText().toString().trim();
        if (TextUtils.isEmpty(tel) && TextUtils.isEmpty(pwd)) {
            loginBtn.setBackgroundColor(getResources().getColor(R.color._999999));
            loginBtn.setClickable(false);
        } else {
            loginBtn.setBackgroundColor(getResources().getColor(R.color._01af63));
            loginBtn.setClickable(true);
        }
    }
    
    @Override
    public void onClick(View v) {
        
        if(v.equals(loginBtn)){
            String tel = loginTelEdt.getText().toString().trim();
            String pwd = loginPwdEdt.getText().toString().trim();
            // The phone is checked before the password and both are trimmed, so a field of spaces
            // counts as empty.
            if (TextUtils.isEmpty(tel)) {
                AndroidUtils.toastWarnning(this, "手机号码不能为空");
            }else if(TextUtils.isEmpty(pwd)){
                AndroidUtils.toastWarnning(this, "密码不能为空");
            }else{
                requestLoginData(tel, pwd);
            }
        }
        else if(v.equals(forgetpwdBtn)){
            JumpUtil.intentToRegisterAct(this, Constant.Type_ForgetPwd);
            
        }else if(v.equals(closeBtn)){
            finish();
        }else if(v.equals(clearBtn)){
            loginTelEdt.setText("");
        }else if(v.equals(pwdseeBtn)){
            // A missing tag is treated like false, so that tap switches the field to visible text.
            if (pwdseeBtn.getTag() != null && (boolean) pwdseeBtn.getTag() == true) {
                pwdseeBtn.setTag(false);
                pwdseeBtn.setImageResource(R.drawable.ic_login_see);
                loginPwdEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                pwdseeBtn.setTag(true);
                pwdseeBtn.setImageResource(R.drawable.ic_login_unsee);
                loginPwdEdt
                        .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
            // Changing the input type can move the cursor, so it is put back at the end of the
            // password.
            Selection.setSelection(loginPwdEdt.getText(), loginPwdEdt.getText().length());
        }else if(v.equals(registerBtn)){
            JumpUtil.intentToRegisterAct(this, Constant.Type_Reg);
        }
        
    }
    
    /**
     * 登录请求
     */
    private void requestLoginData(final String mobile,String pwd) {
        // Shows the base class's loading state, which the callback clears with setPageLoaded
        // first, whether or not the code is SUCCESS.
        setPageLoading();
        Request<BaseParser> request = RequestUrl.loginRequest(this, mobile, pwd, new UserParser(),
                new OnVolleyCallBackListener() {

                    @Override
                    public void onRequestCallBack(BaseParser parser) {
                        setPageLoaded();
                        // Only SUCCESS counts as logged in. The cast below relies on the callback
                        // receiving the UserParser passed to loginRequest.
                        if (parser.getCode() == BaseParser.SUCCESS) {
                            LogUtils.d(parser.getObj().toString());
                            UserParser userParser=(UserParser) parser;
                            
                            // The user is saved before finish(), so the login is recorded even
                            // though this screen then closes.
                            Variable.getInstance().saveUserInfo(userParser.getUser());
                            finish();
                        } else {
                            // The toast uses the application context, since the reply may arrive
                            // after this activity has closed.
                            AndroidUtils.toastWarnning(LoginActivity.this.getApplicationContext(), parser.getMsg());
                        }
                    }
                });

        HttpUtil.addRequest(request);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes login when the child flow reports RESULT_OK for request code REQUEST_CALLBACK.
        if (resultCode == RESULT_OK && requestCode == Constant.REQUEST_CALLBACK) { 
            finish();
        }
    }
}
