/*
 * Adds praise, favorite, comment and share buttons to a sub-screen's title and routes their clicks
 * to one OnFuncClickListener set by the screen. Praise and favorite first check Variable's login
 * state, and when the user is not logged in they open the login screen instead. Comment and share
 * go straight to the listener. showShareDialog builds a fixed share message and shows it through a
 * ShareService that is created on first use and kept. That service then receives this activity's
 * results and is released in onDestroy.
 */
package com.dalrivan.yztianxia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.utils.JumpUtil;
import com.dalrivan.yztianxia.utils.Variable;
import com.umeng.share.ShareCallBack;
import com.umeng.share.ShareInfoVO;
import com.umeng.share.SharePlant;
import com.umeng.share.ShareService;

/**
 * 需要回复\收藏\分享的title
 * 
 * 
 */
public class FuncSubActivity extends SubActivity implements View.OnClickListener {

    private ImageView favView;
    private ImageView commentView;
    private ImageView shareView;
    private ImageView focusView;

    private ShareService shareService;
    private OnFuncClickListener mOnFuncClickListener;

    /**
     * Callbacks for the four title buttons. They are only called when a listener is set and, for
     * praise and favorite, when the user is logged in.
     */
    public interface OnFuncClickListener {
        void onFavClick();

        void onCommentClick();

        void onShareClick();

        void onPraiseClick();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sublayout_func);

        favView = (ImageView) findViewById(R.id.iv_title_fav);
        focusView = (ImageView) findViewById(R.id.iv_title_praise);
        commentView = (ImageView) findViewById(R.id.iv_title_comment);
        shareView = (ImageView) findViewById(R.id.iv_title_share);

        focusView.setOnClickListener(this);
        favView.setOnClickListener(this);
        commentView.setOnClickListener(this);
        shareView.setOnClickListener(this);

    }

    /**
     * Only sets the selected state of the praise button; clicks behave the same either way.
     */
    public void setZanView(boolean isZan) {
        focusView.setSelected(isZan);
    }

    public void setFavView(boolean isFav) {
        favView.setSelected(isFav);
    }

    @Override
    public void onClick(View v) {
        // The inherited click handling runs first, so any button handled higher up keeps working.
        super.onClick(v);
        switch (v.getId()) {
        case R.id.iv_title_praise: // 赞
            if (!Variable.getInstance().isLogin()) {
                JumpUtil.intentToLoginAct(FuncSubActivity.this);
            } else {
                // Without a listener, a logged-in click does nothing.
                if (mOnFuncClickListener != null)
                    mOnFuncClickListener.onPraiseClick();
            }
            break;
        case R.id.iv_title_fav: // 收藏
            if (!Variable.getInstance().isLogin()) {
                JumpUtil.intentToLoginAct(FuncSubActivity.this);
            } else {
                if (mOnFuncClickListener != null)
                    mOnFuncClickListener.onFavClick();
            }
            break;
        case R.id.iv_title_comment: // 评论
            if (mOnFuncClickListener != null)
                mOnFuncClickListener.onCommentClick();
            break;
        case R.id.iv_title_share: // 分享
            if (mOnFuncClickListener != null)
                mOnFuncClickListener.onShareClick();
            break;
        default:
            break;
        }
    }

    public void setOnFuncClickListener(
            OnFuncClickListener mOnFuncClickListener) {
        this.mOnFuncClickListener = mOnFuncClickListener;
    }

    public void showShareDialog() {
        String title = "装修真省钱，上易装天下！";
        String content = "狂返现金1个亿，快来拿！你买家居建材我返现金。免费设计、免费预算、免费量房，让你装修一步到位！";

        // Created once per activity and reused on later calls, so the callback, which ignores the
        // result, is also set only once.
        if (shareService == null) {
            shareService = new ShareService(this);
            shareService.setShareCallBack(new ShareCallBack() {

                @Override
                public void onComplete(SharePlant plant,
                        boolean success) {
                }
            });
        }
        ShareInfoVO shareInfoVO = new ShareInfoVO();
        shareInfoVO.setContent(content);
        shareInfoVO.setTitle(title);
        shareInfoVO.setResImageId(R.drawable.logo_share);
        shareInfoVO.setTargetUrl("http://api.app.example/Wechat/Down/app.html");
        shareService.showSharePlantDialog(shareInfoVO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the share service gets the results of screens it started; skipped when no
        // share dialog has been shown.
        if (null != shareService)
            shareService.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy; null when the dialog was never opened.
        if (null != shareService)
            shareService.onDestroy();
        super.onDestroy();
    }

}
