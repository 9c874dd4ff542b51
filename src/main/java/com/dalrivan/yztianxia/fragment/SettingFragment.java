/*
 * Shows a settings screen with four fixed menu entries (clear cache, change password, help centre,
 * about us) and a logout button that is visible only while Variable reports a logged-in user. On
 * every resume a CalculateOrClearCacheTask measures the StorageUtils cache directory off the main
 * thread and writes the formatted size into the first entry's description. Tapping that entry runs
 * the same task in clear mode, which deletes the directory, shows a toast and resets the figure.
 * The other entries open the password screen or an in-app browser on the help or about-us URL.
 */
package com.dalrivan.yztianxia.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.core.android.utils.AndroidUtils;
import com.lidroid.xutils.view.UnScrollListView;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.adapter.UserCenterListApdater;
import com.dalrivan.yztianxia.model.SlidingMenuVO;
import com.dalrivan.yztianxia.utils.FileManager;
import com.dalrivan.yztianxia.utils.JumpUtil;
import com.dalrivan.yztianxia.utils.Variable;
import com.dalrivan.yztianxia.http.request.RequestUrl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 设置
 */
public class SettingFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, View.OnClickListener {


	/**
	 * These ids are the switch keys in onItemClick. Menu_clearCache must stay the first entry
	 * added in loadData, because onPostExecute writes the cache size into index 0.
	 */
	private static final int Menu_clearCache = 0;
	private static final int Menu_updatePwd = 1;
	private static final int Menu_help = 2;
	private static final int Menu_about = 3;

	private UnScrollListView listView;
	private List<SlidingMenuVO> slidingMenuList = new ArrayList<SlidingMenuVO>();
	private UserCenterListApdater listAdapter = null;
	private Button logoutBtn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return initView(inflater, container);
	}

	private View initView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_setting, container,
				false);

		listView = (UnScrollListView) view
				.findViewById(R.id.fragment_setting_listview);
		listView.setOnItemClickListener(this);

		listAdapter = new UserCenterListApdater(getActivity(), slidingMenuList,
				false);
		listView.setAdapter(listAdapter);
		
		logoutBtn = (Button) view.findViewById(R.id.fragment_setting_logout_btn);
		logoutBtn.setOnClickListener(this);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The list lives as long as the fragment instance, so it is filled only on the first
		// resume. Filling it on every resume would append duplicate entries.
		if (slidingMenuList.isEmpty()) {
			loadData();
		}
		logoutBtn.setVisibility(Variable.getInstance().isLogin()?View.VISIBLE:View.GONE);
		// The cache size is recomputed on every resume, not only once.
		new CalculateOrClearCacheTask(false).execute();
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		slidingMenuList.add(new SlidingMenuVO(Menu_clearCache, "清除缓存",
				R.drawable.ic_menu_clearcache, "0.00M", true));
		slidingMenuList.add(new SlidingMenuVO(Menu_updatePwd, "修改密码",
				R.drawable.ic_menu_updatepwd, ""));
		slidingMenuList.add(new SlidingMenuVO(Menu_help, "帮助中心",
				R.drawable.ic_menu_help, ""));
		slidingMenuList.add(new SlidingMenuVO(Menu_about, "关于我们",
				R.drawable.ic_menu_about, ""));
		listAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v.equals(logoutBtn)) {
			// Logging out clears the stored user data and closes the host activity instead of
			// redrawing this screen.
			Variable.getInstance().clearUserData();
			logoutBtn.setVisibility(View.GONE);
			getActivity().finish();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		final SlidingMenuVO menu = (SlidingMenuVO) parent
				.getItemAtPosition(position);

		switch (menu.getId()) {
		case Menu_clearCache:// 清除缓存
			new CalculateOrClearCacheTask(true).execute();
			break;
		case Menu_updatePwd:// 修改密码
			JumpUtil.intentToUpdatePwdAct(getActivity());
			break;
		case Menu_help:// 帮助中心
			JumpUtil.intentToInnerBrowserAct(getActivity(), menu.getName(),
					RequestUrl.URL_HELP);
			break;
		case Menu_about:// 关于我们
			JumpUtil.intentToInnerBrowserAct(getActivity(), menu.getName(),
					RequestUrl.URL_ABOUTUS);
			break;
		default:
			break;
		}
	}


	/**
	 * 计算或清除缓存
	 */
	public class CalculateOrClearCacheTask extends
			AsyncTask<String, Integer, String> {

		private boolean isClear;

		public CalculateOrClearCacheTask(boolean isClear) {
			super();
			this.isClear = isClear;
		}

		@Override
		protected String doInBackground(String... params) {
			// The true argument asks StorageUtils to prefer external storage.
			File file = StorageUtils.getCacheDirectory(getActivity(), true);
			if (file.isDirectory()) {
				try {
					long size = FileManager.getFileSize(file);

					// An empty cache returns an empty string in both modes. Clear mode therefore
					// still reports success, and the entry shows 0M.
					if (size == 0) {
						return "";
					}

					if (isClear) {
						FileManager.deleteDirectory(file.getPath());
						return "";
					}
					// Measure mode returns FileManager's formatted size. Any exception falls
					// through to the empty string below.
					return FileManager.formatFileSize(size);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Every empty result in clear mode is reported as done.
			if (isClear && TextUtils.isEmpty(result)) {
				AndroidUtils.toastSuccess(getActivity(), "已完成缓存清理");
			}

			// Index 0 is the clear-cache entry. An empty result shows as 0M and replaces the 0.00M
			// placeholder set in loadData.
			if (slidingMenuList != null && !slidingMenuList.isEmpty()) {
				SlidingMenuVO slidingMenu = slidingMenuList.get(0);
				slidingMenu.setDescription(TextUtils.isEmpty(result) ? "0M" : result);
				listAdapter.notifyDataSetChanged();
			}
		}
	}
}
