/*
 * Reads a mobile number and a type code from the launching intent, shows the number, lets the user
 * request an SMS code through a countdown button, and sends the typed code to the server for
 * checking. After a successful check it opens the password screen with the mobile, the code and
 * the type. getIntentData must run before initView, because initView puts mobile into the view and
 * the countdown click reads it. When a later screen that returns with Constant.REQUEST_CALLBACK
 * reports RESULT_OK, this screen also finishes with RESULT_OK.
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
import android.widget.TextView;

import com.core.android.utils.AndroidUtils;
import com.core.android.utils.PatternUtil;
import com.android.volley.Request;
import com.lidroid.xutils.view.counterButton.CounterButton;
import com.lidroid.xutils.view.counterButton.VerificationInfo;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.http.HttpUtil;
import com.dalrivan.yztianxia.http.request.RequestUrl;
import com.dalrivan.yztianxia.interf.OnVolleyCallBackListener;
import com.dalrivan.yztianxia.parser.BaseParser;
import com.dalrivan.yztianxia.parser.VerifyCodeParser;
import com.dalrivan.yztianxia.utils.Constant;
import com.dalrivan.yztianxia.utils.JumpUtil;

/**
 * @ClassName: VerifyCodeActivity
 */
public class VerifyCodeActivity extends UserBaseActivity {

    private TextView mobileView, referView;
    private EditText verifyEdt;
    private CounterButton counterBtn;
    private View clearBtn;
    private Button nextBtn;
    private String mobile;

