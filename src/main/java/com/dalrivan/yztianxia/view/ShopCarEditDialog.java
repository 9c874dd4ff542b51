/*
 * Shows a bottom-anchored dialog for picking a purchase quantity for one goods model, showing its
 * image, stock and price. Plus and minus clicks change the count in numView, kept between 1 and
 * the model's stock. The buy button checks the count against stock and, if it passes, closes the
 * dialog and hands the goods id and count text to the callback. The constructor builds the views
 * before filling them, because initData writes into fields that initContentView assigns.
 */
package com.dalrivan.yztianxia.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.android.utils.AndroidUtils;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.model.MainBrandAndGoodsModel;
import com.dalrivan.yztianxia.utils.AppUtils;

public class ShopCarEditDialog extends Dialog implements View.OnClickListener {
	private ImageView logoView;
	private TextView storeView;
	private TextView priceView;
	private TextView numView;
	private View closeBtn;
	private ImageView reduceView;
	private ImageView addView;
	private Button buyBtn;
	
	private ShopCarEditDialogCallBack onEditDialogCallBack;
	/**
	 * Only chooses the buy button's label; the same callback fires either way.
	 */
	private boolean isAddToShopCar;
	private MainBrandAndGoodsModel mGoodsModel;
	
	public ShopCarEditDialog(Context context, boolean isAddToShopcar, MainBrandAndGoodsModel goodsModel, 
			ShopCarEditDialogCallBack shopCarEditDialogCallBack) {
		super(context, R.style.time_dialog);
		mGoodsModel = goodsModel;
		onEditDialogCallBack = shopCarEditDialogCallBack;
		isAddToShopCar = isAddToShopcar;
		// Android requires window features to be requested before content is set, so this must
		// stay ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(initContentView(context));
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.view_animation);
		initData(mGoodsModel);
	}

	private View initContentView(Context context) {
		View contentView = LayoutInflater.from(context).inflate(R.layout.shopcar_edit_dialog, null);
		logoView = (ImageView) contentView.findViewById(R.id.shopcar_edit_dialog_logo_view);
		storeView = (TextView) contentView.findViewById(R.id.shopcar_edit_dialog_store_view);
		priceView = (TextView) contentView.findViewById(R.id.shopcar_edit_dialog_price_view);
		numView = (TextView) contentView.findViewById(R.id.shopcar_edit_dialog_num_view);
		closeBtn = contentView.findViewById(R.id.shopcar_edit_dialog_close_btn);
		closeBtn.setOnClickListener(this);
		reduceView = (ImageView) contentView.findViewById(R.id.shopcar_edit_dialog_reduce_view);
		reduceView.setOnClickListener(this);
		addView = (ImageView) contentView.findViewById(R.id.shopcar_edit_dialog_add_view);
		addView.setOnClickListener(this);
		buyBtn = (Button) contentView.findViewById(R.id.shopcar_edit_dialog_buy_view);
		buyBtn.setOnClickListener(this);
		if (isAddToShopCar) {
			buyBtn.setText("加入购物车");
		} else {
			buyBtn.setText("立即购买");
		}
		return contentView;
	}
	
	private void initData(MainBrandAndGoodsModel goodsModel) {
		// Prefers the thumbnail value and falls back to the logo value only when the thumbnail is
		// null or empty.
		if (!TextUtils.isEmpty(goodsModel.getThnum())) {
			AppUtils.setIcon(goodsModel.getThnum(), logoView, AppUtils.PIC_TYPE.NORMAL_PIC);
		} else {
			AppUtils.setIcon(goodsModel.getLog(), logoView, AppUtils.PIC_TYPE.NORMAL_PIC);
		}
		storeView.setText("库存" + goodsModel.getSynum() + "件");
		priceView.setText("¥ " + goodsModel.getSprice());
		// With no stock the count is forced to 0, so a buy click reaches the out-of-stock branch.
		// Otherwise numView keeps whatever text the layout gives it.
		if (goodsModel.getSynum() <= 0) {
			numView.setText("0");
		}
	}

	/**
	 * Receives the goods id and the quantity as typed text, after the dialog has been dismissed.
	 */
	public interface ShopCarEditDialogCallBack {
		public void onEditedCallBack(String goodsId, String num);
	}

	@Override
	public void onClick(View v) {
		if(v.equals(closeBtn)) {
			dismiss();
			return;
		}
		if(v.equals(reduceView)) {
			String numStr = numView.getText().toString().trim();
			// numView takes digits only (inputType number); an emptied box counts as 0.
			int num = numStr.isEmpty() ? 0 : Integer.valueOf(numStr);
			// Floor of 1: pressing minus at 1 or 0 leaves the count unchanged.
			if (num > 1) {
				numView.setText((num - 1) + "");
			}
			return;
		}
		if(v.equals(addView)) {
			String numStr = numView.getText().toString().trim();
			int num = numStr.isEmpty() ? 0 : Integer.valueOf(numStr);
			// Ceiling at stock: with a stock of 5, pressing plus at 5 does nothing, and at 4 it
			// shows 5.
			if (num < mGoodsModel.getSynum()) {
				numView.setText((num + 1) + "");
			}
			return;
		}
		if(v.equals(buyBtn)) {
			String numStr = numView.getText().toString().trim();
			int num = numStr.isEmpty() ? 0 : Integer.valueOf(numStr);
			// Over-stock is checked before zero. With a stock of 0 and a count of 0, this test
			// fails (0 > 0), and the next branch shows the out-of-stock warning instead of the
			// zero-quantity one.
			if (num > mGoodsModel.getSynum()) {
				AndroidUtils.toastWarnning(getContext(), "输入数量超过已库存");
				return;
			} 
			if (num <= 0) {
				if (mGoodsModel.getSynum() == 0) {
					AndroidUtils.toastWarnning(getContext(), "库存不足，无法购买");
				} else {
					AndroidUtils.toastWarnning(getContext(), "购买数量为0");
				}
				return;
			}
			dismiss();
			if (onEditDialogCallBack != null) {
				// Passes the trimmed text rather than the parsed int, so the receiver must parse
				// it again.
				onEditDialogCallBack.onEditedCallBack(mGoodsModel.getId(), numStr);
			}
			return;
		}
	}

}
