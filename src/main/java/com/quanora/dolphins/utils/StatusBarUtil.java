/*
 * Colors the status bar and switches its icons between dark and light across API levels and vendor
 * ROMs. Color calls run through setWindowStatusBarColor, which needs API 19. From API 21 it sets
 * the window color directly. On API 19 and 20 it draws a colored view over a translucent bar. Icon
 * shade is chosen by probing isFlymeOs, then isMiuiV6Plus, then the API 23 light-bar flag.
 * setPaddingForStatusBar offsets content that the fullscreen layout flags push under the bar.
 */
package com.quanora.dolphins.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.regex.Pattern;

/**
 * 说明：状态栏工具类
 */

public class StatusBarUtil {

    /**
     * Used by setStatusBarDefault; both start at 0, which withAlpha turns into fully transparent
     * black until callers assign them.
     */
    public static int statusBarColor = 0;
    public static float statusBarAlpha = 0;

    /**
     * Replaces the color's alpha with its own alpha times the alpha argument, truncated. Trace:
     * 0x3366FF has no alpha bits, so it counts as opaque. With alpha 0.5, 255 times 0.5 truncates
     * to 127, giving 0x7F3366FF.
     */
    public static int withAlpha(int color, float alpha) {
        int baseColor = 0xffffff & color;
        // 无透明度时按不透明处理
        if ((color & 0xff000000) == 0)
            color |= 0xff000000;
        int a = (color >>> 24);
        a *= alpha;
        int rgb = a << 24;
        rgb |= baseColor;
        return rgb;
    }

    /**
     * 获取状态栏高度
     *
     * @param context
     * @return
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context
                .getResources()
                .getIdentifier("status_bar_height", "dimen", "android");

        if (resourceId > 0) {
            // Prefers the system status_bar_height dimension. Without it, 24 dp is converted with
            // system display metrics, for example 72 px at density 3.0.
            result = context.getResources().getDimensionPixelSize(resourceId);

        } else {
            result = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    24,
                    Resources.getSystem().getDisplayMetrics());
        }
        return result;
    }

    /**
     * 恢复默认状态栏颜色
     *
     * @param activity
     */
    public static void setStatusBarDefault(Activity activity) {
        setActivityStatusBar(activity, statusBarColor, statusBarAlpha);
    }

    /**
     * 设置状态栏颜色及透明度
     *
     * @param activity
     * @param color
     * @param statusAlpha
     */
    public static void setActivityStatusBar(Activity activity, int color, float statusAlpha) {
        setWindowStatusBarColor(activity.getWindow(), color, statusAlpha);
    }

    /**
     * 设置状态栏图标为深色和白色
     *
     * @param activity
     * @param dark
     */
    public static void setStatusBarDarkIcon(Activity activity, boolean dark) {
        // Checks run in order, so the vendor paths win even on API 23 and above. Other ROMs below
        // API 23 are left unchanged.
        if (isFlymeOs()) {
            setFlymeDarkIcon(activity.getWindow(), dark);
        } else if (isMiuiV6Plus()) {
            setMiuiDarkIcon(activity.getWindow(), dark);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setMarshmallowDarkIcon(activity.getWindow(), dark);
        }
    }

    /**
     * 是否是魅族
     *
     * @return
     */
    public static boolean isFlymeOs() {
        // True for Flyme_OS_4 in the build fingerprint or incremental version, or a
        // case-insensitive Flyme OS pattern in Build.DISPLAY.
        return Build.FINGERPRINT.contains("Flyme_OS_4")
                || Build.VERSION.INCREMENTAL.contains("Flyme_OS_4")
                || Pattern.compile("Flyme OS [4|5]", Pattern.CASE_INSENSITIVE)
                .matcher(Build.DISPLAY).find();
    }


