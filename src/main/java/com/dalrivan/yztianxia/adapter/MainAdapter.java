/*
 * Feeds a ListView with a mixed list of ObjectModel rows, each tagged with one of five integer
 * types. The type picks the layout, the holder and how the row is bound. setData stores the list
 * by reference and triggers a refresh. getView inflates a type-specific layout when nothing is
 * recycled, caches a holder in the view's tag, then binds the row's payload cast to the class that
 * type expects. Activity rows carry a SlideModel and brand and goods rows a
 * MainBrandAndGoodsModel, while title rows read no payload and send a local broadcast when their
 * "more" text is tapped.
 */
package com.dalrivan.yztianxia.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.activity.MainActivity;
import com.dalrivan.yztianxia.model.MainBrandAndGoodsModel;
import com.dalrivan.yztianxia.model.ObjectModel;
import com.dalrivan.yztianxia.model.SlideModel;
import com.dalrivan.yztianxia.utils.AppUtils;

import java.util.List;

public class MainAdapter extends BaseAdapter {

    /**
     * Row type codes; getItemViewType returns them unchanged, so they must stay distinct and
     * within 0 to getViewTypeCount() - 1.
     */
    public static final int TITLE_BRAND_TYPE = 0;
    public static final int TITLE_GOODS_TYPE = 1;
    public static final int ACTIVITY_TYPE = 2;
    public static final int BRAND_TYPE = 3;
    public static final int GOODS_TYPE = 4;

    /**
     * Held by reference, not copied; changes the caller makes to this list appear only after
     * setData or notifyDataSetChanged runs again.
     */
    private List<ObjectModel> mDataList;
    private Context mContext;

    private boolean isShowDivider = true;

