/*
 * Drives Alipay payments through the SDK's PayTask. pay and check run blocking SDK calls on new
 * threads and post their results to mHandler. The handler shows toasts and, on status "9000",
 * tells the OnPaySuccCallBack that alipay paid. The private helpers build a quoted key="value"
 * order string from InitDataModel settings and sign it. mActivity is shared by PayTask, the toasts
 * and the init-data lookup.
 */
package com.dalrivan.yztianxia.pay.ali;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.core.android.utils.AndroidUtils;
import com.dalrivan.yztianxia.http.request.InitDataRequest;
import com.dalrivan.yztianxia.interf.OnPaySuccCallBack;
import com.dalrivan.yztianxia.model.InitDataModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class AlipayTools {

	// 商户PID
	public static final String PARTNER = "YOUR_ALIPAY_PARTNER_ID";
	public static final String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDDI6d306Q8fIfCOaTXyiUeJHkrIvYISRcc73s3vF1ZT7XN8RNPwJxo8pWaJMmvyTn9N4HQ632qJBVHf8sxHi/fEsraprwCtzvzQETrNRwVxLO5jVmRGi60j8Ue1efIlzPXV9je9mkjzOmdssymZkh2QhUrCmZYI/FCEa3/cNMW0QIDAQAB";
	
	
	/**
	 * The two message codes let handleMessage tell a pay result from an account-check result.
	 */
	private static final int SDK_PAY_FLAG = 1;

	private static final int SDK_CHECK_FLAG = 2;

	/**
	 * The activity and callback are fixed at construction; the callback may be null and is then
	 * skipped.
	 */
	private Activity mActivity;
	private OnPaySuccCallBack mCallBack;
	
	public AlipayTools(Activity activity,OnPaySuccCallBack callBack) {
		mActivity = activity;
		mCallBack = callBack;
	}
	
	/**
	 * Built with no Looper argument, so handleMessage runs on the thread that created this object;
	 * the worker threads post here so the toasts and the callback run on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				payResult.getResult();

				// For example, "9000" means success, "8000" means still being confirmed, and any
				// other value, including empty, falls to failure.
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					AndroidUtils.toastSuccess(mActivity, "支付成功");
					if(mCallBack != null){
						mCallBack.onPayedCallback(OnPaySuccCallBack.PayMethod.alipay);
					}
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						AndroidUtils.toastWarnning(mActivity,"支付结果确认中");
					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						AndroidUtils.toastWarnning(mActivity,"支付失败");
					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
					// msg.obj is the boxed boolean from check, so the toast ends in "true" or
					// "false".
					Toast.makeText(mActivity, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT)
							.show();
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * call alipay sdk pay. 调用SDK支付
	 * 
	 */
	public void pay(final String payInfo) {
		// A null or empty payInfo does nothing: no thread, no toast, no callback.
		if (!TextUtils.isEmpty(payInfo)) {
			final Runnable payRunnable = new Runnable() {

				@Override
				public void run() {
					// 构造PayTask 对象
					PayTask alipay = new PayTask(mActivity);
					// 调用支付接口，获取支付结果
					String result = alipay.pay(payInfo);

					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					// Hands the raw SDK result string from the worker thread to mHandler for
					// parsing.
					mHandler.sendMessage(msg);
				}
			};

			// 必须异步调用
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		}
	}

	/**
	 * check whether the device has authentication alipay account.
	 * 查询终端设备是否存在支付宝认证账户
	 * 
	 */
	public void check() {
		// Runs the account lookup off the calling thread, like pay, and reports back through
		// mHandler.
		Runnable checkRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask payTask = new PayTask(mActivity);
				// 调用查询接口，获取查询结果
				boolean isExist = payTask.checkAccountIfExist();

				Message msg = new Message();
				msg.what = SDK_CHECK_FLAG;
				msg.obj = isExist;
				mHandler.sendMessage(msg);
			}
		};

		Thread checkThread = new Thread(checkRunnable);
		checkThread.start();

	}

	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	private String getOrderInfo(String subject, String body, String price) {

		// The seller account and notify URL come from InitDataModel's switch settings, so that
		// data must already be loaded with an alipay entry.
		InitDataModel initDataModel = InitDataRequest.getInstance().getInitData(mActivity);
		InitDataModel.SwitchModel switchModel = initDataModel.getSwitchModel();
		InitDataModel.AlipayModel alipayModel = switchModel.getAlipay();
		String SELLER = alipayModel.getAlipay_seller();
		String notify_url = alipayModel.getAlipay_callback_url();
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

		// 商户网站唯一订单号(每次都不一样)-暂用随机时间来定
		orderInfo += "&out_trade_no=" + "\"" + getOutTradeNo() + "\"";

		// 商品名称(商品名称不能包含任何符号||||,否则失败)
		orderInfo += "&subject=" + "\"" + subject+ "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面路径(alipay_callback_url)
		String notify = notify_url;
		// Every value is wrapped in double quotes and joined with '&', for example price "0.01"
		// becomes &total_fee="0.01".
		orderInfo += "&notify_url=" + "\"" + notify + "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间
		// 默认30分钟，一旦超时，该笔交易就会自动被关闭。
		// 取值范围：1m～15d。
		// m-分钟，h-小时，d-天，1c-当天（无论交易何时创建，都在0点关闭）。
		// 该参数数值不接受小数点，如1.5h，可转换为90m。
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径，可空
		orderInfo += "&return_url=\"m.alipay.com\"";

		// The result starts with partner="..." and ends with &return_url="m.alipay.com".
		return orderInfo;
	}

	/**
	 * get the out_trade_no for an order. 生成商户订单号，该值在商户端应保持唯一（可自定义格式规范）
	 * 
	 */
	private String getOutTradeNo() {
		// Ten digits of month, day and time, for example "0315142530".
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		// nextInt can be negative, so a '-' may follow the date part.
		key = key + r.nextInt();
		// Keeps the first 15 characters, for example "0315142530-123456789" becomes
		// "0315142530-1234".
		key = key.substring(0, 15);
		return key;
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	private String sign(String content) {

		// The RSA private key is read from alipay_callback_keys in the same init data used by
		// getOrderInfo.
		InitDataModel initDataModel = InitDataRequest.getInstance().getInitData(mActivity);
		InitDataModel.SwitchModel switchModel = initDataModel.getSwitchModel();
		InitDataModel.AlipayModel alipayModel = switchModel.getAlipay();
		String RSA_PRIVATE = alipayModel.getAlipay_callback_keys();
		// Returns whatever SignUtils.sign produces for the content and that key.
		return SignUtils.sign(content, RSA_PRIVATE);
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	private String getSignType() {
		// Uses the same quoted key="value" form as the order string.
		return "sign_type=\"RSA\"";
	}

}
