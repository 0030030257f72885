// Stand-in for Boxing (bilibili, not served by any registry here): starts the picker or viewer activity and reads its result.
package com.bilibili.boxing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;

import java.util.ArrayList;

public class Boxing {
    public static final String EXTRA_SELECTED_MEDIA = "com.bilibili.boxing.Boxing.selected_media";
    public static final String EXTRA_CONFIG = "com.bilibili.boxing.Boxing.config";
    public static final String EXTRA_VIEW_MODE = "com.bilibili.boxing.Boxing.view_mode";

    private final BoxingConfig mConfig;
    private Intent mIntent;

    private Boxing(BoxingConfig config) {
        mConfig = config;
    }

    /** For the viewer, which needs no picker settings. */
    public static Boxing get() {
        return new Boxing(null);
    }

    public static Boxing of(BoxingConfig config) {
        return new Boxing(config);
    }

    public Boxing withIntent(Context context, Class<?> cls) {
        return withIntent(context, cls, null);
    }

    /** selected: the media the activity starts with (shown by the viewer). */
    public Boxing withIntent(Context context, Class<?> cls, ArrayList<? extends BaseMedia> selected) {
        mIntent = new Intent(context, cls);
        if (mConfig != null) mIntent.putExtra(EXTRA_CONFIG, mConfig);
        if (selected != null) mIntent.putParcelableArrayListExtra(EXTRA_SELECTED_MEDIA, selected);
        return this;
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(mIntent, requestCode);
    }

    public void start(Activity activity, int requestCode, BoxingConfig.ViewMode viewMode) {
        mIntent.putExtra(EXTRA_VIEW_MODE, viewMode);
        start(activity, requestCode);
    }

    /** The media chosen in the picker or confirmed in the viewer, or null. */
    public static ArrayList<BaseMedia> getResult(Intent data) {
        return data == null ? null : data.<BaseMedia>getParcelableArrayListExtra(EXTRA_SELECTED_MEDIA);
    }
}
