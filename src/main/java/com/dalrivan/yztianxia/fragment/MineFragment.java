/*
 * Shows a user-center page: a header with avatar, nickname, masked phone and three balance tiles,
 * above a non-scrolling list of fixed menu entries. onCreateView inflates and wires the views.
 * Each onResume builds the menu once, then either paints the cached user from the Variable
 * singleton and refreshes it from the server through loadUserInfo, or resets the header to
 * logged-out defaults. While no login is recorded, header clicks and the order and cart entries
 * send the user to login; favourites and settings open directly, and the service entry opens a
 * call-confirmation dialog.
 */
package com.dalrivan.yztianxia.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.core.android.dialog.AbsBaseDialog;
import com.core.android.dialog.BaseDialog;
import com.core.android.utils.AndroidUtils;
import com.android.volley.Request;
import com.lidroid.xutils.view.UnScrollListView;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.adapter.UserCenterListApdater;
import com.dalrivan.yztianxia.http.HttpUtil;
import com.dalrivan.yztianxia.http.request.RequestUrl;
import com.dalrivan.yztianxia.interf.OnVolleyCallBackListener;
import com.dalrivan.yztianxia.model.SlidingMenuVO;
import com.dalrivan.yztianxia.model.UserModel;
import com.dalrivan.yztianxia.parser.BaseParser;
import com.dalrivan.yztianxia.parser.UserParser;
import com.dalrivan.yztianxia.utils.AppUtils;
import com.dalrivan.yztianxia.utils.JumpUtil;
import com.dalrivan.yztianxia.utils.Variable;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.TextUtils;

/**
 * 侧滑菜单Fragment
 */