    public MainAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<ObjectModel> list) {
        mDataList = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero until setData is called, so the ListView never requests a position from a null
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
    public int getViewTypeCount() {
        // Must equal the number of type codes (0 through 4) so ListView keeps a separate recycle
        // pool for each layout.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        // The ObjectModel's own type is passed straight through, so every item must carry one of
        // the five codes above.
        return mDataList.get(position).getType();
    }

    @Override
    public boolean isEnabled(int position) {
        // Section titles are neither selectable nor clickable; every other type is.
        int type = mDataList.get(position).getType();
        if (type == TITLE_BRAND_TYPE || type == TITLE_GOODS_TYPE) {
            return false;
        } else {
            return true;
        }

    }

    public void setShowDivider(boolean isShow) {
        isShowDivider = isShow;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        Object mHolder;
        int type = getItemViewType(position);
        // Only a fresh row is inflated; a recycled view comes from the same type's pool, so its
        // tag already holds the matching holder.
        if (view == null) {
            switch (type) {
                case TITLE_BRAND_TYPE:
                case TITLE_GOODS_TYPE:
                    view = LayoutInflater.from(mContext).inflate(R.layout.item_main_title, viewGroup, false);
                    TitleHolder mTitleHolder = new TitleHolder(view);
                    view.setTag(mTitleHolder);
                    break;
                case ACTIVITY_TYPE:
                    view = LayoutInflater.from(mContext).inflate(R.layout.item_activity, viewGroup, false);
                    ActivityHolder mActivityHolder = new ActivityHolder(view);
                    view.setTag(mActivityHolder);
                    // Activity images take the full screen width, with height left to the content
                    // but capped at five widths, e.g. 5400 px on a 1080 px wide screen.
                    int screenWidth = AppUtils.getScreenWidth(mContext);
                    ViewGroup.LayoutParams lp = mActivityHolder.mActivityView.getLayoutParams();
                    lp.width = screenWidth;
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    mActivityHolder.mActivityView.setLayoutParams(lp);
                    mActivityHolder.mActivityView.setMaxWidth(screenWidth);
                    mActivityHolder.mActivityView.setMaxHeight(screenWidth * 5);
                    // Divider visibility is decided here, at inflation, from isShowDivider at that
                    // moment; recycled activity rows keep whatever was set when they were created.
                    if (isShowDivider) {
                        mActivityHolder.mLineView.setVisibility(View.VISIBLE);
                    } else {
                        mActivityHolder.mLineView.setVisibility(View.GONE);
                    }
                    break;
                case BRAND_TYPE:
                    view = LayoutInflater.from(mContext).inflate(R.layout.item_brand, viewGroup, false);
                    BrandHolder mBrandHolder = new BrandHolder(view);
                    view.setTag(mBrandHolder);
                    break;
                case GOODS_TYPE:
                    view = LayoutInflater.from(mContext).inflate(R.layout.item_goods, viewGroup, false);
                    GoodsHolder mGoodsHolder = new GoodsHolder(view);
                    view.setTag(mGoodsHolder);
                    break;
            }
        }
        // Binding runs for both new and recycled rows, so every per-item field is set below,
        // including visibility.
        ObjectModel model = mDataList.get(position);
        switch (type) {
            case ACTIVITY_TYPE:
                mHolder = view.getTag();
                // The payload cast must match the type: a payload that is not a SlideModel throws
                // ClassCastException here.
                AppUtils.setIcon(((SlideModel) model.getObj()).getImg(),
                        ((ActivityHolder) mHolder).mActivityView, AppUtils.PIC_TYPE.NORMAL_PIC);
                break;
            case BRAND_TYPE:
                mHolder = view.getTag();
                MainBrandAndGoodsModel brandModel = (MainBrandAndGoodsModel) model.getObj();
                // The slogan goes into mTitleView and the title into mInfoView. The discount gets
                // a percent sign appended, e.g. a preferential of 85 reads "85%", and both prices
                // get a "￥" prefix.
                AppUtils.setIcon(brandModel.getLog(), ((BrandHolder) mHolder).mIconView, AppUtils.PIC_TYPE.NORMAL_PIC);
                ((BrandHolder) mHolder).mTitleView.setText(brandModel.getSlogan());
                ((BrandHolder) mHolder).mInfoView.setText(brandModel.getTitle());
                ((BrandHolder) mHolder).mZkView.setText(brandModel.getPreferential() + "%");
                ((BrandHolder) mHolder).mPriceView.setText("￥" + brandModel.getSprice());
                ((BrandHolder) mHolder).mSubPriceView.setText("￥" + brandModel.getPrice());
                // The price block is visible only when the price parses to zero and hidden
                // otherwise, so a recycled row never keeps the previous item's state.
                if (Float.valueOf(brandModel.getPrice()) == 0) {
                    ((BrandHolder) mHolder).mPriceLayout.setVisibility(View.VISIBLE);
                } else {
                    ((BrandHolder) mHolder).mPriceLayout.setVisibility(View.GONE);
                }
                // The remaining count is formatted into R.string.str_count and shown only for
                // activity items; hiding it otherwise keeps a recycled row from showing another
                // item's count.
                int counts = brandModel.getSynum();
                if (brandModel.isActivity()) {
                    ((BrandHolder) mHolder).mCountView.setVisibility(View.VISIBLE);
                    ((BrandHolder) mHolder).mCountView.setText(String.format(mContext.getResources().getString(R.string.str_count), counts));
                } else {
                    ((BrandHolder) mHolder).mCountView.setVisibility(View.GONE);
                }
                break;
            case GOODS_TYPE:
                mHolder = view.getTag();
                MainBrandAndGoodsModel goodsModel = (MainBrandAndGoodsModel) model.getObj();
                // Goods rows prefix the discount with its preferential_title and have no second
                // price or price block.
                AppUtils.setIcon(goodsModel.getLog(), ((GoodsHolder) mHolder).mIconView, AppUtils.PIC_TYPE.NORMAL_PIC);
                ((GoodsHolder) mHolder).mTitleView.setText(goodsModel.getSlogan());
                ((GoodsHolder) mHolder).mInfoView.setText(goodsModel.getTitle());
                ((GoodsHolder) mHolder).mZkView.setText(goodsModel.getPreferential_title() + goodsModel.getPreferential() + "%");
                ((GoodsHolder) mHolder).mPriceView.setText("￥" + goodsModel.getSprice());
                // Reuses the counts local declared in the brand case, since the whole switch body
                // shares one scope.
                counts = goodsModel.getSynum();
                if (goodsModel.isActivity()) {
                    ((GoodsHolder) mHolder).mCountView.setVisibility(View.VISIBLE);
                    ((GoodsHolder) mHolder).mCountView.setText(String.format(mContext.getResources().getString(R.string.str_count), counts));
                } else {
                    ((GoodsHolder) mHolder).mCountView.setVisibility(View.GONE);
                }
                break;
            case TITLE_BRAND_TYPE:
                // Both title types share one layout, so colour, text, icon and click target are
                // all set on every bind; a recycled title view may have shown the other section.
                mHolder = view.getTag();
                ((TitleHolder) mHolder).mLineView.setBackgroundColor(mContext.getResources().getColor(R.color._e4630d));
                ((TitleHolder) mHolder).mTitleView.setText(R.string.str_brand_title);
                Drawable brandDrawable = mContext.getResources().getDrawable(R.drawable.ic_brand_more);
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to
                // its minimum size first; without them the icon would have zero size.
                brandDrawable.setBounds(0, 0, brandDrawable.getMinimumWidth(), brandDrawable.getMinimumHeight());
                ((TitleHolder) mHolder).mMoreView.setCompoundDrawables(null, null, brandDrawable, null);
                ((TitleHolder) mHolder).mMoreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping "more" sends MainActivity.ACTION_DISCOUNT through
                        // LocalBroadcastManager with dicount_index 0 for the brand section. Only
                        // receivers registered with the same local manager in this process get it,
                        // and each bind replaces the previous listener.
                        Intent intent = new Intent();
                        intent.setAction(MainActivity.ACTION_DISCOUNT);
                        intent.putExtra("dicount_index", 0);
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    }
                });
                break;
            case TITLE_GOODS_TYPE:
                mHolder = view.getTag();
                ((TitleHolder) mHolder).mLineView.setBackgroundColor(mContext.getResources().getColor(R.color._ffb400));
                ((TitleHolder) mHolder).mTitleView.setText(R.string.str_goods_title);
                Drawable goodsDrawable = mContext.getResources().getDrawable(R.drawable.ic_goods_more);
                goodsDrawable.setBounds(0, 0, goodsDrawable.getMinimumWidth(), goodsDrawable.getMinimumHeight());
                ((TitleHolder) mHolder).mMoreView.setCompoundDrawables(null, null, goodsDrawable, null);
                ((TitleHolder) mHolder).mMoreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setAction(MainActivity.ACTION_DISCOUNT);
                        // Index 1 marks the goods section, mirroring 0 for brands.
                        intent.putExtra("dicount_index", 1);
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    }
                });
                break;
        }

        return view;
    }

    /**
     * Looks up a goods row's views once at inflation, so binding avoids repeated findViewById
     * calls.
     */
    public class GoodsHolder {
        public GoodsHolder(View view) {
            mTitleView = (TextView) view.findViewById(R.id.tv_info);
            mInfoView = (TextView) view.findViewById(R.id.tv_title);
            mZkView = (TextView) view.findViewById(R.id.tv_zk);
            mPriceView = (TextView) view.findViewById(R.id.tv_price);
            mCountView = (TextView) view.findViewById(R.id.tv_numb);
            mBuyView = (ImageView) view.findViewById(R.id.btn_buy);
            mIconView = (ImageView) view.findViewById(R.id.iv_icon);
        }

        public TextView mTitleView;
        public TextView mInfoView;
        public TextView mZkView;
        public TextView mPriceView;
        public TextView mCountView;
        public ImageView mBuyView;
        public ImageView mIconView;
    }

    /**
     * Same lookups as GoodsHolder, plus the second price text and the price block whose visibility
     * follows the price.
     */
    public class BrandHolder {
        public BrandHolder(View view) {
            mTitleView = (TextView) view.findViewById(R.id.tv_info);
            mInfoView = (TextView) view.findViewById(R.id.tv_title);
            mZkView = (TextView) view.findViewById(R.id.tv_zk);
            mPriceView = (TextView) view.findViewById(R.id.tv_price);
            mSubPriceView = (TextView) view.findViewById(R.id.tv_zk_price);
            mCountView = (TextView) view.findViewById(R.id.tv_numb);
            mBuyView = (ImageView) view.findViewById(R.id.btn_buy);
            mIconView = (ImageView) view.findViewById(R.id.iv_icon);
            mPriceLayout = (RelativeLayout) view.findViewById(R.id.rl_price);
        }

        public TextView mTitleView;
        public TextView mInfoView;
        public TextView mZkView;
        public TextView mPriceView;
        public TextView mSubPriceView;
        public TextView mCountView;
        public ImageView mBuyView;
        public ImageView mIconView;
        public RelativeLayout mPriceLayout;
    }

    /**
     * Holds the colour bar, heading and "more" text shared by both section title types.
     */
    public class TitleHolder {
        public TitleHolder(View view) {
            mTitleView = (TextView) view.findViewById(R.id.tv_title);
            mLineView = view.findViewById(R.id.line_view);
            mMoreView = (TextView) view.findViewById(R.id.tv_more);
        }

        public TextView mTitleView;
        public View mLineView;
        public TextView mMoreView;
    }

    /**
     * Holds the banner image resized in getView and the divider toggled by isShowDivider.
     */
    public class ActivityHolder {
        public ActivityHolder(View view) {
            mActivityView = (ImageView) view.findViewById(R.id.iv_activity);
            mLineView = view.findViewById(R.id.line);
        }

        public ImageView mActivityView;
        public View mLineView;
    }

}
