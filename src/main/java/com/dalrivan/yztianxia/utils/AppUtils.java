package com.dalrivan.yztianxia.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.widget.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * App-wide helpers: image loading, date and number formats, device information and a few system
 * screens.
 */
public class AppUtils {

    /** How setIcon shows an image. */
    public enum PIC_TYPE {
        /** as it is */
        NORMAL_PIC,
        /** cut to a circle, with the default avatar when there is no image */
        CIRCLE_AVATOR_PIC
    }

    /** "yyyy/MM/dd", the text the date wheel writes. */
    public static final SimpleDateFormat SDF_YYY_MM_DD = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
    /**
     * Locale.CHINA fixes the month and day names and digits. The time zone is the device's
     * default.
     */
    public static final SimpleDateFormat SDF_DATA = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    public static final SimpleDateFormat simpleDateFormat_YYYY_MM_DD = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static final SimpleDateFormat simpleDateFormat_YY_MM_DD = new SimpleDateFormat("yy-MM-dd", Locale.CHINA);
    public static final SimpleDateFormat simpleDateFormat_MM_DD_1 = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

    /** Birthday texts accepted by formatBirthday besides unix seconds. */
    private static final String[] BIRTHDAY_PATTERNS = {"yyyy/MM/dd", "yyyy-MM-dd", "yyyy.MM.dd"};

    /**
     * Milliseconds, to match System.currentTimeMillis in getLastTime.
     */
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * Built once, on first use, by getCircleOptions.
     */
    private static DisplayImageOptions sCircleOptions;

    /**
     * Loads url into iv (asynchronously, through ImageLoader) and keeps url as the view's tag, so
     * callers can skip reloading the same image.
     */
    public static void setIcon(String url, ImageView iv, PIC_TYPE type) {
        if (iv == null) {
            return;
        }
        // The tag is set before the init check, so it holds url even when nothing is loaded.
        iv.setTag(url);
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            // Before ImageLoader is initialised the view is left as it is, and no error is raised.
            return;
        }
        if (PIC_TYPE.CIRCLE_AVATOR_PIC.equals(type)) {
            imageLoader.displayImage(url, iv, getCircleOptions());
        } else {
            imageLoader.displayImage(url, iv);
        }
    }

    /**
     * synchronized so two threads cannot each build their own option set.
     */
    private static synchronized DisplayImageOptions getCircleOptions() {
        if (sCircleOptions == null) {
            // Falls back to user_logo for an empty url or a failed load. Images are cached in
            // memory and on disk.
            sCircleOptions = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.user_logo)
                    .showImageOnFail(R.drawable.user_logo)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .displayer(new CircleBitmapDisplayer())
                    .build();
        }
        return sCircleOptions;
    }

    /** True when a network connection is up. */
    public static boolean checkInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        // Null when no network is active.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** An id of this device (Android id); never null. */
    public static String getDeviceId(Context context) {
        String id = null;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // "" when the id cannot be read, so callers never get null.
        return id == null ? "" : id;
    }

    /** The Android version name, e.g. "14"; never null. */
    public static String getOSVersionName(Context context) {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    /** Screen width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Display width in pixels. */
    public static int getDisPlayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The whole text (UTF-8) of an asset, or null when it cannot be read. */
    public static String getFromAsset(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Reads in 4 KB chunks until read returns -1 at end of stream.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // A file in another encoding comes back garbled, not as an error.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** Two digits at least: 1 gives "01", 12 gives "12". */
    public static String getIntFormat(int value) {
        // Longer or negative values stay as they are: 123 gives "123" and -1 gives "-1".
        return String.format(Locale.US, "%02d", value);
    }

    /**
     * How long ago a time (in milliseconds) was: 刚刚, N分钟前, N小时前, N天前, and the date for
     * anything 30 days or older.
     */
    public static String getLastTime(long millis) {
        // A time in the future gives a negative diff, which shows as 刚刚.
        long diff = System.currentTimeMillis() - millis;
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            // Integer division truncates: 119 seconds gives 1分钟前, and 90 minutes would give 1小时前.
            return (diff / MINUTE) + "分钟前";
        } else if (diff < DAY) {
            return (diff / HOUR) + "小时前";
        } else if (diff < 30 * DAY) {
            // 29 days 23 hours gives 29天前. From exactly 30 days on, the date is shown instead.
            return (diff / DAY) + "天前";
        }
        return simpleDateFormat_YYYY_MM_DD.format(new Date(millis));
    }

    /** "--" for a missing value, otherwise the value. */
    public static String getNONParam(String param) {
        // Both null and "" give "--".
        return TextUtils.isEmpty(param) ? "--" : param;
    }

    /** Two decimals: 12.5 gives "12.50". */
    public static String getPriceFormat(float price) {
        // Locale.US keeps '.' as the decimal mark on any device language. Rounding is half-even:
        // 0.125f gives "0.12".
        return new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(price);
    }

    /**
     * A birthday as the date wheel writes it ("yyyy/MM/dd"). Accepts unix seconds or a date with
     * '/', '-' or '.' separators; other text is returned as it is, and null or empty gives "".
     */
    public static String formatBirthday(String birthday) {
        if (TextUtils.isEmpty(birthday)) {
            return "";
        }
        String value = birthday.trim();
        // "" cannot reach here. An all-digit date such as "19900101" is read as seconds, so it
        // gives a 1970 date, not 1990/01/01.
        if (TextUtils.isDigitsOnly(value)) {
            try {
                // NumberFormatException only happens for digit strings too long for a long.
                return SDF_YYY_MM_DD.format(new Date(Long.parseLong(value) * 1000L));
            } catch (NumberFormatException e) {
                return value;
            }
        }
        for (String pattern : BIRTHDAY_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            // Strict parsing rejects e.g. "2020/13/40" instead of rolling it over into a later
            // date.
            format.setLenient(false);
            try {
                return SDF_YYY_MM_DD.format(format.parse(value));
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return value;
    }

    /**
     * A card number with all but the first and last four digits hidden, e.g.
     * "6222021234567890123" gives "6222 **** **** 0123". Numbers of eight digits or fewer keep only
     * their last four digits visible; null gives "".
     */
    public static String hideCardNumber(String cardNumber) {
        if (cardNumber == null) {
            return "";
        }
        // Spaces are removed first, so "6222 0212 ..." is measured by its digits only.
        String number = cardNumber.replace(" ", "");
        int length = number.length();
        if (length > 8) {
            return number.substring(0, 4) + " **** **** " + number.substring(length - 4);
        } else if (length > 4) {
            return "**** " + number.substring(length - 4);
        }
        return number;
    }

    /** Opens the dialer with the number filled in. */
    public static void openCallPhone(Context context, String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            return;
        }
        // ACTION_DIAL only fills in the number, so it needs no call permission.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile.trim()));
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context without NEW_TASK throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With no dialer installed the request is dropped silently.
            e.printStackTrace();
        }
    }

    /** Opens the system location settings; the result comes back with requestCode. */
    public static void openGPSSettings(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            // With no settings screen available the request is dropped silently, and no result
            // comes back.
            e.printStackTrace();
        }
    }
}
