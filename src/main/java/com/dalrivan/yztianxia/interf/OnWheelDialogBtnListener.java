/*
 * Callback receiving the dialog and the text chosen in it.
 */
package com.dalrivan.yztianxia.interf;

import android.app.Dialog;

public interface OnWheelDialogBtnListener {

	void onBtnCallBack(Dialog dialog, String text);
}
