package com.dalrivan.yztianxia.shopcar;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.core.android.dialog.AbsBaseDialog;
import com.dalrivan.yztianxia.R;

public class SharCarBalanceDialog extends AbsBaseDialog implements
		View.OnClickListener {

	// 抹零
	private Button molingBtn;
	private EditText yingfuView;
	private EditText shishouView;
	private EditText qiankuanView;
	private String mbalance;

	protected SharCarBalanceDialog(Context context, String balance) {
		super(context, TYPE_ONE_BUTTON);
		this.mbalance = balance;
	}

	@Override
	protected void setContentLayoutView(LinearLayout contentLayout) {
		LayoutInflater mlayoutInflater = LayoutInflater.from(getContext());
		View view = mlayoutInflater.inflate(
				R.layout.shopcar_balance_layout, contentLayout, false);

		contentLayout.addView(view);
		yingfuView=(EditText) view.findViewById(R.id.shopcar_balance_layout_yingfu_edt);
		molingBtn=(Button) view.findViewById(R.id.shopcar_balance_layout_moling_btn);
		shishouView=(EditText) view.findViewById(R.id.shopcar_balance_layout_shishou_edt);
		qiankuanView=(EditText) view.findViewById(R.id.shopcar_balance_layout_qiankuan_edt);
		molingBtn.setOnClickListener(this);
		// Only edits to the paid amount recompute the debt. Editing the due amount does not update
		// it.
		shishouView.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// An emptied field becomes "0", so the debt then shows the full due amount.
				if(s.length()==0){
					// setText triggers this watcher again with "0"
					shishouView.setText("0");
					return;
				}
				String yingfuText = yingfuView.getText().toString().trim();
				// The debt is due minus paid. For example, 12.5 due and 10 paid gives "2.5". While
				// either field holds no number yet (such as a lone "."), the debt stays as it was.
				try {
					double yingfu=Double.valueOf(yingfuText);
					qiankuanView.setText(""+(yingfu-Double.valueOf(s.toString())));
				} catch (NumberFormatException e) {
				}
				
			}
		});
		// This runs last so the due field is filled before any paid amount is typed.
		initData();
	}

	private void initData() {
		yingfuView.setText(mbalance);
	}

	@Override
	public void onClick(View v) {
		// Rounding off drops the fraction by int cast toward zero. For example, 12.8 becomes 12,
		// and with 10 paid the debt becomes 2.0.
		// A field holding no number yet (such as a lone ".") ends the press there: a bad due amount
		// changes nothing, and a bad paid amount leaves the debt as it was.
		if(v.equals(molingBtn)){
			try {
				String yingfuText = yingfuView.getText().toString().trim();
				double yingfu=Double.valueOf(yingfuText);
				yingfuView.setText((int)(yingfu)+"");
				String shouru = shishouView.getText().toString().trim();
				// With no paid amount entered, the debt is left unchanged.
				if(!TextUtils.isEmpty(shouru)){
					double shishou = Double.valueOf(shouru);
					qiankuanView.setText(((int)(yingfu)-shishou)+"");
				}
			} catch (NumberFormatException e) {
			}
		}
		
	}

	public String getCurrentShiShouAccount() {
		return shishouView.getText().toString().trim();
	}

}
