/*
 * Shows help articles with image, title, text, date and counts for favourites, replies and likes.
 * Each row's like and favourite icons follow the item's state flags. Tapping the reply count opens
 * the comment list. Tapping like or favourite sends the user to login when not logged in;
 * otherwise it sends a toggle request to the server. A successful reply writes the new state and
 * count into the same model object in the list, then notifyDataSetChanged rebinds the rows so the
 * change appears. setData swaps in a new list and refreshes.
 */
package com.dalrivan.yztianxia.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.core.android.utils.AndroidUtils;
import com.android.volley.Request;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.http.HttpUtil;
import com.dalrivan.yztianxia.http.request.RequestUrl;
import com.dalrivan.yztianxia.interf.OnVolleyCallBackListener;
import com.dalrivan.yztianxia.model.ChoiceHelpModel;
import com.dalrivan.yztianxia.parser.BaseParser;
import com.dalrivan.yztianxia.parser.FavParser;
import com.dalrivan.yztianxia.utils.AppUtils;
import com.dalrivan.yztianxia.utils.JumpUtil;
import com.dalrivan.yztianxia.utils.Variable;

import java.util.List;

import org.json.JSONObject;

public class ChoiceHelpAdapter extends BaseAdapter {

    private List<ChoiceHelpModel> mDataList = null;
    private Context mContex;

    public ChoiceHelpAdapter(Context mContext) {
        this.mContex = mContext;

    }

