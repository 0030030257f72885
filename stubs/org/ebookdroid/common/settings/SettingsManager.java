// Stand-in for EBookDroid's settings (not served by any registry here): one view type, the plain document view.
package org.ebookdroid.common.settings;

import org.ebookdroid.ui.viewer.DocumentView;
import org.ebookdroid.ui.viewer.ViewerActivityController;

public class SettingsManager {
    private static final AppSettings APP_SETTINGS = new AppSettings();

    public static AppSettings getAppSettings() {
        return APP_SETTINGS;
    }

    public static class AppSettings {
        public final ViewType viewType = ViewType.PLAIN;
    }

    public enum ViewType {
        PLAIN;

        public DocumentView create(ViewerActivityController controller) {
            return new DocumentView(controller);
        }
    }
}
