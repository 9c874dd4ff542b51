/*
 * Profile screen that shows the avatar, nickname, sex and birthday. It loads them from the server
 * while no user model is cached. The photo and nickname rows open other activities, whose results
 * come back through onActivityResult. The sex and birthday rows open wheel dialogs that are built
 * once and reused. These dialogs write the chosen text into their view themselves and report it
 * through onBtnCallBack. An update is sent only when the value differs from mUserModel, and a
 * failed update puts back the text taken from the model. mUserModel is the shared state: it is
 * null until the first load completes, and while it is null no reload is skipped and no dialog
 * change is sent.
 */
package com.dalrivan.yztianxia.activity.user;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.android.utils.AndroidUtils;
import com.android.volley.Request;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.photoselector.ui.PhotoClipActivity;
import com.photoselector.util.CommonUtils;
import com.photoselector.util.ImageUtil;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.activity.BaseActivity;
import com.dalrivan.yztianxia.http.HttpUtil;
import com.dalrivan.yztianxia.http.request.RequestUrl;
import com.dalrivan.yztianxia.http.request.UploadFileToService;
import com.dalrivan.yztianxia.interf.OnVolleyCallBackListener;
import com.dalrivan.yztianxia.interf.OnWheelDialogBtnListener;
import com.dalrivan.yztianxia.model.UserModel;
import com.dalrivan.yztianxia.parser.BaseParser;
import com.dalrivan.yztianxia.parser.UserParser;
import com.dalrivan.yztianxia.utils.AppUtils;
import com.dalrivan.yztianxia.utils.JumpUtil;
import com.dalrivan.yztianxia.view.SexWheelDialog;
import com.dalrivan.yztianxia.view.TimeWheelDialog;
import com.dalrivan.yztianxia.widget.CircleBitmapDisplayer;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class UserManagerActivity extends BaseActivity implements OnWheelDialogBtnListener {
	/**
	 * Shared display options that draw images as circles; the local avatar preview uses them.
	 */
	public static DisplayImageOptions circleOptions = new DisplayImageOptions.Builder()
			.displayer(new CircleBitmapDisplayer()).build();
	private ViewGroup photoLayout;
	private ImageView photoView;
	private ViewGroup nameLayout;
	private TextView nameView;
	private ViewGroup sexLayout;
	private TextView sexView;
	private ViewGroup ageLayout;
	private TextView ageView;
	/**
	 * Stays null until loadUserInfo's callback sets it; onResume fetches again only while it is
	 * null.
	 */
	private UserModel mUserModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usermanager);
		initView();
	}

	private void initView() {
		titleView.setText("个人信息");
		photoLayout = (ViewGroup) findViewById(R.id.activity_usermanager_photo_layout);
		photoLayout.setOnClickListener(this);
		photoView = (ImageView) findViewById(R.id.activity_usermanager_photo_view);

		nameLayout = (ViewGroup) findViewById(R.id.activity_usermanager_name_layout);
		nameLayout.setOnClickListener(this);
		nameView = (TextView) findViewById(R.id.activity_usermanager_name_view);

		sexLayout = (ViewGroup) findViewById(R.id.activity_usermanager_sex_layout);
		sexLayout.setOnClickListener(this);
		sexView = (TextView) findViewById(R.id.activity_usermanager_sex_view);

		ageLayout = (ViewGroup) findViewById(R.id.activity_usermanager_age_layout);
		ageLayout.setOnClickListener(this);
		ageView = (TextView) findViewById(R.id.activity_usermanager_age_view);
	}

	private TimeWheelDialog timeDialog;
	private SexWheelDialog sexDialog;
	/**
	 * Request code for the nickname screen; the photo picker uses 0, so the two must stay distinct
	 * for onActivityResult to tell them apart.
	 */
	private static final int RequestCode_Name = 1;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.equals(photoLayout)) {
			CommonUtils.launchActivityForResult(this, PhotoClipActivity.class, 0);
		} else if (v.equals(nameLayout)) {
			String name = nameView.getText().toString().trim();
			// The current name is passed to the editor, and the saved name returns in
			// onActivityResult under RequestCode_Name.
			JumpUtil.intentToUserManagerNameAct(this, name, RequestCode_Name);

		} else if (v.equals(sexLayout)) {
			// The dialog's starting selection comes from the current text only when the dialog is
			// first built; later openings reuse the same dialog with whatever state it has.
			if (sexDialog == null) {
				sexDialog = new SexWheelDialog(this, sexView);
				String sexStr = sexView.getText().toString();
				if (!TextUtils.isEmpty(sexStr)) {
					// Text equal to "男" selects item 0, and any other non-empty text selects item
					// 1.
					if (sexView.getText().equals("男")) {
						sexDialog.setCurrentItem(0);
					} else {
						sexDialog.setCurrentItem(1);
					}
				}
				sexDialog.setDialogBtnClickListener(this);
			}
			if (!sexDialog.isShowing()) {
				sexDialog.show();
			}
		} else if (v.equals(ageLayout)) {
			if (timeDialog == null) {
				timeDialog = new TimeWheelDialog(this, ageView);
				String ageStr = ageView.getText().toString();
				if (!TextUtils.isEmpty(ageStr)) {
					try {
						Date date = AppUtils.SDF_YYY_MM_DD.parse(ageStr);
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(date);
						// the year wheel starts at 1915
						int yearPostion = calendar.get(Calendar.YEAR) - 1915;
						int monthPosition = calendar.get(Calendar.MONTH);
						int dayPosition = calendar.get(Calendar.DATE) - 1;
						timeDialog.setCurrentPosition(yearPostion, monthPosition, dayPosition);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				timeDialog.setDialogBtnClickListener(this);
			}
			if (!timeDialog.isShowing()) {
				timeDialog.show();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				if (data != null && data.getExtras() != null) {
					String photoPath = data.getStringExtra("photoPath");
					// The current drawable is kept before the preview replaces it, so
					// uploadPhotoPath can restore it if the upload fails.
					Drawable saved = photoView.getDrawable();
					ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(photoPath), photoView,
							circleOptions);
					// The picked photo is shown right away from the local file, before the upload
					// finishes. A failed upload brings the saved photo back.
					photoView.setImageBitmap(ImageUtil.decodeBitmapFromFile(photoPath));
					uploadPhotoPath(photoPath, saved);
				}
				break;
			// Only the text view changes here; mUserModel keeps the nickname it was loaded with.
			case RequestCode_Name: {
				if (data != null && data.getExtras() != null) {
					String name = data.getStringExtra("name");
					nameView.setText(name);
				}
			}
			default:
				break;
			}
		}
	}

	/**
	 * The loading state covers the upload, and a successful upload leaves the preview as it is.
	 */
	private void uploadPhotoPath(String filePath, final Drawable saved) {
		setPageLoading();
		UploadFileToService uploadFileToService = new UploadFileToService(this);
		uploadFileToService.uploadPhotoPath(filePath, AppUtils.PIC_TYPE.CIRCLE_AVATOR_PIC, new OnVolleyCallBackListener() {

			@Override
			public void onRequestCallBack(BaseParser parser) {
				setPageLoaded();
				if (parser.getCode() != BaseParser.SUCCESS) {
					AndroidUtils.toastWarnning(getApplicationContext(), "修改失败");
					// Cancels any pending ImageLoader display for this view first, so a late load
					// cannot overwrite the restored drawable.
					ImageLoader.getInstance().cancelDisplayTask(photoView);
					photoView.setImageDrawable(saved);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning from the photo or name screen does not fetch again once the model is loaded.
		if (mUserModel == null) {
			loadUserInfo();
		}
	}

	private void loadUserInfo() {
		setPageLoading();
		Request<BaseParser> request = RequestUrl.getUserInfoReuqest(new UserParser(), new OnVolleyCallBackListener() {

			@Override
			public void onRequestCallBack(BaseParser parser) {
				setPageLoaded();
				// The cast holds because a UserParser was passed to the request; the result is
				// used without checking the code, and setViewData ignores a null user.
				UserParser userParser = (UserParser) parser;
				mUserModel = userParser.getUser();
				setViewData(mUserModel);
			}
		});
		HttpUtil.addRequest(request);
	}

	protected void setViewData(UserModel user) {
		if (user != null) {
			AppUtils.setIcon(user.getHeadimage(), photoView, AppUtils.PIC_TYPE.CIRCLE_AVATOR_PIC);
			nameView.setText(user.getNickname());
			// A null sex leaves whatever text the sex view already had.
			if (user.getSex() != null) {
				sexView.setText(user.getSex().getVal());
			}
			ageView.setText(AppUtils.formatBirthday(user.getBirthday()));
		}

	}

	private void updateSex(final int sex) {
		// This has no loading state. Success only updates the cached model, because the dialog was
		// already given sexView; a failure puts the saved value back on it.
		Request<BaseParser> request = RequestUrl.updateSexReuqest(sex, new BaseParser(), new OnVolleyCallBackListener() {

			@Override
			public void onRequestCallBack(BaseParser parser) {
				if (parser.getCode() == BaseParser.SUCCESS) {
					AndroidUtils.toastSuccess(getApplicationContext(), "修改成功");
					if (mUserModel != null) {
						mUserModel.setSex(sex);
					}
				} else {
					AndroidUtils.toastWarnning(getApplicationContext(), "修改失败");
					// mUserModel is not null-checked here; this callback exists only after
					// onBtnCallBack has found the model non-null, and no shown code sets it back
					// to null.
					sexView.setText(mUserModel.getSex() == null ? "" : mUserModel.getSex().getVal());
				}
			}
		});
		HttpUtil.addRequest(request);
	}

	private void updateBirthday(final String birthday) {
		// This follows the same pattern as updateSex: there is no loading state, the dialog has
		// already written the new text, and on failure the text is reformatted from the model.
		Request<BaseParser> request = RequestUrl.updateBirthDayReuqest(birthday, new BaseParser(),
				new OnVolleyCallBackListener() {

					@Override
					public void onRequestCallBack(BaseParser parser) {
						if (parser.getCode() == BaseParser.SUCCESS) {
							AndroidUtils.toastSuccess(getApplicationContext(), "修改成功");
							if (mUserModel != null) {
								mUserModel.setBirthday(birthday);
							}
						} else {
							AndroidUtils.toastWarnning(getApplicationContext(), "修改失败");
							ageView.setText(AppUtils.formatBirthday(mUserModel.getBirthday()));
						}
					}
				});
		HttpUtil.addRequest(request);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialogs hold this activity and its views, so they are closed and dropped here.
		if (timeDialog != null) {
			timeDialog.dismiss();
		}
		if (sexDialog != null) {
			sexDialog.dismiss();
		}
		timeDialog = null;
		sexDialog = null;
	}

	@Override
	public void onBtnCallBack(Dialog dialog, String val) {
		if (dialog instanceof TimeWheelDialog) {
			if (mUserModel != null) {
				// The chosen text is compared with the model's birthday in the same format, so
				// choosing the date already saved sends no request.
				if (!val.equals(AppUtils.formatBirthday(mUserModel.getBirthday()))) {
					updateBirthday(val);
				}
			}
		} else if (dialog instanceof SexWheelDialog) {
			if (mUserModel != null) {
				// The enum for the chosen text is compared with the model's value; male is sent as
				// 1 and any other value as 2.
				if (mUserModel.getSex() != UserModel.SexEnum.toEnum(val)) {
					updateSex(UserModel.SexEnum.toEnum(val) == UserModel.SexEnum.male ? 1 : 2);
				}
			}

		}
	}
}
