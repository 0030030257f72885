// Stand-in for EBookDroid (PDF viewer library, not served by any registry here): keeps the application context.
package org.ebookdroid;

import android.app.Application;
import android.content.Context;

public class EBookDroidApp {
    public static Context context;

    public static void init(Application application) {
        context = application;
    }
}
