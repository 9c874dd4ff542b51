/*
 * Pages through a list of image URLs, one ImageView per page scaled with FIT_XY. setData creates
 * all page views up front. instantiateItem loads a page's URL into its view and adds that view to
 * the container.
 */
package com.dalrivan.yztianxia.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalrivan.yztianxia.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class StringAdapter extends PagerAdapter{
	private List<String> mBanner;
	
    private Context mContext;
	
    /**
     * Runs parallel to mBanner: the view for page i sits at index i, and every setData rebuilds
     * the list.
     */
    private List<ImageView> mFocusImages = new ArrayList<ImageView>();
	
    public StringAdapter(Context context) {
		this.mContext = context;
	}
    
    public void setData(List<String> list){
		this.mBanner = list;
		
		// Read after mBanner is replaced, so a null list yields zero views and zero pages.
		int len = getCount();
		
		mFocusImages.clear();
		for (int i = 0; i < len; i++) {
			 ImageView iv = new ImageView(mContext);
	         iv.setScaleType(ImageView.ScaleType.FIT_XY);
	         mFocusImages.add(iv);
		}
		
		notifyDataSetChanged();
	}
	
	public String getItem(int position) {
		return mBanner.get(position);
	}
    
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;// 数据变化时让所有页面重新创建
    }
    
    public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public String getImageUrl(int position) {
		return getItem(position);
	}

	public Object instantiateItem(ViewGroup container, int position) {
		// The position must be below the size set by the last setData, which matches getCount.
		ImageView view = mFocusImages.get(position);
		String url = getImageUrl(position);
		AppUtils.setIcon(url, view, AppUtils.PIC_TYPE.NORMAL_PIC);
		container.addView(view);
		return view;
	}

	public int getCount() {
		return mBanner == null ? 0 : mBanner.size();
	}

	public void destroyItem(ViewGroup container, int position, Object object) {
		// The page's own view: after setData the list holds new views, which were never added.
		container.removeView((View) object);
	}

}