public class MineFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View notifyBtn;
    private ImageView logoView;
    private TextView nameView;
    private TextView desView;
    private ViewGroup accountLayout;
    private TextView accountView;
    private ViewGroup couponLayout;
    private TextView couponView;
    private ViewGroup scoreLayout;
    private TextView scoreView;
    private UnScrollListView listView;

    /**
     * Menu ids are stored in each SlidingMenuVO and switched on in onItemClick. They must stay
     * distinct. onItemClick reads the id, not the list position, so reordering entries in loadData
     * keeps the routing intact.
     */
    private static final int Menu_myOrder = 0;
    private static final int Menu_myFav = 1;
    private static final int Menu_myShopCar = 2;
    private static final int Menu_setting = 3;
    private static final int Menu_service = 4;

    /**
     * Backing list handed to listAdapter by reference. It is filled by loadData only while empty,
     * so repeated onResume calls do not append duplicate entries.
     */
    private List<SlidingMenuVO> slidingMenuList = new ArrayList<>();
    private UserCenterListApdater listAdapter = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater, container);
    }

    private View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        notifyBtn = view.findViewById(R.id.nav_title_notify_btn);
        notifyBtn.setOnClickListener(this);

        logoView = (ImageView) view.findViewById(R.id.fragment_mine_logo_view);
        logoView.setOnClickListener(this);
        nameView = (TextView) view.findViewById(R.id.fragment_mine_name_view);
        desView = (TextView) view.findViewById(R.id.fragment_mine_des_view);
        // Logged-out default, shown until onResume decides which state to paint.
        nameView.setText("立即登录");

        accountLayout = (ViewGroup) view.findViewById(R.id.fragment_mine_account_layout);
        accountLayout.setOnClickListener(this);
        accountView = (TextView) view.findViewById(R.id.fragment_mine_account_tv);

        couponLayout = (ViewGroup) view.findViewById(R.id.fragment_mine_coupon_layout);
        couponLayout.setOnClickListener(this);
        couponView = (TextView) view.findViewById(R.id.fragment_mine_coupon_tv);

        scoreLayout = (ViewGroup) view.findViewById(R.id.fragment_mine_score_layout);
        scoreLayout.setOnClickListener(this);
        scoreView = (TextView) view.findViewById(R.id.fragment_mine_score_tv);

        listView =  (UnScrollListView)view.findViewById(R.id.fragment_mine_listview);
        listView.setOnItemClickListener(this);
        // The adapter is given this same list instance, so entries added later in loadData appear
        // once notifyDataSetChanged is called.
        listAdapter = new UserCenterListApdater(getActivity(), slidingMenuList, true);
        listView.setAdapter(listAdapter);
        return view;
    }

    @Override
    public void onClick(View view) {
        // The login check runs before any view comparison. While logged out, every header click
        // goes to the login screen, including the avatar, the notification button and the score
        // tile.
        if (!Variable.getInstance().isLogin()) {
            JumpUtil.intentToLoginAct(getActivity());
        }else if (logoView.equals(view)) {
            JumpUtil.intentToUserManagerAct(getActivity());
        } else if (notifyBtn.equals(view)) {
            JumpUtil.notificationListActivity(getActivity());
        } else if (accountLayout.equals(view)) {
            JumpUtil.intentToMyAccount(getActivity());
        } else if (couponLayout.equals(view)) {
            JumpUtil.intentToMyRight(getActivity());
        } else if (scoreLayout.equals(view)) {
            // Even when logged in, the score tile only shows a warning toast.
            AndroidUtils.toastWarnning(getActivity(), "功能暂未开放");
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // onResume runs each time the fragment becomes visible again. Checking for an empty list
        // limits menu building to once per fragment instance.
        if (slidingMenuList.isEmpty()) {
            loadData();
        }
        if (Variable.getInstance().isLogin()) {
            // The cached model is painted immediately so the header is not blank while the request
            // runs. loadUserInfo later overwrites it with fresh data.
            setViewData(Variable.getInstance().getUserModel());
            loadUserInfo();
        } else {
            // Resets every header field, so values from an earlier logged-in session do not remain
            // after a logout.
            nameView.setText("立即登录");
            accountView.setText("0元");
            scoreView.setText("0枚");
            couponView.setText("0张");
            logoView.setImageResource(R.drawable.user_logo);
            desView.setText("");
            desView.setVisibility(View.GONE);
        }
    }

    private void loadUserInfo() {
        // On success the parsed user is saved into Variable and shown. On failure the server
        // message is toasted and the header keeps the cached values painted in onResume.
        Request<BaseParser> request = RequestUrl.getUserInfoReuqest(new UserParser(), new OnVolleyCallBackListener() {
            @Override
            public void onRequestCallBack(BaseParser parser) {
                if (parser.getCode() == BaseParser.SUCCESS) {
                    final UserParser userParser = (UserParser) parser;
                    UserModel user = userParser.getUser();
                    Variable.getInstance().saveUserInfo(user);
                    setViewData(user);
                } else {
                    Toast.makeText(getActivity(), parser.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        HttpUtil.addRequest(request);
    }

    protected void setViewData(UserModel user) {
        nameView.setText(user.getNickname());
        desView.setText(getShowPhone(user.getTel()));
        desView.setVisibility(View.VISIBLE);
        // Reloads the avatar only when the view has no tag or its tag differs from the user's head
        // image value. Repeated resumes with an unchanged image skip the reload.
        if (logoView.getTag() == null || !logoView.getTag().equals(user.getHeadimage())) {
            AppUtils.setIcon(user.getHeadimage(), logoView, AppUtils.PIC_TYPE.CIRCLE_AVATOR_PIC);
        }
        // Money goes through AppUtils.getPriceFormat before the unit suffix is appended; the coin
        // and voucher counts below are concatenated as they are.
        String price = AppUtils.getPriceFormat(user.getMoney());
        accountView.setText(price + "元");

        scoreView.setText(user.getDollar() + "枚");
        couponView.setText(user.getVouchernum() + "张");
    }


    /**
     * Masks only 11-character numbers. For example, "13812345678" gives substring(0,3) "138", then
     * "****", then substring(7) "5678", which produces "138****5678". An empty or 10-character
     * value is returned unchanged.
     */
    private String getShowPhone(String tel) {
        return !TextUtils.isEmpty(tel) && tel.length() == 11 ? tel.substring(0, 3) + "****" + tel.substring(7, tel.length()) : tel;
    }

    /**
     * 加载侧滑栏数据
     */
    private void loadData() {
        // Only the service entry passes a non-empty fourth argument.
        slidingMenuList.add(new SlidingMenuVO(Menu_myOrder, "我的订单", R.drawable.ic_menu_myorder, ""));
        slidingMenuList.add(new SlidingMenuVO(Menu_myFav, "我的收藏", R.drawable.ic_menu_myfav, ""));
        slidingMenuList.add(new SlidingMenuVO(Menu_myShopCar, "我的购物车", R.drawable.ic_menu_shopcar, ""));
        slidingMenuList.add(new SlidingMenuVO(Menu_setting, "系统设置", R.drawable.ic_menu_setting, ""));
        slidingMenuList.add(new SlidingMenuVO(Menu_service, "电话客服", R.drawable.ic_menu_service, "400-000-0000  09:00-22:30(周一至周日)"));
        // Needed because the list is mutated after setAdapter already bound it.
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The entry is taken from the adapter view rather than indexed into slidingMenuList, and
        // routing uses its stored id.
        SlidingMenuVO menu = (SlidingMenuVO) parent.getItemAtPosition(position);
        switch (menu.getId()) {
            case Menu_myOrder:
                // Orders and the shopping cart require login; favourites and settings open without
                // a check.
                if (!Variable.getInstance().isLogin()) {
                    JumpUtil.intentToLoginAct(getActivity());
                } else {
                    JumpUtil.orderTabAct(getActivity());
                }
                break;
            case Menu_myFav:
                JumpUtil.favActivity(getActivity());
                break;
            case Menu_myShopCar:
                if (!Variable.getInstance().isLogin()) {
                    JumpUtil.intentToLoginAct(getActivity());
                } else {
                    JumpUtil.shopCarActivity(getActivity());
                }
                break;
            case Menu_setting:
                JumpUtil.settingActivity(getActivity());
                break;
            case Menu_service:
                // The dialog is titled with the entry's name and shows the number string as its
                // content.
                callPhoneDialog(menu.getName(), "400-000-0000");
                break;
            default:
                break;
        }
    }

    /**
     * The dialog is shown before its title, buttons and content are set. Only the right button
     * gets a listener here; tapping it passes mobile to AppUtils.openCallPhone.
     */
    public void callPhoneDialog(final String title, final String mobile) {
        final BaseDialog baseDialog = new BaseDialog(getActivity());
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
}
