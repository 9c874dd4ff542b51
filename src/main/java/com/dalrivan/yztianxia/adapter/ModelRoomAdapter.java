/*
 * Shows a list of ModelRoomModel entries, each row with a thumbnail, a "#name#" heading, title,
 * tag, and the author's avatar, name and user type. setData replaces the list by reference and
 * refreshes. getView inflates item_model_room only when no view is recycled and keeps a ViewHolder
 * in the tag. The holder finds each child view on first access and caches it, so each lookup runs
 * at most once per row view.
 */
package com.dalrivan.yztianxia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.model.ModelRoomModel;
import com.dalrivan.yztianxia.utils.AppUtils;

import java.util.List;

public class ModelRoomAdapter extends BaseAdapter {

    private Context mContex;
    private List<ModelRoomModel> mDataList;

    public ModelRoomAdapter(Context context) {
        mContex = context;
    }

    public void setData(List<ModelRoomModel> list) {
        mDataList = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero until setData runs, which keeps ListView from calling getItem or getView on a null
        // list.
        return null == mDataList ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int i) {
        return mDataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder mViewHolder;
        if (view == null) {
            view = LayoutInflater.from(mContex).inflate(R.layout.item_model_room, viewGroup, false);
            mViewHolder = new ViewHolder(view);
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder)view.getTag();
        }

        ModelRoomModel model = mDataList.get(i);

        // The thumbnail uses the plain picture style, while the author avatar below uses the
        // circular style.
        AppUtils.setIcon(model.getThunm(),mViewHolder.getmIconView(), AppUtils.PIC_TYPE.NORMAL_PIC);
        mViewHolder.getmTitleView().setText("#"+model.getName()+"#");
        mViewHolder.getmContentView().setText(model.getTitle());
        mViewHolder.getmStyleView().setText(model.getTag());
        mViewHolder.getmUserNameView().setText(model.getUname());
        AppUtils.setIcon(model.getUthunm(),mViewHolder.getmUserIconView(),AppUtils.PIC_TYPE.CIRCLE_AVATOR_PIC);
        // Must follow the setText above: setText resets the name, then append adds the type, e.g.
        // name "A" and type "B" read "A | B".
        mViewHolder.getmUserNameView().append(" | "+model.getUtype());
        return view;
    }

    /**
     * Stores only the row view. Each getter runs findViewById on its first call and returns the
     * cached view afterwards, while an id that is not found yields null and is looked up again on
     * the next call.
     */
    public class ViewHolder {
        private View mView;
        private ImageView mIconView;
        private TextView mTitleView;
        private TextView mContentView;
        private TextView mStyleView;
        private ImageView mUserIconView;
        private TextView mUserNameView;

        public ViewHolder(View view) {
            mView = view;
        }

        public ImageView getmIconView() {
            if (null == mIconView) {
                mIconView = (ImageView) mView.findViewById(R.id.iv_icon);
            }
            return mIconView;
        }

        public TextView getmTitleView() {
            if (null == mTitleView) {
                mTitleView = (TextView) mView.findViewById(R.id.tv_name);
            }
            return mTitleView;
        }

        public TextView getmContentView() {
            if (null == mContentView) {
                mContentView = (TextView) mView.findViewById(R.id.tv_content);
            }
            return mContentView;
        }

        public TextView getmStyleView() {
            if (null == mStyleView) {
                mStyleView = (TextView) mView.findViewById(R.id.tv_style);
            }
            return mStyleView;
        }

        public ImageView getmUserIconView() {
            if (null == mUserIconView) {
                mUserIconView = (ImageView) mView.findViewById(R.id.iv_user_icon);
            }
            return mUserIconView;
        }

        public TextView getmUserNameView() {
            if (null == mUserNameView) {
                mUserNameView = (TextView) mView.findViewById(R.id.tv_user_name);
            }
            return mUserNameView;
        }


    }
}
