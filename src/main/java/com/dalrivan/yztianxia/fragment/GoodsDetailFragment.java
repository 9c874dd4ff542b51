/*
 * Shows one goods or brand item. It reads an id and a type from the host activity's intent,
 * requests the detail, and fills a list header with several parts: an image pager with dot
 * indicators, prices, sales figures, the validity period, the nearest shop with a map, and service
 * and content images. The bottom bar and the title bar's right icon scroll within the header or
 * open the cart and ordering. Cart and purchase both go through a quantity dialog, then either an
 * add-to-cart request or an order check followed by order creation. mGoodsDetail is set only when
 * a detail response arrives, and the map, nearby-shop and quantity-dialog handlers skip their work
 * until it is set. The map view is driven through the fragment's resume, pause and destroy
 * callbacks.
 */
package com.dalrivan.yztianxia.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.core.android.dialog.AbsBaseDialog;
import com.core.android.dialog.BaseDialog;
import com.core.android.utils.AndroidUtils;
import com.core.android.utils.DensityUtil;
import com.android.volley.Request;
import com.core.android.widget.MySubViewPager;
import com.core.android.widget.pulltorefresh.PullToRefreshBase;
import com.google.gson.Gson;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.activity.SubActivity;
import com.dalrivan.yztianxia.activity.SubActivityTitle;
import com.dalrivan.yztianxia.adapter.MainAdapter;
import com.dalrivan.yztianxia.adapter.StringAdapter;
import com.dalrivan.yztianxia.app.EasyDecorationApp;
import com.dalrivan.yztianxia.http.HttpUtil;
import com.dalrivan.yztianxia.http.request.InitDataRequest;
import com.dalrivan.yztianxia.http.request.RequestUrl;
import com.dalrivan.yztianxia.interf.OnVolleyCallBackListener;
import com.dalrivan.yztianxia.model.InitDataModel;
import com.dalrivan.yztianxia.model.MainBrandAndGoodsModel;
import com.dalrivan.yztianxia.model.ObjectModel;
import com.dalrivan.yztianxia.model.OrderCheckModel;
import com.dalrivan.yztianxia.model.ShopModel;
import com.dalrivan.yztianxia.model.SlideModel;
import com.dalrivan.yztianxia.parser.BaseParser;
import com.dalrivan.yztianxia.parser.GoodsParser;
import com.dalrivan.yztianxia.parser.OrderCheckParser;
import com.dalrivan.yztianxia.utils.AppUtils;
import com.dalrivan.yztianxia.utils.JumpUtil;
import com.dalrivan.yztianxia.utils.Variable;
import com.dalrivan.yztianxia.view.GoodsDetailContentView;
import com.dalrivan.yztianxia.view.GoodsDetailServiceLayout;
import com.dalrivan.yztianxia.view.ShopCarEditDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Extends the shared list fragment, whose ListView holds the header built in getListHeaderView
 * above the related-goods rows; the fragment also handles each click it registers itself for.
 */
public class GoodsDetailFragment extends BaseListFragment<ListView> implements View.OnClickListener {

    /**
     * Image pager in the header; its current page also decides whether the host may finish, see
     * mOnFinishListener.
     */
    private MySubViewPager mViewPager;
    /**
     * Holds one dot ImageView per image; setViewData rebuilds the dots and updateFocusChanged
     * recolors them.
     */
    private LinearLayout mFocusIndexView;

    /**
     * Backing rows for the related-goods list, each wrapped with MainAdapter.GOODS_TYPE; created
     * in onActivityCreated.
     */
    private List<ObjectModel> mDataList;
    private MainAdapter mAdapter;

    private TextView firstShopView, firstAddressView;

    private ImageView shopTopView;

    ImageView logoView;
    private TextView titleView, priceView, restView, restView2, dateView, subPriceView, discountView;
    private TextView addressView;

    private GoodsDetailServiceLayout serviceLayout;

    private ImageView flowView;

    private ImageView safeView;

    private ImageView couponView;

    private ImageView toTopView;

    private GoodsDetailContentView contentLayout;