    /**
     * Replaces the list reference and refreshes. Passing null shows an empty list.
     */
    public void setData(List<ChoiceHelpModel> data) {
        this.mDataList = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        // The image width is set only for freshly inflated rows. Recycled rows already carry it.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContex).inflate(R.layout.item_choice_help, parent, false);
            mViewHolder = new ViewHolder(convertView);
            convertView.setTag(mViewHolder);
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
        // The item is final so the three click listeners below capture it. Because they are
        // reassigned on every bind, a recycled row always acts on its current item.
        final ChoiceHelpModel item = mDataList.get(position);
        AppUtils.setIcon(item.getThnum(), mViewHolder.getmIconView(), AppUtils.PIC_TYPE.NORMAL_PIC);
        mViewHolder.getmContentView().setText(item.getStr());
        mViewHolder.getmTitleView().setText(item.getTitle());
        // The add time is turned into a Long and passed to the shared year-month-day DateFormat,
        // which treats a Number as milliseconds since the epoch.
        mViewHolder.getmTimeView().setText(AppUtils.simpleDateFormat_YY_MM_DD.format(Long.valueOf(item.getAdd_time())));
        mViewHolder.getmFavView().setText(item.getCollection());
        mViewHolder.getmMessageView().setText(item.getReplycount());
        mViewHolder.getmZanView().setText(item.getPraise());
        // A collection flag of 0 gets the outlined icon; any other value gets the filled one.
        // setBounds is needed because setCompoundDrawables draws a drawable only at bounds already
        // set on it.
        if (item.getIscollection() == 0) {
            Drawable mDrawable = mContex.getResources().getDrawable(R.drawable.ic_fav_n);
            mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
            mViewHolder.getmFavView().setCompoundDrawables(mDrawable, null, null, null);
        } else {
            Drawable mDrawable = mContex.getResources().getDrawable(R.drawable.ic_fav_p);
            mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
            mViewHolder.getmFavView().setCompoundDrawables(mDrawable, null, null, null);
        }
        // Same rule for likes: 0 shows the outlined icon, and any other value shows the filled
        // one.
        if (item.getIspraise() == 0) {
            Drawable mDrawable = mContex.getResources().getDrawable(R.drawable.ic_zan_n);
            mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
            mViewHolder.getmZanView().setCompoundDrawables(mDrawable, null, null, null);
        } else {
            Drawable mDrawable = mContex.getResources().getDrawable(R.drawable.ic_zan_p);
            mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
            mViewHolder.getmZanView().setCompoundDrawables(mDrawable, null, null, null);
        }
        mViewHolder.getmMessageView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                JumpUtil.commentsListAct(mContex, item.getId());
            }
        });
        mViewHolder.getmFavView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Login is checked when the user taps, not when the row is bound, so logging in
                // later takes effect without a rebind.
                if (!Variable.getInstance().isLogin()) {
                    JumpUtil.intentToLoginAct(mContex);
                } else {
                    requestFav(item.getId(), item);
                }
            }
        });
        mViewHolder.getmZanView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!Variable.getInstance().isLogin()) {
                    JumpUtil.intentToLoginAct(mContex);
                } else {
                    requestZan(item.getId(), item);
                }
            }
        });
        return convertView;
    }

    private void requestZan(String id, final ChoiceHelpModel item) {
        Request<BaseParser> mVolleyRequest = RequestUrl.getZanRequest(id, "1", new BaseParser(), new OnVolleyCallBackListener() {

            @Override
            public void onRequestCallBack(BaseParser parser) {
                if (parser.getCode() == BaseParser.SUCCESS) {
                    // A successful reply carries a "res" object with "type" and "count". Type "1"
                    // marks the item liked and type "2" clears it; the new count replaces the
                    // praise text in both cases. Any other type leaves the item unchanged but
                    // still refreshes the list.
                    JSONObject obj = parser.getObj().optJSONObject("res");
                    String type = obj.optString("type");
                    String count = obj.optString("count");
                    if ("1".equals(type)) {// 赞
                        item.setIspraise(1);
                        item.setPraise(count);
                        AndroidUtils.toastSuccess(mContex, "点赞成功");
                    } else if ("2".equals(type)) {// 取消赞
                        item.setIspraise(0);
                        item.setPraise(count);
                        AndroidUtils.toastSuccess(mContex, "取消点赞");
                    }
                    // The refresh rebinds every visible row, which redraws the icon from the
                    // changed flag.
                    notifyDataSetChanged();
                } else {
                    // A failed reply shows the server message as given, with no fallback text.
                    Toast.makeText(mContex, parser.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        HttpUtil.addRequest(mVolleyRequest);

    }

    private void requestFav(String id, final ChoiceHelpModel item) {
        // No parser is passed here, yet the callback casts to FavParser, so this depends on
        // getFavArticleRequest building its request with a FavParser.
        Request<BaseParser> mVolleyRequest = RequestUrl.getFavArticleRequest(id, new OnVolleyCallBackListener() {

            @Override
            public void onRequestCallBack(BaseParser parser) {
                if (parser.getCode() == BaseParser.SUCCESS) {
                    FavParser mFavParser = (FavParser) parser;
                    // isFaved decides the flag, 1 or 0, and the parser's count replaces the
                    // favourite text either way.
                    if (mFavParser.isFaved()) {
                        item.setIscollection(1);
                        item.setCollection(mFavParser.getCount());
                        AndroidUtils.toastSuccess(mContex, "收藏成功");
                    } else {
                        item.setIscollection(0);
                        item.setCollection(mFavParser.getCount());
                        AndroidUtils.toastSuccess(mContex, "取消收藏");
                    }
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(mContex, parser.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        HttpUtil.addRequest(mVolleyRequest);

    }

    /**
     * Each child view is found on first access and then cached, so a row looks up each of its
     * seven views at most once.
     */
    public class ViewHolder {
        private View mView;
        private ImageView mIconView;
        private TextView mTitleView, mContentView, mTimeView, mMessageView, mZanView, mFavView;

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
                mTitleView = (TextView) mView.findViewById(R.id.tv_title);
            }
            return mTitleView;
        }

        public TextView getmContentView() {
            if (mContentView == null) {
                mContentView = (TextView) mView.findViewById(R.id.tv_content);
            }
            return mContentView;
        }

        public TextView getmTimeView() {
            if (mTimeView == null) {
                mTimeView = (TextView) mView.findViewById(R.id.tv_time);
            }
            return mTimeView;
        }

        public TextView getmMessageView() {
            if (mMessageView == null) {
                mMessageView = (TextView) mView.findViewById(R.id.tv_message);
            }
            return mMessageView;
        }

        public TextView getmZanView() {
            if (mZanView == null) {
                mZanView = (TextView) mView.findViewById(R.id.tv_zan);
            }
            return mZanView;
        }

        public TextView getmFavView() {
            if (mFavView == null) {
                mFavView = (TextView) mView.findViewById(R.id.tv_fav);
            }
            return mFavView;
        }
    }
}