    /**
     * Defaults to 0 when the intent lacks "key_user_type". It goes with the send-code request and
     * is passed on to the password screen, but not with the verify request.
     */
    private int intentType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentData();
        initView();
    }

    private void getIntentData() {
        intentType = getIntent().getIntExtra("key_user_type", 0);
        mobile = getIntent().getStringExtra("key_mobile");
    }

    private void initView() {
        // The layout is set first so that every findViewById below resolves against it.
        setContentView(R.layout.activity_verifycode_main);
        titleView.setText("输入验证码");
        mobileView = (TextView) findViewById(R.id.verifycode_main_phone_view);
        mobileView.setText(mobile);
        referView = (TextView) findViewById(R.id.activity_verify_refer_txt);
        referView.setText("请点击验证码发送至");
        verifyEdt = (EditText) findViewById(R.id.verifycode_main_verifycode_edt);
        nextBtn = (Button) findViewById(R.id.verifycode_main_next_btn);
        // Its grey or green look and its clickable state are set only in setNextBtnStyle, which
        // first runs on a text change, so until the user types, the layout's own state applies.
        nextBtn.setOnClickListener(this);
        clearBtn = findViewById(R.id.verifycode_main_clear_btn);
        clearBtn.setOnClickListener(this);
        verifyEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This tests the raw length but setNextBtnStyle trims. Input of two spaces
                // therefore shows the clear button and keeps the next button grey and unclickable.
                clearBtn.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                // 设置下一步按钮的样式
                setNextBtnStyle();
            }
        });
        counterBtn = (CounterButton) findViewById(R.id.verifycode_main_verify_btn);
        // The countdown length and step are given as 60000 and 1000. startTimer in
        // requestVerifyCode starts it, and the stopTimerCount calls end it early.
        counterBtn.setTimeCount(60000, 1000);
        counterBtn.setOnTimerCountClickListener(new CounterButton.OnTimerCountClickListener() {

            @Override
            public VerificationInfo onClick(View v) {
                // The request is sent only for a non-empty mobile that passes
                // PatternUtil.checkTelPhone2. An empty mobile makes the click do nothing, and a
                // mobile that fails the pattern only shows a warning.
                if (!TextUtils.isEmpty(mobile)) {
                    if (TextUtils.isEmpty(mobile)) {
                        AndroidUtils.toastWarnning(VerifyCodeActivity.this, "手机号码不能为空");
                    } else if (!PatternUtil.checkTelPhone2(mobile)) {
                        AndroidUtils.toastWarnning(VerifyCodeActivity.this, "请输入正确的手机号码");
                    } else {
                        requestVerifyCode(mobile);
                    }
                }
                // Every branch returns null as the VerificationInfo.
                return null;
            }
        });
    }

    private void setNextBtnStyle() {
        // Trimming makes a whitespace-only code count as empty, so the button stays grey and
        // unclickable.
        String verifyCode = verifyEdt.getText().toString().trim();
        if (TextUtils.isEmpty(verifyCode)) {
            nextBtn.setBackgroundColor(getResources().getColor(R.color._999999));
            nextBtn.setClickable(false);
        } else {
            nextBtn.setBackgroundColor(getResources().getColor(R.color._01af63));
            nextBtn.setClickable(true);
        }
    }

    private void requestVerifyCode(String mobile) {
        // The countdown starts before the request is queued, so the button is already counting
        // while the reply is pending. A failed reply stops it and relabels the button so the user
        // can send again.
        counterBtn.startTimer();
        Request<BaseParser> req = RequestUrl.sendVerifyCodeRequest(mobile, intentType, new VerifyCodeParser(), new OnVolleyCallBackListener() {
            @Override
            public void onRequestCallBack(BaseParser parser) {
                setPageLoaded();
                if (parser.getCode() == BaseParser.SUCCESS) {
                    referView.setText("验证码已发送至");
                    AndroidUtils.toastSuccess(VerifyCodeActivity.this, "短信验证码发送成功");
                } else {
                    referView.setText("重发验证码至");
                    // The server's message is used when present; otherwise a fixed failure text is
                    // shown.
                    AndroidUtils.toastWarnning(VerifyCodeActivity.this, TextUtils.isEmpty(parser.getMsg()) ? "验证码发送失败" : parser.getMsg());
                    counterBtn.stopTimerCount("重新发送");
                }
            }
        });
        // Only queues the request. The callback above runs later, when the reply arrives.
        HttpUtil.addRequest(req);
    }

    @Override
    public void onClick(View v) {
        // The base class's onClick runs before this screen checks its own two buttons.
        super.onClick(v);
        if (v.equals(nextBtn)) {
            // The code is final so the callback can hand the same trimmed value to the password
            // screen.
            final String verifyCode = verifyEdt.getText().toString().trim();
            if (TextUtils.isEmpty(verifyCode)) {
                AndroidUtils.toastWarnning(this, "请输入验证码");
            } else {
                // The server checks the code; the app never learns it.
                HttpUtil.addRequest(RequestUrl.verifyCodeRequest(mobile, verifyCode, new BaseParser(), new OnVolleyCallBackListener() {
                    @Override
                    public void onRequestCallBack(BaseParser parser) {
                        // On failure the server message, or a default text, is shown, and the
                        // countdown keeps running. On success the countdown is stopped before the
                        // jump so it does not keep ticking in the background.
                        if (parser.getCode() != BaseParser.SUCCESS) {
                            AndroidUtils.toastWarnning(VerifyCodeActivity.this, TextUtils.isEmpty(parser.getMsg()) ? "请输入正确的短信验证码" : parser.getMsg());
                        } else {
                            counterBtn.stopTimerCount();
                            JumpUtil.intentToPwdAct(VerifyCodeActivity.this, mobile, verifyCode, intentType);
                        }
                    }
                }));
            }
        } else if (v.equals(clearBtn)) {
            // Emptying the field fires afterTextChanged, which hides the clear button and greys
            // out the next button.
            verifyEdt.setText("");
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match. Any other result, including a cancel from the password flow,
        // leaves this screen open.
        if (resultCode == RESULT_OK && requestCode == Constant.REQUEST_CALLBACK) {
            setResult(RESULT_OK);
            finish();
        }
    }

}
