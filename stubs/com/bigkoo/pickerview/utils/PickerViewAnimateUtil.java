// Stand-in for Android-PickerView 3.x (not served by any registry here): the show/hide animation of a bottom sheet.
package com.bigkoo.pickerview.utils;

public class PickerViewAnimateUtil {
    /** The animation resource for a sheet at gravity coming in (isIn) or going out; this stand-in has no resources
     * of its own, so it answers with the platform's fade animations. */
    public static int getAnimationResource(int gravity, boolean isIn) {
        return isIn ? android.R.anim.fade_in : android.R.anim.fade_out;
    }
}
