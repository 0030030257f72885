// Stand-in for ImmersionBar (gyf barlibrary, not served by any registry here): which system ROM this is.
package com.gyf.barlibrary;

public class OSUtils {
    /** A Huawei EMUI 3 or later system, whose navigation bar can be minimised. */
    public static boolean isEMUI3_x() {
        String emui = property("ro.build.version.emui");
        return emui.matches("EmotionUI_([3-9]|[1-9][0-9]).*");
    }

    private static String property(String key) {
        try {
            Object v = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class).invoke(null, key, "");
            return v == null ? "" : (String) v;
        } catch (Exception e) {
            return "";
        }
    }
}
