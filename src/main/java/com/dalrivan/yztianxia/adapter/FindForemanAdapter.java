/*
 * Feeds a list of DesignerModel entries into an Android list view, one row per entry built from
 * the item_foreman layout. setData swaps in the list and asks the list to redraw, while getView
 * reuses recycled rows through a ViewHolder stored as each row's tag. Each bind writes the name,
 * type, avatar, a line joining years of work with hometown, the appointment and case counts, and
 * up to three case thumbnails. The holder looks up each child view once and keeps it for later
 * binds of the same row.
 */
package com.dalrivan.yztianxia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.model.DesignerModel;
import com.dalrivan.yztianxia.utils.AppUtils;

import java.util.List;

public class FindForemanAdapter extends BaseAdapter {

    /**
     * Used only to get the LayoutInflater for new rows.
     */
    private Context mContex;

    /**
     * Stored as passed in; null means getCount returns 0.
     */
    private List<DesignerModel> mDataList;

    public FindForemanAdapter(Context context) {
        super();
        mContex = context;
    }

    /**
     * Replaces the whole list and notifies the list view so it queries the count again and rebinds
     * the rows it shows.
     */
    public void setData(List<DesignerModel> list) {
        mDataList = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    /**
     * Position doubles as the id, so ids are not tied to a particular entry.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        // Without a recycled row, one is inflated without being attached and tagged with a new
        // holder; otherwise the tag yields the holder built earlier.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContex).inflate(R.layout.item_foreman, parent, false);
            mViewHolder = new ViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        DesignerModel item = mDataList.get(position);
        mViewHolder.getmUserNameView().setText(item.getName());
        mViewHolder.getmUserStyleView().setText(item.getType());
        AppUtils.setIcon(item.getThum(), mViewHolder.getmUserIconView(), AppUtils.PIC_TYPE.CIRCLE_AVATOR_PIC);
        // Years and hometown share one label, e.g. undergo 8 gives 从业8年 followed by the separator
        // and the hometown text.
        mViewHolder.getmUserAgeView().setText("从业" + item.getUndergo() + "年  |  " + item.getHometown());
        mViewHolder.getmYuYueCount().setText("预约" + item.getAppointment() + "次");
        mViewHolder.getmImageCountView().setText(item.getCasecount() + "套案例");

        // The case block and count show only when case images exist; otherwise both are GONE and
        // take no space.
        if (item.getCaseimgs() != null && item.getCaseimgs().size() > 0) {
            mViewHolder.getmDemoLayout().setVisibility(View.VISIBLE);
            mViewHolder.getmImageCountView().setVisibility(View.VISIBLE);

            // Slots are cleared to INVISIBLE before filling so a reused row shows none of the
            // previous entry's images, e.g. one url shows only the first slot.
            mViewHolder.getmImageShow1().setVisibility(View.INVISIBLE);
            mViewHolder.getmImageShow2().setVisibility(View.INVISIBLE);
            mViewHolder.getmImageShow3().setVisibility(View.INVISIBLE);
            // Indexes beyond 2 match no branch, so at most three thumbnails are shown however long
            // the list is.
            for (int i = 0; i < item.getCaseimgs().size(); i++) {
                String url = item.getCaseimgs().get(i);
                if (i == 0) {
                    mViewHolder.getmImageShow1().setVisibility(View.VISIBLE);
                    AppUtils.setIcon(url, mViewHolder.getmImageShow1(), AppUtils.PIC_TYPE.NORMAL_PIC);
                } else if (i == 1) {
                    mViewHolder.getmImageShow2().setVisibility(View.VISIBLE);
                    AppUtils.setIcon(url, mViewHolder.getmImageShow2(), AppUtils.PIC_TYPE.NORMAL_PIC);
                } else if (i == 2) {
                    mViewHolder.getmImageShow3().setVisibility(View.VISIBLE);
                    AppUtils.setIcon(url, mViewHolder.getmImageShow3(), AppUtils.PIC_TYPE.NORMAL_PIC);
                }
            }
        } else {
            mViewHolder.getmDemoLayout().setVisibility(View.GONE);
            mViewHolder.getmImageCountView().setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds one row's child views, each found by id on first request and then reused.
     */
    public class ViewHolder {

        private View mView;

        private ImageView mUserIconView;

        private TextView mUserNameView;
        private TextView mUserStyleView;
        private ImageView mIvStyleView;

        private TextView mUserAgeView;

        private TextView mYuYueCount;

        private ImageView mImageShow1;

        private ImageView mImageShow2;

        private ImageView mImageShow3;

        private TextView mImageCountView;

        private LinearLayout mDemoLayout;

        public ViewHolder(View view) {
            this.mView = view;
        }

        /**
         * Lazy lookup: the view is found on the first call and returned from the field afterwards.
         */
        public ImageView getmUserIconView() {
            if (mUserIconView == null)
                mUserIconView = (ImageView) mView.findViewById(R.id.user_icon);
            return mUserIconView;
        }

        public TextView getmUserNameView() {
            if (mUserNameView == null)
                mUserNameView = (TextView) mView.findViewById(R.id.user_name);
            return mUserNameView;
        }

        public TextView getmUserStyleView() {
            if (mUserStyleView == null)
                mUserStyleView = (TextView) mView.findViewById(R.id.user_style);
            return mUserStyleView;
        }

        public ImageView getmIvStyleView() {
            if (mIvStyleView == null)
                mIvStyleView = (ImageView) mView.findViewById(R.id.iv_style);
            return mIvStyleView;
        }

        public TextView getmUserAgeView() {
            if (mUserAgeView == null)
                mUserAgeView = (TextView) mView.findViewById(R.id.tv_age);
            return mUserAgeView;
        }

        public TextView getmYuYueCount() {
            if (mYuYueCount == null)
                mYuYueCount = (TextView) mView.findViewById(R.id.tv_count);
            return mYuYueCount;
        }

        public ImageView getmImageShow1() {
            if (mImageShow1 == null)
                mImageShow1 = (ImageView) mView.findViewById(R.id.iv_show1);
            return mImageShow1;
        }

        public ImageView getmImageShow2() {
            if (mImageShow2 == null)
                mImageShow2 = (ImageView) mView.findViewById(R.id.iv_show2);
            return mImageShow2;
        }

        public ImageView getmImageShow3() {
            if (mImageShow3 == null)
                mImageShow3 = (ImageView) mView.findViewById(R.id.iv_show3);
            return mImageShow3;
        }

        public TextView getmImageCountView() {
            if (mImageCountView == null)
                mImageCountView = (TextView) mView.findViewById(R.id.tv_demo_count);
            return mImageCountView;
        }

        public LinearLayout getmDemoLayout() {
            if (mDemoLayout == null)
                mDemoLayout = (LinearLayout) mView.findViewById(R.id.ll_demo);
            return mDemoLayout;
        }
    }
}
