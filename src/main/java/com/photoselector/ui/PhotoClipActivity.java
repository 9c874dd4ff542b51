/*
 * Lets the user clip the first of a list of photos and returns the clipped image's saved path.
 * onCreate binds the views before reading the intent, since loading the image needs
 * mClipImageLayout. Photos come from the "photos" extra or, if that is absent, from a selector
 * started with request code 0, whose result arrives in onActivityResult. OK clips the image, saves
 * it to a cache file and finishes with its path.
 */
package com.photoselector.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.photoselector.R;
import com.photoselector.model.PhotoModel;
import com.photoselector.util.CommonUtils;
import com.photoselector.util.ImageUtil;

import java.io.File;
import java.util.ArrayList;

public class PhotoClipActivity extends Activity implements OnClickListener {
	private String photoPath;
	private ArrayList<PhotoModel> photoList;
	private ClipImageLayout mClipImageLayout;
	private View backView;
	private Button btnOk;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.clipimage_layout);
		// initView must run first, because getIntentData sets the bitmap on mClipImageLayout,
		// which would still be null otherwise.
		initView();
		getIntentData();
	}

	/**
	 * Reads the selected photos from the intent and shows the first for clipping; opens the photo
	 * selector when none were passed.
	 */
	@SuppressWarnings("unchecked")
	private void getIntentData() {
		photoList = (ArrayList<PhotoModel>) getIntent().getSerializableExtra("photos");
		if (photoList == null) {
			CommonUtils.launchActivityForResult(this, PhotoSelectorActivity.class, true, 0);
		} else if (!photoList.isEmpty()) {
			String originalPath = photoList.get(0).getOriginalPath();
			int angle = ImageUtil.getExifOrientation(originalPath);
			mClipImageLayout.setImageBitmap(ImageUtil.createBitmap(this, angle, originalPath));
		}
	}

	public void initView() {
		backView = findViewById(R.id.bv_back_lh);
		backView.setOnClickListener(this);
		btnOk = (Button) findViewById(R.id.btn_right_lh);
		btnOk.setOnClickListener(this);
		mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
	}

	@Override
	public void onClick(View v) {
		if (backView.equals(v)) {
			onBackPressed();
		} else if (btnOk.equals(v)) {
			Bitmap bitmap = mClipImageLayout.clip();
			// photoPath is assigned only here, so repeated OK presses overwrite the same photo.jpg
			// in the app cache directory.
			if (photoPath == null) {
				photoPath = getCacheDir().getAbsolutePath() + File.separator + "photo.jpg";
			}
			ImageUtil.saveBitmap(photoPath, bitmap);
			ok(photoPath);
		}
	}

	private void ok(String photoPath) {
		// Even after a clip is saved, the result is RESULT_CANCELED when no photo list was
		// received.
		if (photoList != null && !photoList.isEmpty()) {
			Intent data = new Intent();
			data.putExtra("photoPath", photoPath);
			setResult(Activity.RESULT_OK, data);
		} else {
			setResult(Activity.RESULT_CANCELED);
		}
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int,
	 * android.content.Intent)
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request code, a cancel, or missing data or extras finishes this activity.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
			photoList = (ArrayList<PhotoModel>) data.getExtras().getSerializable("photos");
			// A null or empty returned list keeps the activity open with no image shown.
			if (photoList != null && !photoList.isEmpty()) {
				String originalPath = photoList.get(0).getOriginalPath();
				int angle = ImageUtil.getExifOrientation(originalPath);
				mClipImageLayout.setImageBitmap(ImageUtil.createBitmap(this, angle, originalPath));
			}
		} else {
			finish();
		}
	}

}
