/*
 * Builds a WebView in code and adds it to the inherited content area. Its page-load callbacks
 * drive the inherited setPageLoading and setPageLoaded states. The chrome client fills the title
 * view only when no title extra was given. The activity owns the WebView: in onDestroy it detaches
 * it, destroys it and clears the field.
 */
package com.dalrivan.yztianxia.activity.browser;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalrivan.yztianxia.activity.BaseActivity;

/**
 * 内置浏览器
 * <p>
 * Shows the page in extra "URL" in a WebView below the nav bar. Extra "param_item" is the title;
 * when it is null the page's own title is shown. Links open in the same WebView, and back goes
 * back in the page history before it closes the screen.
 */
public class InnerBrowserByTitleActivity extends BaseActivity {

    public static final String PARAM_TITLE = "param_item";
    public static final String PARAM_URL = "URL";

    private WebView mWebView;
    private boolean mHasTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String title = getIntent().getStringExtra(PARAM_TITLE);
        String url = getIntent().getStringExtra(PARAM_URL);
        // An empty string counts as no title too, so the page's own title is used.
        mHasTitle = !TextUtils.isEmpty(title);
        titleView.setText(mHasTitle ? title : "");

        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps navigation inside this WebView
                // instead of handing the link to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                setPageLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                setPageLoaded();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                    String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The load is marked as finished, together with the WebView error code and a
                // failure message.
                setPageLoaded(errorCode, 0, "页面加载失败");
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A title given as an extra is never replaced, and null page titles are ignored.
                if (!mHasTitle && title != null) {
                    titleView.setText(title);
                }
            }
        });
        baseViewLayout.addView(mWebView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (TextUtils.isEmpty(url)) {
            // With no URL nothing is loaded; the screen shows an error state with code -1 instead.
            setPageLoaded(-1, 0, "页面地址为空");
        } else {
            setPageLoading();
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the page history; only when it is exhausted does the screen
        // close.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // The view is taken out of its parent before destroy(), so the hierarchy no longer
            // holds a destroyed WebView.
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
