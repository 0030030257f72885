// Stand-in for EBookDroid's page bitmap cache (not served by any registry here): no pages are rendered, so there is nothing to clear.
package org.ebookdroid.common.bitmaps;

import android.util.Log;

public class BitmapManager {
    public static void clear(String reason) {
        Log.d("BitmapManager", "clear: " + reason);
    }
}
