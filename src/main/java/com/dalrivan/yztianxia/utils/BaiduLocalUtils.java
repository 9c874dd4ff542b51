/*
 * Handles a successful Baidu location fix by stopping further location updates and reconciling the
 * located city with the default city stored in the Variable singleton. If a different default
 * already exists, the user is asked once whether to switch, guarded by the static
 * EasyDecorationApp.isHasRecommented flag. If none exists, the city is stored directly when it is
 * open, or the user is sent to the area list. Both paths resolve the Baidu city code through
 * getOpenCityId, which reads cached city models or falls back to the city.json asset.
 */
package com.dalrivan.yztianxia.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.baidu.location.BDLocation;
import com.core.android.dialog.AbsBaseDialog;
import com.core.android.dialog.BaseDialog;
import com.core.android.utils.AndroidUtils;
import com.dalrivan.yztianxia.activity.MainActivity;
import com.dalrivan.yztianxia.app.EasyDecorationApp;
import com.dalrivan.yztianxia.model.CityModel;
import com.dalrivan.yztianxia.parser.CityParser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百度定位辅助类
 */
public class BaiduLocalUtils {
    /**
     * 进行定位信息分发，通常在定位成功时调用
     */
    public static void dispatchLocalInfo(BDLocation location, Activity activity) {
        // 定位成功后暂停定位
        EasyDecorationApp.getInstance().stopLocal();
        // A default city code of 0 means no default city has been chosen yet.
        Variable variable = Variable.getInstance();

        // A prompt appears only when a default exists, the parsed Baidu code differs and a city
        // name is present, e.g. default 132 and located "289". A matching code, or a missing city
        // name with a default set, falls through and changes nothing.
        if (variable.getDefaultCityCode() != 0
                && getBdLocalCityCode(location.getCityCode()) != variable
                .getDefaultCityCode() && location.getCity() != null) {
            // The flag is set after the first prompt, so later fixes never prompt again while it
            // stays true; this class never clears it.
            if (!EasyDecorationApp.isHasRecommented) {
                showDialog(activity, "所在城市已切换，是否设置"
                        + location.getCity() + "为默认城市?", location);
                EasyDecorationApp.isHasRecommented = true;
            }
        } else if (variable.getDefaultCityCode() == 0) {
            if (!TextUtils.isEmpty(location.getCity())) {
                // 判断该城市是否在开放城市内
                int locid = getOpenCityId(
                        getBdLocalCityCode(location.getCityCode()),
                        activity);
                // The value -1 means the Baidu code matched no open city, including when the city
                // data could not be loaded.
                if (locid != -1) {
                    // Stores the shortened name, e.g. 重庆市 becomes 重庆, together with both the Baidu
                    // code and the configured city id.
                    String city = getCityName(location.getCity());

                    if (activity instanceof MainActivity) {
                        ((MainActivity) (activity)).setCurrentLocalCity(city);
                    }

                    variable.setDefaultCity(city,
                            getBdLocalCityCode(location.getCityCode()), locid);
                } else {
                    JumpUtil.areaListAct(activity);
                    AndroidUtils.toastWarnning(activity, "当前城市未开放，请选择开放城市");
                }
            } else {
                JumpUtil.areaListAct(activity);
                AndroidUtils.toastWarnning(activity, "请选择您所在的城市");
            }
        }
    }

    /**
     * 获取百度城市ID，无法解析时返回0
     */
    private static int getBdLocalCityCode(String cityCode) {
        // Null, empty or non-numeric codes all yield 0. For example "131" gives 131, while "abc"
        // or a value beyond int range throws and returns 0.
        int code = 0;
        if(!TextUtils.isEmpty(cityCode)){
            try {
                code = Integer.valueOf(cityCode);
            } catch (Exception e) {
                return code;
            }
        }

        return code;
    }

