/*
 * Asks for the mobile number at the start of either registration or password reset, chosen by the
 * key_user_type extra. That extra sets the title and whether the service agreement row is shown. A
 * watcher keeps the clear icon and the next button in step with the field. Next passes the trimmed
 * number and the same type on to the verification code screen, and the agreement text opens in the
 * in-app browser.
 */
package com.dalrivan.yztianxia.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.android.utils.AndroidUtils;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.utils.Constant;
import com.dalrivan.yztianxia.utils.JumpUtil;
import com.dalrivan.yztianxia.http.request.RequestUrl;

/** 注册/忘记密码
 */
public class RegisterActivity extends UserBaseActivity  {
    private Button registerNextBtn;
    private EditText registerTelEdt;
    /**
     * Read in onCreate before initView, which uses it for the title and the agreement row.
     */
    private int intentType=0;
    private ImageView clearBtn;
    private View serviceLayout;
    private TextView serviceTxt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentData();
        initView();
    }
    
    private void getIntentData(){
        intentType=getIntent().getIntExtra("key_user_type", 0);
    }

    private void initView() {
        setContentView(R.layout.activity_register_main);
        serviceLayout=findViewById(R.id.register_main_service_layout);
        serviceTxt=(TextView) findViewById(R.id.register_main_service_txt);
        serviceTxt.setOnClickListener(this);
        
        // Registration shows the agreement row and forgot-password hides it. Any other type leaves
        // both the title and the row as the layout sets them.
        if(intentType==Constant.Type_Reg){
            titleView.setText("注册易装天下");
            serviceLayout.setVisibility(View.VISIBLE);
        }else if(intentType==Constant.Type_ForgetPwd){
            titleView.setText("忘记密码");
            serviceLayout.setVisibility(View.GONE);
        }
        
        clearBtn=(ImageView) findViewById(R.id.register_main_clear_btn);
        clearBtn.setOnClickListener(this);
        // Hidden until the field has text; the watcher below shows it for any non-zero length,
        // spaces included.
        clearBtn.setVisibility(View.GONE);
        
        registerTelEdt=(EditText) findViewById(R.id.register_main_mobile_edt);
        registerNextBtn=(Button)findViewById(R.id.register_main_next_btn);
        registerNextBtn.setOnClickListener(this);
        
        registerTelEdt.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                 
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                clearBtn.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                setNextBtnStyle();
            }
        });
        
        // Sets the first disabled state, since the watcher only fires after an edit.
        setNextBtnStyle();
    }
    
    /**
     * Only emptiness after trimming is checked, so '  ' keeps the button grey. The number's format
     * is not validated on this screen.
     */
    private void setNextBtnStyle() {
        String mobile = registerTelEdt.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            registerNextBtn.setBackgroundColor(getResources().getColor(R.color._999999));
            registerNextBtn.setClickable(false);
        } else {
            registerNextBtn.setBackgroundColor(getResources().getColor(R.color._01af63));
            registerNextBtn.setClickable(true);
        }
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The empty check runs again on click, and intentType is forwarded so the verification
        // screen receives the same flow type.
        if(v.equals(registerNextBtn)){
            String mobile = registerTelEdt.getText().toString().trim();
            if(TextUtils.isEmpty(mobile)){
                AndroidUtils.toastWarnning(this, "手机号码不能为空");
            }
            else{
                JumpUtil.intentToVerifyCodeAct(this, mobile, intentType);
            }
        }else if(v.equals(clearBtn)){
            registerTelEdt.setText("");
        }else if(v.equals(serviceTxt)){
            // Opens the agreement page in the in-app browser under a fixed title. The listener is
            // set in both modes, though the row is hidden for password reset.
            JumpUtil.intentToInnerBrowserAct(this, "服务协议", RequestUrl.URL_AGREEMENT);
        }
    }
    
   

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes RESULT_OK on to the caller so the login screen also closes when the flow finishes
        // with request code REQUEST_CALLBACK.
        if (resultCode == RESULT_OK && requestCode == Constant.REQUEST_CALLBACK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