    private View shopCarBtn, shopBtn, buyBtn, guideBtn;
    private View relationLayout, nearbyLayout, phoneView;

    /**
     * Supplies the pager's pages from the detail's image list; its count bounds the dot index in
     * updateFocusChanged.
     */
    private StringAdapter picAdapter;

    /**
     * Page of related goods to request next; starts at 1, is reset to 1 on refresh and is advanced
     * by the related-goods response handler.
     */
    private int pageIndex = 1;
    /**
     * Set once a related-goods page comes back shorter than RequestUrl.PAGE_NUM, which stops
     * onLastItemVisible from loading more.
     */
    private boolean isLastPage;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goods_detail2, container, false);
        initListView(view);

        initBottomView(view);
        // The host must be both a SubActivityTitle and a SubActivity or these casts fail; the
        // title bar's right icon becomes the cart entry.
        shopTopView = ((SubActivityTitle) getActivity()).getRightView();
        shopTopView.setImageResource(R.drawable.btn_shop_selector);
        shopTopView.setOnClickListener(this);
        ((SubActivity) getActivity()).setOnFinishListener(mOnFinishListener);
        // Wraps the inflated layout in the base class's page-loading view, which setPageLoading
        // and setPageLoaded toggle.
        return onCreatePageLoadView(view);
    }

    private void initBottomView(View view) {
        shopCarBtn = view.findViewById(R.id.fragment_brand_detail_shopcar_btn);
        shopCarBtn.setOnClickListener(this);
        shopBtn = view.findViewById(R.id.fragment_brand_detail_shop_btn);
        shopBtn.setOnClickListener(this);
        guideBtn = view.findViewById(R.id.fragment_brand_detail_guide_btn);
        guideBtn.setOnClickListener(this);
        buyBtn = view.findViewById(R.id.fragment_brand_detail_buy_btn);
        buyBtn.setOnClickListener(this);

        toTopView = (ImageView) view.findViewById(R.id.fragment_goods_detail_top_view);
        toTopView.setOnClickListener(this);
    }

    @Override
    protected View getListHeaderView() {
        // Inflated against the list so the header gets list layout params, but it is not attached
        // here; the returned view serves as the list header.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_brand_detail_top, mlistview.getRefreshableView(), false);

        picAdapter = new StringAdapter(getActivity());
        mViewPager = (MySubViewPager) view.findViewById(R.id.viewpager);
        mFocusIndexView = (LinearLayout) view.findViewById(R.id.points);
        // The dots follow the selected page through mOnPageChangeListener; the adapter stays empty
        // until setViewData hands it images.
        mViewPager.addOnPageChangeListener(mOnPageChangeListener);
        mViewPager.setAdapter(picAdapter);

        logoView = (ImageView) view.findViewById(R.id.fragment_brand_detail_logo_view);
        titleView = (TextView) view.findViewById(R.id.fragment_brand_detail_title_view);
        discountView = (TextView) view.findViewById(R.id.fragment_brand_detail_discount_view);
        priceView = (TextView) view.findViewById(R.id.fragment_brand_detail_price_view);
        subPriceView = (TextView) view.findViewById(R.id.fragment_brand_detail_subprice_view);
        mSubPriceLayout = (RelativeLayout) view.findViewById(R.id.fragment_brand_detail_subprice_layout);
        restView = (TextView) view.findViewById(R.id.fragment_brand_detail_rest_view);
        restView2 = (TextView) view.findViewById(R.id.fragment_brand_detail_rest2_view);
        dateView = (TextView) view.findViewById(R.id.fragment_brand_detail_usetime_view);

        phoneView = view.findViewById(R.id.fragment_brand_detail_phone_view);
        phoneView.setOnClickListener(this);
        addressView = (TextView) view.findViewById(R.id.fragment_brand_detail_adress_view);

        safeView = (ImageView) view.findViewById(R.id.fragment_brand_detail_safe_view);
        serviceLayout = (GoodsDetailServiceLayout) view.findViewById(R.id.fragment_goods_detail_serviceguide_view);

        contentLayout = (GoodsDetailContentView) view.findViewById(R.id.fragment_goods_detail_contentgroupview);
        flowView = (ImageView) view.findViewById(R.id.fragment_goods_detail_useflow_view);

        firstShopView = (TextView) view.findViewById(R.id.fragment_goods_detail_nearby_titleview);
        firstAddressView = (TextView) view.findViewById(R.id.fragment_goods_detail_nearby_addressview);
        relationLayout = view.findViewById(R.id.fragment_goods_detail_relationLayout);
        nearbyLayout = view.findViewById(R.id.fragment_goods_detail_nearby_layout);
        nearbyLayout.setOnClickListener(this);

        mapView = (MapView) view.findViewById(R.id.fragment_goods_detail_mapView);
        // Zoom buttons are hidden; the map's center, zoom and markers are set only once a detail
        // arrives.
        mapView.showZoomControls(false);
        mBaiduMap = mapView.getMap();
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }

            @Override
            public void onMapClick(LatLng latLng) {
                // A tap anywhere on the map opens the shop map screen, but only after a detail
                // with nearby shops has loaded.
                if (mGoodsDetail != null && mGoodsDetail.getNearshop() != null) {
                    JumpUtil.mapDetailActivity(getActivity(), mGoodsDetail.getNearshop());
                }
            }
        });
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                LatLng ll = marker.getPosition();

                String title = marker.getTitle();

                // A marker tap hands its position and the shop name stored as its title to an
                // external map app; returning true marks the event as consumed.
                JumpUtil.intentToMapApp(getActivity(), ll, title);
                return true;
            }
        });
        // The related section starts hidden, and nothing in this class makes it visible again.
        relationLayout.setVisibility(View.GONE);

        // No footer while nothing is loaded; the related-goods handler adds it back when a full
        // page arrives.
        mlistview.removeFooterView();
        return view;
    }

    private RelativeLayout mSubPriceLayout;
    private MapView mapView;

    @Override
    public void onClick(View view) {
        // Viewing the cart needs a login; without one the login screen opens instead.
        if (view.equals(shopTopView)) {
            if (!Variable.getInstance().isLogin()) {
                JumpUtil.intentToLoginAct(getActivity());
            } else {
                JumpUtil.shopCarActivity(getActivity());
            }

        } else if (view.equals(toTopView)) {
            // Returns to row 0, the top of the header.
            mlistview.getRefreshableView().setSelection(0);
        } else if (view.equals(shopBtn)) {
            // Keeps row 0 (the header) selected but puts its top 650dp above the list top,
            // scrolling that far into the header; at a density of 2 the offset is -1300 px.
            mlistview.getRefreshableView().setSelectionFromTop(0, -DensityUtil.dip2px(getActivity(), 650));
        } else if (view.equals(shopCarBtn)) {
            // Adding to the cart and buying both need a login and open the same quantity dialog,
            // differing only in the flag passed.
            if (!isLoginState()) {
                jumpToLoginAct();
            } else {
                showShopCarDialog(true);
            }
        } else if (view.equals(guideBtn)) {
            // Same scroll as the shop button, but 360dp into the header.
            mlistview.getRefreshableView().setSelectionFromTop(0, -DensityUtil.dip2px(getActivity(), 360));
        } else if (view.equals(buyBtn)) {
            if (!isLoginState()) {
                jumpToLoginAct();
            } else {
                showShopCarDialog(false);
            }
        } else if (view.equals(phoneView)) {
            // The tag holds the first nearby shop's phone, set in setViewData; before that it is
            // null and the tap does nothing.
            if (phoneView.getTag() != null) {
                String phoneStr = phoneView.getTag().toString().trim();
                if (!TextUtils.isEmpty(phoneStr)) {
                    callPhoneDialog("提示", phoneStr);
                } else {
                    AndroidUtils.toastWarnning(getActivity(), "获取电话号码失败");
                }
            }
        } else if (view.equals(shopTopView)) {
            JumpUtil.shopCarActivity(getActivity());
        } else if (view.equals(nearbyLayout)) {
            // Opens the shop map screen with all nearby shops, once the detail has loaded.
            if (mGoodsDetail != null && mGoodsDetail.getNearshop() != null)
                JumpUtil.mapDetailActivity(getActivity(), mGoodsDetail.getNearshop());
        }
    }

    /**
     * Shows a confirm dialog with the number centered as its text; only the right button dials.
     * The dialog is shown before its title, buttons and text are set.
     */
    public void callPhoneDialog(String title, final String mobile) {
        BaseDialog baseDialog = new BaseDialog(getActivity());
        baseDialog.show();
        baseDialog.setTitleText(title);
        baseDialog.setBtnName(null, "取消", "呼叫");
        baseDialog.setContent(mobile);
        baseDialog.getContentView().setGravity(Gravity.CENTER);
        baseDialog.setDialogRightBtnOnClickListener(new AbsBaseDialog.DialogRightBtnOnClickListener() {
            @Override
            public void onButtonClick(View rightBtn) {
                AppUtils.openCallPhone(getActivity(), mobile);
            }
        });
    }

    /**
     * 添加到购物车
     *
     * @param id
     * @param numb
     */
    private void addShopData(String id, String numb) {
        // Login is checked again before the request is built.
        if (!isLoginState()) {
            jumpToLoginAct();
        } else {
            Request<BaseParser> request = RequestUrl.addShopCarListRequest(id, numb, new BaseParser(), new OnVolleyCallBackListener() {
                @Override
                public void onRequestCallBack(BaseParser parser) {
                    // A non-empty server message is shown as a warning whatever the code; the
                    // success and failure toasts appear only when the message is empty.
                    if (!TextUtils.isEmpty(parser.getMsg())) {
                        AndroidUtils.toastWarnning(getActivity(), parser.getMsg());
                    } else {
                        if (parser.getCode() == BaseParser.SUCCESS) {
                            AndroidUtils.toastSuccess(getActivity(), "添加购物车成功");
                        } else {
                            AndroidUtils.toastWarnning(getActivity(), "添加失败");
                        }
                    }
                }
            });
            HttpUtil.addRequest(request);
        }
    }

    /**
     * Detail from the last successful detail response; null until then, and the dialog, map and
     * nearby handlers do nothing while it is null.
     */
    MainBrandAndGoodsModel mGoodsDetail;

    /**
     * isAddToShopCar is captured for the callback: true adds to the cart, false goes to the order
     * check. Nothing is shown before the detail loads.
     */
    private void showShopCarDialog(final boolean isAddToShopCar) {
        if (mGoodsDetail != null) {
            ShopCarEditDialog shopCarEditDialog = new ShopCarEditDialog(getActivity(), isAddToShopCar, mGoodsDetail,
                    new ShopCarEditDialog.ShopCarEditDialogCallBack() {
                        @Override
                        public void onEditedCallBack(String goodsId, String num) {
                            // Integer.valueOf throws NumberFormatException on non-numeric text. A
                            // count of 0 or less only warns, so "0" warns and "2" proceeds.
                            if (Integer.valueOf(num) <= 0) {
                                AndroidUtils.toastWarnning(getActivity(), "请添加购买数量");
                            } else {
                                if (isAddToShopCar) {
                                    addShopData(goodsId, num);
                                } else {
                                    checkOrder(goodsId, num);
                                }
                            }
                        }
                    });
            shopCarEditDialog.show();
        }
    }

    /**
     * One marker icon shared by every shop overlay; recycled in onDestroy.
     */
    private BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
    private BaiduMap mBaiduMap;

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i2) {
        }

        //当前一个新的页面被选中时调用
        @Override
        public void onPageSelected(int i) {
            updateFocusChanged(i);
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };

    /**
     * Lights the dot at position and dims the rest; a position at or beyond the adapter's count
     * changes nothing. With 3 images and position 1, dots 0 and 2 get the normal image and dot 1
     * the active one.
     */
    private void updateFocusChanged(int position) {
        if (position < picAdapter.getCount()) {
            int len = mFocusIndexView.getChildCount();
            for (int i = 0; i < len; i++) {
                ImageView iv = (ImageView) mFocusIndexView.getChildAt(i);
                if (position == i) {
                    iv.setImageResource(R.drawable.banner_dot_active);
                } else {
                    iv.setImageResource(R.drawable.banner_dot_normal);
                }
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // List setup happens here, after the base class has created mlistview; pull-to-refresh is
        // disabled, and loading starts directly with lazyLoad.
        mDataList = new ArrayList<ObjectModel>();
        mAdapter = new MainAdapter(getActivity());
        mlistview.getRefreshableView().setAdapter(mAdapter);
        mlistview.setMode(PullToRefreshBase.Mode.DISABLED);
        lazyLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The MapView must receive the fragment's resume, pause and destroy calls, which these
        // overrides forward.
        mapView.onResume();
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // The id and type come from the host's intent; a missing type becomes 0, which matches
        // neither branch in loadBrandDetailData.
        String id = getActivity().getIntent().getStringExtra("key_id");
        int type = getActivity().getIntent().getIntExtra("key_type", 0);
        loadBrandDetailData(type, id);
    }

    private void loadGoodsStuiData(int pageIndex) {
        String id = getActivity().getIntent().getStringExtra("key_id");
        if (!TextUtils.isEmpty(id)) {
            // Requests one page of related goods for this id in the current area; an empty id
            // sends nothing.
            Request<BaseParser> stuiRequest = RequestUrl.getGoodsStuiRequest(id, Variable.getInstance().getAreaId(), pageIndex, new GoodsParser(), stuiCallBackListener);
            HttpUtil.addRequest(stuiRequest);
        }
    }

    private void loadBrandDetailData(int type, String id) {
        if (!TextUtils.isEmpty(id)) {
            setPageLoading();

            Request<BaseParser> detailRequest = null;

            BDLocation bdLocation = EasyDecorationApp.getInstance().getLocation();
            // Type 3 asks for a brand detail and type 4 for a goods detail, both with the app's
            // current longitude and latitude and the same parser and callback; any other type
            // builds no request.
            if (3 == type) {
                detailRequest = RequestUrl.getBrandDetailRequest(id, bdLocation.getLongitude(), bdLocation.getLatitude(), new GoodsParser(), callBackListener);
            } else if (4 == type) {
                detailRequest = RequestUrl.getGoodsDetailRequest(id, bdLocation.getLongitude(), bdLocation.getLatitude(), new GoodsParser(), callBackListener);
            }

            if (detailRequest != null) {
                HttpUtil.addRequest(detailRequest);
            }
        }
    }

    OnVolleyCallBackListener callBackListener = new OnVolleyCallBackListener() {
        @Override
        public void onRequestCallBack(BaseParser parser) {
            // The loading view is cleared on every response; only a success code fills the views,
            // and any other code leaves them as inflated.
            setPageLoaded();
            if (parser.getCode() == BaseParser.SUCCESS) {
                GoodsParser goodsparser = (GoodsParser) parser;
                MainBrandAndGoodsModel goodsDetail = goodsparser.getDetailmodel();
                setViewData(goodsDetail);
            }
        }
    };

    OnVolleyCallBackListener stuiCallBackListener = new OnVolleyCallBackListener() {
        @Override
        public void onRequestCallBack(BaseParser parser) {
            if (parser.getCode() == BaseParser.SUCCESS) {
                List<MainBrandAndGoodsModel> mlist = ((GoodsParser) parser).getmGoodsList();
                // An empty or missing page returns at once, leaving the list, footer and page
                // index unchanged.
                if (mlist == null || mlist.size() <= 0) {
                    return;
                }

                // Page 0 replaces the rows; any other page appends and advances pageIndex for the
                // next load. Starting at 1, the first page appends and sets pageIndex to 2.
                if (pageIndex == 0) {
                    mDataList.clear();
                } else {
                    ++pageIndex;
                }

                for (int i = 0; i < mlist.size(); i++) {
                    ObjectModel model = new ObjectModel();
                    model.setType(MainAdapter.GOODS_TYPE);
                    model.setObj(mlist.get(i));
                    mDataList.add(model);
                }

                // A short page ends paging: if PAGE_NUM were 10, 7 items would remove the footer
                // and set isLastPage, while 10 items keep the footer for another load.
                if (mlist.size() < RequestUrl.PAGE_NUM) {
                    mlistview.removeFooterView();
                    isLastPage = true;
                } else {
                    mlistview.addFooterView();
                }
                mAdapter.setData(mDataList);
            }
        }
    };

    /**
     * Fills the header from one detail and stores it in mGoodsDetail; a null detail changes
     * nothing.
     */
    protected void setViewData(MainBrandAndGoodsModel goodsDetail) {
        if (goodsDetail != null) {
            mGoodsDetail = goodsDetail;
            // Old dots are removed first so a second detail does not stack them. One 8dp dot with
            // padding is added per image, and then dot 0 is lit.
            mFocusIndexView.removeAllViews();
            AppUtils.setIcon(goodsDetail.getThnum(), logoView, AppUtils.PIC_TYPE.NORMAL_PIC);
            int lastFocusIndex = 0;
            final float density = getActivity().getResources().getDisplayMetrics().density;
            // Two dp of padding in pixels, truncated; a density of 3 gives 6 px.
            int pad = (int) (2 * density);
            for (int i = 0; i < goodsDetail.getImg().size(); i++) {
                ImageView iv = new ImageView(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(getActivity(), 8), DensityUtil.dip2px(getActivity(), 8));
                iv.setPadding(pad, pad, pad, pad);
                iv.setLayoutParams(params);
                mFocusIndexView.addView(iv);
            }
            picAdapter.setData(goodsDetail.getImg());
            updateFocusChanged(lastFocusIndex);

            titleView.setText(goodsDetail.getTitle());

            if (goodsDetail.getContent() != null) {
                List<InitDataModel.MessageModel> mMessageList = new ArrayList<InitDataModel.MessageModel>();
                for (String content : goodsDetail.getContent()) {
                    InitDataModel.MessageModel mMessageModel = new InitDataModel.MessageModel();
                    mMessageModel.setMessage(content);
                    mMessageList.add(mMessageModel);
                }
                serviceLayout.setData(mMessageList);
            }

            priceView.setText("¥ " + goodsDetail.getSprice());
            subPriceView.setText("￥" + goodsDetail.getPrice());

            // Float.valueOf throws on a non-numeric price. The sub-price row is visible only when
            // price parses to exactly 0.
            float price = Float.valueOf(goodsDetail.getPrice());
            if (price == 0) {
                mSubPriceLayout.setVisibility(View.VISIBLE);
            } else {
                mSubPriceLayout.setVisibility(View.GONE);
            }

            SpannableString snumRest = new SpannableString("已成交" + goodsDetail.getSnum() + "张");
            // Colors just the count between the three-character prefix and the final character:
            // with snum 25 the text has length 6, and the span runs from 3 to 5, covering "25".
            snumRest.setSpan(new ForegroundColorSpan(Color.RED), 3, snumRest.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            restView.setText(snumRest);

            SpannableString totalPriceRest = new SpannableString("用户共省" + goodsDetail.getTotal_price() + "元");
            // Same idea after a four-character prefix: with total 120 the text has length 8, and
            // the span runs from 4 to 7, covering "120".
            totalPriceRest.setSpan(new ForegroundColorSpan(Color.RED), 4, totalPriceRest.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            restView2.setText(totalPriceRest);
            // Start and end times are seconds, multiplied by 1000L into milliseconds in long
            // arithmetic before formatting; 86400 becomes 86400000.
            dateView.setText(AppUtils.SDF_YYY_MM_DD.format(new Date(goodsDetail.getStart_time() * 1000L)) + "-" + AppUtils.SDF_YYY_MM_DD.format(new Date(goodsDetail.getEnd_Time() * 1000L)));

            List<ShopModel> list = goodsDetail.getNearshop();
            // Only the first nearby shop feeds the address line, the phone tag, the map center and
            // the nearby card; with no shops the address and phone are hidden.
            if (list != null && !list.isEmpty()) {
                ShopModel shopModel = list.get(0);
                addressView.setText(shopModel.getName());
                phoneView.setTag(shopModel.getPhone());
                addressView.setVisibility(View.VISIBLE);
                phoneView.setVisibility(View.VISIBLE);


                double lat = shopModel.getMapinput_bdlat();
                double lng = shopModel.getMapinput_bdlng();

                LatLng ll = new LatLng(lat, lng);
                // Centers on the shop first, then zooms to level 14 in a second status update.
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(ll));
                MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14);
                mBaiduMap.setMapStatus(msu);

                firstShopView.setText(shopModel.getName());
                firstAddressView.setText("地址：" + shopModel.getAddress());


            } else {
                addressView.setVisibility(View.GONE);
                phoneView.setVisibility(View.GONE);
            }


            contentLayout.setData(goodsDetail.getContent_img());
            // Markers go up for every nearby shop, not just the first.
            addOverLayNearByLatlng(bd, list);

            // The safe and flow images come from the app's init data and use only the first slide
            // of each list; each shown image is then sized to the screen width.
            InitDataModel dataModel = InitDataRequest.getInstance().getInitData(getActivity());
            if (dataModel != null) {
                List<SlideModel> mSlideDataList = dataModel.getEquities_slide();
                if (mSlideDataList != null && !mSlideDataList.isEmpty()) {
                    AppUtils.setIcon(mSlideDataList.get(0).getImg(), safeView, AppUtils.PIC_TYPE.NORMAL_PIC);
                    setImageViewShow(safeView);
                }

                List<SlideModel> mGoodInforList = dataModel.getGoods_info_slide();
                if (mGoodInforList != null && !mGoodInforList.isEmpty()) {
                    AppUtils.setIcon(mGoodInforList.get(0).getImg(), flowView, AppUtils.PIC_TYPE.NORMAL_PIC);
                    setImageViewShow(flowView);
                }
            }
        }
    }

    /**
     * Makes the image span the screen width with wrapped height, capped at three times the width;
     * a 1080 px screen caps the height at 3240 px.
     */
    private void setImageViewShow(ImageView imageView) {
        int screenWidth = AppUtils.getScreenWidth(getActivity());
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.width = screenWidth;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        imageView.setLayoutParams(lp);
        imageView.setMaxWidth(screenWidth);
        imageView.setMaxHeight(screenWidth * 3);
    }

    /**
     * One marker per shop, with the shared icon and the shop name as title; the marker click
     * listener reads that title back. A null list adds nothing.
     */
    private void addOverLayNearByLatlng(BitmapDescriptor bd, List<ShopModel> list) {
        if (list != null) {
            for (ShopModel shopModel : list) {
                double lat = shopModel.getMapinput_bdlat();
                double lng = shopModel.getMapinput_bdlng();

                LatLng ll = new LatLng(lat, lng);
                OverlayOptions overlayOption = new MarkerOptions()
                        .position(ll)
                        .icon(bd)
                        .title(shopModel.getName());

                mBaiduMap.addOverlay(overlayOption);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The marker icon is created once, when the field is initialised, and is released here
        // with the fragment, as is the map view.
        bd.recycle();
        mapView.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition on the list itself accounts for the header row. Each row holds a
        // MainBrandAndGoodsModel, which opens as a goods detail (type 4) in a new screen.
        ObjectModel model = (ObjectModel) parent.getItemAtPosition(position);
        MainBrandAndGoodsModel goods = (MainBrandAndGoodsModel) model.getObj();
        //立即跳转到详情页
        JumpUtil.goodsDetailAct(getActivity(), goods.getId(), 4);
    }

    @Override
    public void onRefreshBase(PullToRefreshBase<ListView> refreshView) {
        // A refresh restarts from page 1.
        pageIndex = 1;
        loadGoodsStuiData(pageIndex);
    }

    @Override
    public void onLastItemVisible() {
        // Loads the next page only until a short page has set isLastPage.
        if (!isLastPage) {
            loadGoodsStuiData(pageIndex);
        }
    }


    private void checkOrder(String goodsId, String num) {
        setPageLoading();
        // The item goes out as a JSON array holding one object with kid and knum; addOrder reuses
        // the same string unchanged.
        List<SendParam> sendList = new ArrayList<SendParam>();
        sendList.add(new SendParam(goodsId, num));
        final String json = new Gson().toJson(sendList);

        Request<BaseParser> dataRequest = RequestUrl.orderCheckRequest(json, new OrderCheckParser(), new OnVolleyCallBackListener() {
            @Override
            public void onRequestCallBack(BaseParser parser) {
                setPageLoaded();
                // A failed check only clears the loading view. A missing check model counts as no
                // problem, and the order is placed.
                if (parser.getCode() == BaseParser.SUCCESS) {
                    OrderCheckParser checkParser = (OrderCheckParser) parser;
                    OrderCheckModel checkModel = checkParser.getOrderCheck();
                    if (checkModel != null) {
                        String[] insufficients = checkModel.getInsufficient();
                        String[] isoffLines = checkModel.getIsoffline();
                        // A dialog appears only when the check lists an insufficient or offline
                        // card; with no card listed the order is placed.
                        if (checkModel.listsAProblem()) {
                            showDialog(insufficients, isoffLines);
                        } else {
                            addOrder(json);
                        }
                    } else {
                        addOrder(json);
                    }
                }
            }
        });
        HttpUtil.addRequest(dataRequest);
    }

    private void addOrder(String json) {
        setPageLoading();
        Request<BaseParser> request = RequestUrl.orderAddRequest(json, new BaseParser(), new OnVolleyCallBackListener() {
            @Override
            public void onRequestCallBack(BaseParser parser) {
                setPageLoaded();
                if (parser.getCode() == BaseParser.SUCCESS) {
                    // The new order id comes from res, and Integer.valueOf throws on non-numeric
                    // text. An id of 0 opens the order list; any other id opens that order's
                    // detail.
                    String orderIdStr = parser.getObj().optString("res");
                    if (!TextUtils.isEmpty(orderIdStr)) {
                        int orderId = Integer.valueOf(orderIdStr);
                        if (orderId == 0) {
                            JumpUtil.orderTabAct(getActivity());
                        } else {
                            JumpUtil.orderDetailAct(getActivity(), orderId, 1);
                        }
                    } else {
                        AndroidUtils.toastWarnning(getActivity(), "数据返回失败");
                    }
                } else {
                    AndroidUtils.toastWarnning(getActivity(), parser.getMsg());
                }
            }
        });
        HttpUtil.addRequest(request);
    }

    /**
     * Insufficient quantity takes precedence over offline when both arrays have entries; with
     * neither, the content stays empty.
     */
    private void showDialog(String[] insufficients, String[] isoffLines) {
        String content = "";
        if (insufficients != null && insufficients.length > 0) {
            content = "您的订单中存在剩余数量不足的卡券，请重新下单";
        } else if (isoffLines != null && isoffLines.length > 0) {
            content = "您的订单中存在已经下架的卡券，请重新下单";
        }

        BaseDialog baseDialog = new BaseDialog(getActivity(), 1);
        baseDialog.show();
        baseDialog.setBtnName("确定", null, null);
        baseDialog.setContent(content);
    }

    /**
     * Gson serializes these two public fields by name, so kid and knum are the keys that the order
     * check and order creation requests receive.
     */
    private class SendParam {

        public SendParam(String kid, String knum) {
            this.kid = kid;
            this.knum = knum;
        }

        public String kid;
        public String knum;
    }

    /**
     * Registered with the host in onCreateView; the host may finish only while the pager shows its
     * first image.
     */
    private SubActivity.OnFinishListener mOnFinishListener = new SubActivity.OnFinishListener() {
        @Override
        public boolean canFinish() {
            return mViewPager.getCurrentItem() == 0;
        }
    };
}