    /**
     * 获取设置的城市名称，由于百度的定位城市名称会带上市或县，需要去掉。如重庆市，则转为重庆
     */
    public static String getCityName(String city) {
        // Only one trailing character is removed, so 重庆市 gives 重庆, and a lone 市 becomes an empty
        // string.
        if (!TextUtils.isEmpty(city)
                && (city.endsWith("市") || city.endsWith("县"))) {
            city = city.substring(0, city.length() - 1);
        }
        return city;
    }
    /**
     * 比如，在定位成功后，定位城市信息与本地保存的默认城市信息不一致时会提示切换城市。点击取消则不切换，点击确定触发切换
     */
    public static void showDialog(final Activity activity, String message,
            final BDLocation location) {
        final BaseDialog dialog = new BaseDialog(activity);
        dialog.show();
        dialog.setTitle("提示");
        dialog.setContent(message);
        dialog.setBtnName(null, "取消", "确定");
        dialog.setDialogRightBtnOnClickListener(new AbsBaseDialog.DialogRightBtnOnClickListener() {
            @Override
            public void onButtonClick(View rightBtn) {
                Variable variable = Variable.getInstance();
                // The switch is applied only from MainActivity; from any other activity,
                // confirming does nothing.
                if (activity instanceof MainActivity) {
                    // 判断该城市是否在已开放的城市
                    int locid = getOpenCityId(
                            getBdLocalCityCode(location.getCityCode()),
                            activity);
                    if (locid != -1) {
                        String city = getCityName(location.getCity());

                        if (activity instanceof MainActivity) {
                            ((MainActivity) (activity))
                                    .setCurrentLocalCity(city);
                        }

                        variable.setDefaultCity(city,
                                getBdLocalCityCode(location.getCityCode()),
                                locid);

                    } else {
                        JumpUtil.areaListAct(activity);
                        AndroidUtils.toastWarnning(activity, "当前城市未开放，请选择开放城市");
                    }
                }
            }
        });
        // The cancel listener is empty, so declining leaves the stored default city untouched.
        dialog.setDialogLeftBtnOnClickListener(new AbsBaseDialog.DialogLeftBtnOnClickListener() {
            @Override
            public void onButtonClick(View leftBtn) {
            }
        });
    }

    /**
     * Passed as the request code when the GPS settings screen is opened from the dialog's confirm
     * button.
     */
    public static final int Intent_GPS_RequestCode = 111;

    public static void checkGps(Activity activity) {
    }
    /**
     * 当定位达不到要求的时候，我们可以引导用户开启GPS定位。
     */
    public static  void showGpsOpenDialog(final Activity activity) {
        final BaseDialog dialog = new BaseDialog(activity);
        dialog.show();
        dialog.setTitle("提示");
        dialog.setContent("请开启GPS定位开关，以便获取更准确的信息");
        dialog.setBtnName(null, "取消", "确定");
        dialog.setDialogRightBtnOnClickListener(new AbsBaseDialog.DialogRightBtnOnClickListener() {
            @Override
            public void onButtonClick(View rightBtn) {
                AppUtils.openGPSSettings(activity, Intent_GPS_RequestCode);
            }
        });
    }

    /**
     * 根据百度城市编码获取配置的城市ID，不在开放城市内时返回-1
     */
    private static int getOpenCityId(int bdCode, Activity activity) {
        CityParser cityParser = new CityParser();

        // Cached models are preferred; the asset is parsed only when the cache returns null, not
        // when it returns an empty list.
        List<CityModel> areaList = cityParser.getCacheDataModel();
        if (areaList == null) {
            String json = AppUtils.getFromAsset(activity, "city.json");

            if (!TextUtils.isEmpty(json)) {
                JSONArray arr = null;
                // A malformed JSON string is swallowed here, leaving arr null, so the lookup ends
                // with -1.
                try {
                    arr = new JSONObject(json).optJSONArray("res");
                } catch (JSONException e) {
                }

                if (arr != null) {
                    areaList = cityParser.parserToObj(arr.toString());
                }
            }
        }

        if (areaList != null && !areaList.isEmpty()) {
            // Only the sub entries of each area are compared; a top-level area's own code is never
            // matched, and the first sub with an equal bdcode wins.
            for (CityModel area : areaList) {

                if (area.getSub() != null) {
                    for (CityModel sub : area.getSub()) {
                        if (sub.getBdcode() == bdCode) {
                            return sub.getId();
                        }
                    }
                }
            }

        }

        // Also reached for a null or empty list, and for a Baidu code of 0 unless a sub entry has
        // bdcode 0.
        return -1;
    }


}
