/*
 * Collects and confirms a new password, then either completes registration or resets a forgotten
 * password. The choice depends on the type passed in the intent, along with the mobile number and
 * verification code. One TextWatcher instance serves both fields, so each edit re-evaluates both
 * show-password icons and the submit button. Clicks arrive through the base class's listener in
 * onClick, which either toggles visibility or checks length and match before sending the request.
 * Registration success saves the returned user and returns RESULT_OK; reset success opens the
 * login screen and leaves this one.
 */
package com.dalrivan.yztianxia.activity.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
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
import com.dalrivan.yztianxia.parser.UserParser;
import com.dalrivan.yztianxia.utils.Constant;
import com.dalrivan.yztianxia.utils.JumpUtil;
import com.dalrivan.yztianxia.utils.Variable;

/**
 * Description 设置密码
 */
public class PwdActivity extends UserBaseActivity implements TextWatcher{

    /**
     * Holds Constant.Type_Reg or Constant.Type_ForgetPwd, or 0 when the extra is missing. A value
     * matching neither makes submit do nothing once validation passes.
     */
    private int intentType=0;
    private ImageView seeBtn, seeConfirmBtn;
    private View submitBtn;
    private EditText pwdEdt,pwdConfirmEdt;
    private ViewGroup pwdLayout,pwdConfirmLayout;
    /**
     * Both come from the intent and go unchanged into either request; a missing extra arrives here
     * as null and is not checked.
     */
    private String mobile,verifyCode;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentData();
        initView();
    }
    
    private void getIntentData(){
        intentType=getIntent().getIntExtra("key_user_type", 0);
        mobile=getIntent().getStringExtra("key_mobile");
        verifyCode=getIntent().getStringExtra("key_verifyCode");
    }
    
    private void initView() {
        setContentView(R.layout.activity_pwd_main);
        titleView.setText("输入密码");
        pwdLayout=(ViewGroup) findViewById(R.id.activity_pwd_main_pwd_view);
        // Both password rows reuse the same inner ids, so each lookup is scoped to its row's
        // ViewGroup. A lookup on the whole activity could not tell the two rows apart.
        pwdEdt=(EditText) pwdLayout.findViewById(R.id.login_main_pwd_edt);
        seeBtn=(ImageView) pwdLayout.findViewById(R.id.login_fragment_pwdsee_btn);
        seeBtn.setOnClickListener(this);
        seeBtn.setVisibility(View.GONE);
        seeBtn.setTag(false);
        
        pwdConfirmLayout=(ViewGroup) findViewById(R.id.activity_pwd_main_pwd__confirm_view);
        pwdConfirmEdt=(EditText) pwdConfirmLayout.findViewById(R.id.login_main_pwd_edt);
        // Only the confirm row gets a new hint; the first row keeps the hint its layout defines.
        pwdConfirmEdt.setHint("确认密码");
        seeConfirmBtn=(ImageView) pwdConfirmLayout.findViewById(R.id.login_fragment_pwdsee_btn);
        seeConfirmBtn.setOnClickListener(this);
        seeConfirmBtn.setTag(false);
        seeConfirmBtn.setVisibility(View.GONE);
        
        // The activity is the watcher for both fields, so afterTextChanged cannot tell which one
        // changed and updates both.
        pwdEdt.addTextChangedListener(this);
        pwdConfirmEdt.addTextChangedListener(this);
        
        submitBtn = findViewById(R.id.activity_pwd_main_submit_btn);
        submitBtn.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so disabling has to come after it. The button
        // stays disabled until the first edit runs setBtnStyle.
        submitBtn.setClickable(false);
    }
    
    private void setBtnStyle(){
        String pwd = pwdEdt.getText().toString().trim();
        String pwdConfirm=pwdConfirmEdt.getText().toString().trim();
        // Disables submit only when the password has text and differs from the confirmation. An
        // empty password or two equal values enable it, leaving length and empty-confirmation
        // errors to onClick. For example, 'abc123' against 'abc12' disables it, while '' against
        // 'x' enables it.
        if (!TextUtils.isEmpty(pwd) && !pwd.equals(pwdConfirm)) {
            // Each branch acts only when the state changes, so repeated edits in the same state do
            // not reset the colour.
            if (submitBtn.isClickable()) {
                submitBtn.setBackgroundColor(getResources().getColor(R.color._999999));
                submitBtn.setClickable(false);
            }
        }else{
            if (!submitBtn.isClickable()) {
                submitBtn.setBackgroundColor(getResources().getColor(R.color._01af63));
                submitBtn.setClickable(true);
            }
        }
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both eye icons share this branch. The clicked view picks the field to toggle, and its
        // own Boolean tag records whether that field is shown as plain text.
        if(v.equals(seeBtn)||v.equals(seeConfirmBtn)){
                EditText editText = null;
                if(v.equals(seeBtn)) {  
                    editText =pwdEdt;
                }else{
                    editText=pwdConfirmEdt;
                }
                if (v.getTag() != null && (boolean) v.getTag() == true) {
                    v.setTag(false);
                    ((ImageView)v).setImageResource(R.drawable.ic_login_see);
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    v.setTag(true);
                    ((ImageView)v).setImageResource(R.drawable.ic_login_unsee);
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                // Puts the cursor back at the end of the toggled field after its input type
                // changes.
                Selection.setSelection(editText.getText(), editText.getText().length());
        }else if(v.equals(submitBtn)){
            String pwd = pwdEdt.getText().toString().trim();
            // The trimmed password must be 6 to 16 characters. 'abc' (3) or a 17-character value
            // shows the range warning, while 'abcdef' (6) moves on to the confirmation checks.
            if(!TextUtils.isEmpty(pwd)&&pwd.length()>=6&&pwd.length()<=16){
                    String confirmpwd = pwdConfirmEdt.getText().toString().trim();
                    if (TextUtils.isEmpty(confirmpwd)) {
                        AndroidUtils.toastWarnning(this,"请确认密码");
                    }else if(!confirmpwd.equals(pwd)){
                        AndroidUtils.toastWarnning(this,"两次密码输入不相同");
                    }else{
                        // The request is picked by intentType; any other value leaves the click
                        // without effect.
                        if(intentType==Constant.Type_Reg){
                            regRequest(pwd);
                        }
                        else if(intentType==Constant.Type_ForgetPwd){
                            rebindPwdRequest(pwd);
                        }
                    }
            }else{
                AndroidUtils.toastWarnning(this,"请输入6~16位密码");
            }
        }
    }
    
    /**
     * 注册请求
     */
    private void regRequest(String pwd){
        setPageLoading();
        // Registration passes a UserParser because a successful reply carries the new user, which
        // is saved just as after a login.
        Request<BaseParser> request=RequestUrl.regRequest(mobile, pwd, verifyCode, new UserParser(), new OnVolleyCallBackListener() {
            
            @Override
            public void onRequestCallBack(BaseParser parser) {
                setPageLoaded();
                if(parser.getCode()==BaseParser.SUCCESS){
                    LogUtils.d(parser.getObj().toString());
                    UserParser userParser=(UserParser) parser;
                    Variable.getInstance().saveUserInfo(userParser.getUser());
                    // The result is set before leaving through onBackPressed so the caller
                    // receives RESULT_OK. RegisterActivity passes it on when its request code is
                    // REQUEST_CALLBACK.
                    setResult(RESULT_OK);
                    onBackPressed();
                }else{
                    AndroidUtils.toastWarnning(PwdActivity.this, parser.getMsg());
                }
            }
        });
        
        HttpUtil.addRequest(request);
    }
    
    /**
     * 重置密码
     */
    private void rebindPwdRequest(String pwd){
        setPageLoading();
        // A plain BaseParser is enough here because only the code, message and logged object of
        // the reply are read. No user is stored and no result is set.
        Request<BaseParser> request=RequestUrl.reBindPwdRequest(mobile, pwd, verifyCode, new BaseParser(), new OnVolleyCallBackListener() {
            
            @Override
            public void onRequestCallBack(BaseParser parser) {
                setPageLoaded();
                if(parser.getCode()==BaseParser.SUCCESS){
                    LogUtils.d(parser.getObj().toString());
                    AndroidUtils.toastSuccess(PwdActivity.this, "密码重置成功,请重新登录");
                    // Opens the login screen before leaving this one, so the user signs in again
                    // with the new password.
                    JumpUtil.intentToLoginAct(PwdActivity.this);
                    onBackPressed();
                }else{
                    AndroidUtils.toastWarnning(PwdActivity.this, parser.getMsg());
                }
            }
        });
        
        HttpUtil.addRequest(request);
    }
    
   

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each field's toggle follows the length of its own field.
        seeBtn.setVisibility(pwdEdt.length()>0?View.VISIBLE:View.GONE);
        seeConfirmBtn.setVisibility(pwdConfirmEdt.length()>0?View.VISIBLE:View.GONE);
        setBtnStyle();
    }
}
