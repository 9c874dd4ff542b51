/*
 * Carries a payment-success signal inside the app through LocalBroadcastManager. getInstance
 * lazily creates the shared helper. registerReceiver installs a receiver that reports a weixin
 * payment to the given callback. sendBroadcast fires the matching action, and unRegisterReceiver
 * removes the receiver. A receiver must be registered before sending, or the signal reaches no
 * callback.
 */
package com.dalrivan.yztianxia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.dalrivan.yztianxia.interf.OnPaySuccCallBack;

public class PayBroastcastUtil {
	public static PayBroastcastUtil mPayBroastcastUtil =null;
	
	private BroadcastReceiver broadcastReceiver;
	
	public static PayBroastcastUtil getInstance() {
		if(mPayBroastcastUtil==null){
			synchronized (PayBroastcastUtil.class) {
				if(mPayBroastcastUtil==null)
					mPayBroastcastUtil =  new PayBroastcastUtil();
			}
		}
		return mPayBroastcastUtil;
	}

	private PayBroastcastUtil() {
		
	}

	public  void registerReceiver(Context context, final OnPaySuccCallBack mpayBack) {
		IntentFilter intentFilter = new IntentFilter();
		// The action is "PayBroastcastUtil_PAY_ACTION", the same string that sendBroadcast builds.
		intentFilter.addAction(PayBroastcastUtil.class.getSimpleName()
				+ "_PAY_ACTION");
		// Each call replaces the stored receiver, so unRegisterReceiver can remove only the most
		// recently registered one.
		broadcastReceiver=new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (action != null && action.endsWith("_PAY_ACTION")) {
					if (mpayBack != null) {
						mpayBack.onPayedCallback(OnPaySuccCallBack.PayMethod.weixin);
					}
				}
			}
		};
		LocalBroadcastManager.getInstance(context).registerReceiver(
				broadcastReceiver, intentFilter);
	}
	
	public void unRegisterReceiver(Context context){
		// Does nothing if no receiver was ever registered.
		if(context!=null && broadcastReceiver!=null){
			LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
		}
	}

	public void sendBroadcast(Context context) {
		Intent intent = new Intent();
		intent.setAction(PayBroastcastUtil.class.getSimpleName() + "_PAY_ACTION");
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
	
	
}
