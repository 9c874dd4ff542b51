/*
 * Backs a list of case rows, each inflated from item_case with a ViewHolder stored as the row's
 * tag and reused when the list recycles rows. A new row's image is sized once to the screen width.
 * Every call to getView rebinds the title wrapped in '#', the tags joined by commas, the layout
 * text and a thumbnail loaded through ImageLoader. The list passed to the constructor is kept as
 * given, and no method replaces it.
 */
package com.dalrivan.yztianxia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.model.CaseModel;
import com.dalrivan.yztianxia.utils.AppUtils;

import java.util.List;

public class CaseAdapter extends BaseAdapter {

    private List<CaseModel> mDataList = null;
    private Context mContex;

    public CaseAdapter(Context mContext, List<CaseModel> dataList) {
        this.mContex = mContext;
        mDataList = dataList;

    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView and getItem are never reached for it.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids are not stable if the list changes order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        // Sizing happens only when a row is inflated. Recycled rows keep the width they were given
        // then.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContex).inflate(R.layout.item_case, parent, false);
            mViewHolder = new ViewHolder(convertView);
            convertView.setTag(mViewHolder);
            // The image takes the full screen width with wrapped height, capped at five times the
            // width. With a 1080-pixel screen the cap is 5400 pixels.
            int screenWidth = AppUtils.getScreenWidth(mContex);
            ViewGroup.LayoutParams lp = mViewHolder.getmIconView().getLayoutParams();
            lp.width = screenWidth;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mViewHolder.getmIconView().setLayoutParams(lp);
            mViewHolder.getmIconView().setMaxWidth(screenWidth);
            mViewHolder.getmIconView().setMaxHeight(screenWidth * 5);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // Rebinding runs for both new and recycled rows, so a recycled row never shows the
        // previous item's data.
        setViewData(mViewHolder, position);
        return convertView;
    }

    private void setViewData(ViewHolder viewHolder, int position) {
        final CaseModel caseModel = mDataList.get(position);
        // A name "Loft" is shown as "#Loft#".
        viewHolder.getmTitleView().setText("#" + caseModel.getName() + "#");
        viewHolder.getmContentView().setText(getTagStr(caseModel.getTags()));
        viewHolder.getmTagView().setText(caseModel.getLayout());
        ImageLoader.getInstance().displayImage(caseModel.getThnum(), viewHolder.getmIconView());

    }

    /**
     * Joins the tags with commas and adds no trailing comma: {"a","b","c"} gives "a,b,c" and {"a"}
     * gives "a". A null or empty array gives an empty string.
     */
    private String getTagStr(String[] tag) {
        StringBuffer sb = new StringBuffer();
        if (tag != null && tag.length > 0) {
            for (int i = 0; i < tag.length; i++) {
                sb.append(tag[i]);
                if (i != tag.length - 1) {
                    sb.append(',');
                }
            }
            return sb.toString();
        }

        return "";
    }

    /**
     * Each view is found with findViewById on first access and cached, so each row does the lookup
     * at most once per child view.
     */
    public class ViewHolder {
        private View mView;
        private ImageView mIconView;
        private TextView mTitleView, mContentView, mTagView;

        public ViewHolder(View view) {
            mView = view;
        }

        public ImageView getmIconView() {
            if (mIconView == null) {
                mIconView = (ImageView) mView.findViewById(R.id.iv_icon);
            }
            return mIconView;
        }

        public TextView getmTitleView() {
            if (mTitleView == null) {
                mTitleView = (TextView) mView.findViewById(R.id.tv_name);
            }
            return mTitleView;
        }

        public TextView getmContentView() {
            if (mContentView == null) {
                mContentView = (TextView) mView.findViewById(R.id.tv_content);
            }
            return mContentView;
        }

        public TextView getmTagView() {
            if (mTagView == null) {
                mTagView = (TextView) mView.findViewById(R.id.tv_style);
            }
            return mTagView;
        }
    }
}
