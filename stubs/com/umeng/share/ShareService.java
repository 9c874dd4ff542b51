/*
 * Stand-in for the share module's ShareService (com.umeng.share, built on the Umeng social SDK).
 * It shows the share board, a list dialog of the SharePlant platforms. No platform app (Weibo,
 * WeChat, QQ) is here, so choosing one shares nothing and reports failure to the ShareCallBack:
 * onComplete(plant, false). Dismissing the board reports nothing.
 */
package com.umeng.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

public class ShareService {
    private final Activity activity;
    private ShareCallBack callBack;
    private AlertDialog board;

    public ShareService(Activity activity) {
        this.activity = activity;
    }

    public void setShareCallBack(ShareCallBack callBack) {
        this.callBack = callBack;
    }

    public void showSharePlantDialog(ShareInfoVO shareInfo) {
        final SharePlant[] plants = SharePlant.values();
        String[] names = new String[plants.length];
        for (int i = 0; i < plants.length; i++) {
            names[i] = nameOf(plants[i]);
        }
        board = new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callBack != null) {
                            callBack.onComplete(plants[which], false);
                        }
                    }
                })
                .create();
        board.show();
    }

    private static String nameOf(SharePlant plant) {
        switch (plant) {
        case sina:
            return "新浪微博";
        case wexin:
            return "微信好友";
        case wxfriend:
            return "微信朋友圈";
        case qq:
            return "QQ";
        default:
            return plant.name();
        }
    }

    /** Platform apps answer here after a share; none is ever started. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy() {
        if (board != null && board.isShowing()) {
            board.dismiss();
        }
        board = null;
    }
}
