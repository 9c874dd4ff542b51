package com.dalrivan.yztianxia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalrivan.yztianxia.http.request.InitDataRequest;
import com.dalrivan.yztianxia.interf.OnVolleyCallBackListener;
import com.dalrivan.yztianxia.parser.BaseParser;

/**
 * The launcher: loads the start-up init data (area 35 while no city is saved), then opens
 * MainActivity, whether the load succeeded or not.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InitDataRequest.getInstance().loadData(this, new OnVolleyCallBackListener() {

            @Override
            public void onRequestCallBack(BaseParser parser) {
                // finish() takes the splash off the back stack, so back from MainActivity does not
                // return here.
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            }
        });
    }
}