    /**
     * 设置魅族图标
     *
     * @param window
     * @param dark
     * @return
     */
    public static boolean setFlymeDarkIcon(Window window, boolean dark) {
        // Reads the vendor's dark-icon bit and flag field from LayoutParams by reflection, sets or
        // clears that bit, and reapplies the attributes. Where the fields do not exist the lookup
        // throws, is logged, and false is returned.
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
                return true;
            } catch (Exception e) {
                Log.e("StatusBar", "darkIcon: failed");
            }
        }
        return false;
    }


    /**
     * Reads the ro.miui.ui.version.name property through the hidden SystemProperties.get and
     * strips v or V. Trace: "V12" gives 12 and true, while "V5" gives false. Text that fails
     * parseInt, or any reflection failure, gives false.
     */
    public static boolean isMiuiV6Plus() {

        boolean isV6plus = false;

        try {

            Class<?> spClz = Class.forName("android.os.SystemProperties");

            Method method = spClz.getMethod("get", String.class);

            String versionName = (String) method.invoke(null, "ro.miui.ui.version.name");

            if (versionName != null) {

                versionName = versionName.replaceAll("[vV]", "");

                int versionNum = Integer.parseInt(versionName);

                if (versionNum >= 6) {

                    isV6plus = true;

                }

            }

        } catch (Exception e) {

        }

        return isV6plus;

    }

    /**
     * 设置小米图标
     *
     * @param window
     * @param dark
     * @return
     */
    public static boolean setMiuiDarkIcon(Window window, boolean dark) {
        //获取Window的class对象
        Class clazz = window.getClass();
        try {
            //获取FLAG的类
            Class miuiFlag = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            //获取FLAG中的EXTRA_FLAG_STATUS_BAR_DARK_MODE属性
            int darkMapMode = miuiFlag.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(miuiFlag);
            //获取setExtraFlags方法
            Method miui = clazz.getMethod("setExtraFlags", int.class, int.class);
            //反射Window的setExtraFlags方法
            miui.invoke(window, dark ? darkMapMode : 0, darkMapMode);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * setStatusBarViewColor
     *
     * @param sbView
     * @param color
     */
    @TargetApi(19)
    public static void setStatusBarViewColor(ViewGroup sbView, int color, float statusAlpha) {
        // A child with id android.R.id.custom serves as the bar backdrop. It is created once, only
        // for a nonzero color, then reused and recolored on later calls. A zero color with no
        // backdrop yet adds nothing.
        if (Build.VERSION.SDK_INT >= 19) {

            int colors = withAlpha(color, statusAlpha);

            View view = sbView.findViewById(android.R.id.custom);

            if (view == null && colors != 0) {

                view = new View(sbView.getContext());

                view.setId(android.R.id.custom);

                // Full width and status-bar height; addView without an index appends it after the
                // existing children.
                sbView.addView(view, new ViewGroup.LayoutParams(

                        ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(sbView.getContext())));

            }

            if (view != null) {

                view.setBackgroundColor(colors);

            }

        }
    }


    /**
     * Android 6.0 设置状态栏图标颜色
     *
     * @param window
     * @param dark
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static void setMarshmallowDarkIcon(Window window, boolean dark) {
        View vDecor = window.getDecorView();
        int ui = vDecor.getSystemUiVisibility();
        if (dark) {
            // The light status bar flag makes the system draw dark icons; clearing it restores
            // light icons.
            ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            ui &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(ui);
    }

    /**
     * setWindowStatusBarColor
     *
     * @param window
     * @param colorResId
     */
    @TargetApi(21)
    public static void setWindowStatusBarColor(Window window, int colorResId, float statusAlpha) {
        // colorResId is used as an ARGB color value and goes through withAlpha before use; below
        // API 19 nothing changes.
        if (Build.VERSION.SDK_INT < 19) {

            return;

        }

        if (Build.VERSION.SDK_INT >= 21) {

            // The translucent flag must be cleared and bar-background drawing enabled, or
            // setStatusBarColor has no visible effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(withAlpha(colorResId, statusAlpha));

            int visibility = window.getDecorView().getSystemUiVisibility();
            // Layout flags let content extend beneath the status bar, which is why
            // setPaddingForStatusBar exists.
            visibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            visibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

            window.getDecorView().setSystemUiVisibility(visibility);

        } else if (Build.VERSION.SDK_INT >= 19) {

            // API 19 and 20 have no window color call, so the bar is made translucent and the
            // backdrop view supplies the color.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            setStatusBarViewColor((ViewGroup) window.getDecorView(), colorResId, statusAlpha);

        } else if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {

            int visibility = window.getDecorView().getSystemUiVisibility();
            visibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            visibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

            window.getDecorView().setSystemUiVisibility(visibility);
        }

    }

    /**
     * 设置view顶部和状态栏距离
     *
     * @param context
     * @param view
     */
    public static void setPaddingForStatusBar(Context context, View view) {
        if (Build.VERSION.SDK_INT >= 19) {

            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

            // Only a fixed positive height grows, so the content area keeps its size. For example
            // 144 px plus a 72 px bar becomes 216. Wrap_content and match_parent are negative
            // constants and stay as they are.
            if (layoutParams != null && layoutParams.height > 0) {

                layoutParams.height += getStatusBarHeight(context);

            }

            // Each call adds the bar height again, so calling it twice on one view doubles the
            // offset.
            view.setPadding(view.getPaddingLeft(),

                    view.getPaddingTop() + getStatusBarHeight(context),

                    view.getPaddingRight(),

                    view.getPaddingBottom());

        }
    }


}
