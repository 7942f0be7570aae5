/*
 * Static helpers used across screens: unit conversion, dialing, bitmap scaling and decoding, IPv4
 * lookup, list sizing inside a ScrollView, money formatting, phone checks and launching
 * ImageSelectorActivity. The public static fields are read once when the class loads.
 * getListViewHeight and setListViewHeight form a pair: the second writes the sum computed by the
 * first into the list's layout params.
 */
package com.valravan.guanjiapo.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 通用工具类
 */
public class CommonUtils {
    // 应用文件目录
    public static String appFileDir = Environment.getExternalStorageDirectory().getPath() + "/guanjiapo/file";
    // 设备厂商、型号、系统版本
    public static String deviceManufacturer = Build.MANUFACTURER;
    /**
     * Read from Build at class load; the fields are not final, so other code can overwrite them.
     */
    public static String deviceModel = Build.MODEL;
    public static String systemVersion = Build.VERSION.RELEASE;

    /**
     * dp 转 px
     */
    public static int dpToPx(int dp, Context context) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3dp at density 1.5 is 4.5,
        // giving 5 instead of 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 打开拨号界面
     */
    public static void dialPhone(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        // NEW_TASK lets a context that is not an Activity, such as the application context, start
        // the dialer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 按宽度等比缩放图片
     */
    public static Bitmap scaleBitmapToWidth(Bitmap bitmap, int width) {
        // Float math keeps the aspect ratio: a 400x300 bitmap scaled to width 200 gets height
        // round(300 * 200 / 400) = 150. The bitmap must have a non-zero width.
        int height = Math.round((float) bitmap.getHeight() * width / bitmap.getWidth());
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * 获取本机IP地址（第一个非回环的IPv4地址）
     */
    public static String getIpAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // An address of four bytes is IPv4; IPv6 entries have 16 bytes and are
                    // skipped.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fallback when no non-loopback IPv4 address exists or enumeration throws.
        return "127.0.0.1";
    }

    /**
     * 读取本地图片
     */
    public static Bitmap decodeFileBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * 读取资源图片
     */
    public static Bitmap decodeRawBitmap(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 stores two bytes per pixel and drops alpha, half the memory of ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeStream(context.getResources().openRawResource(resId), null, options);
    }

    /**
     * 输入框获取焦点并显示输入法
     */
    public static void showSoftInput(Activity activity, EditText editText) {
        editText.requestFocus();
        // Focus is requested first so typed input goes to this field once the window shows the
        // keyboard.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * 计算listview所有行的高度
     */
    public static int getListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return 0;
        }
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is inflated fresh with no recycled view and measured unconstrained by
            // measure(0, 0), so this costs one new view per item.
            View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            height += item.getMeasuredHeight();
        }
        // Dividers sit only between rows: 3 rows of 40px with a 2px divider give 120 + 2 * 2 =
        // 124, and an empty adapter gives 0.
        return height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
    }

    /**
     * 设置listview高度为所有行的高度（用于ScrollView内）
     */
    public static void setListViewHeight(ListView listView) {
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // getLayoutParams must be non-null here, so the list needs params from a layout or parent
        // before this runs.
        params.height = getListViewHeight(listView);
        listView.setLayoutParams(params);
    }

    /**
     * 格式化金额，保留两位小数
     */
    public static String formatDecimal(double value) {
        // DecimalFormat rounds half-even by default, so 0.125 becomes 0.12, while round below
        // rounds half-up.
        return new DecimalFormat("0.00").format(value);
    }

    /**
     * 四舍五入，保留两位小数
     */
    public static Double round(Double value) {
        // valueOf goes through the decimal string, so 2.675 rounds half-up to 2.68 rather than by
        // its binary value; a null argument throws NullPointerException on unboxing.
        return BigDecimal.valueOf(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 手机号码校验
     */
    public static boolean isMobileNumber(String number) {
        // Eleven digits, starting with 1, with a second digit from 3 to 9: 13812345678 passes, and
        // 12345678901 fails on the 2.
        return number != null && number.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 打开图片选择器，结果（select_result）返回到 requestCode 101
     */
    public static void openImageSelector(Activity activity, ArrayList<String> selectedPaths, boolean multiple) {
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        // Paths already chosen are passed along so ImageSelectorActivity puts them first in the
        // returned select_result list.
        intent.putStringArrayListExtra("default_list", selectedPaths);
        intent.putExtra("multiple", multiple);
        activity.startActivityForResult(intent, 101);
    }
}
