// Stand-in for EBookDroid's ViewerActivity (not served by any registry here): base of the PDF screens, with a plain document view.
package org.ebookdroid.ui.viewer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class ViewerActivity extends Activity {
    protected DocumentView view;
    protected ViewerActivityController controller;
    private View zoomControls;
    private View touchView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = new ViewerActivityController(this);
    }

    /** Top padding of the document view, in pixels. */
    public int getOffset() {
        return 0;
    }

    /** No zooming in the plain view: an empty, hidden view. */
    public View getZoomControls() {
        if (zoomControls == null) {
            zoomControls = new View(this);
            zoomControls.setVisibility(View.GONE);
        }
        return zoomControls;
    }

    /** A transparent layer over the document; it takes no touches. */
    public View getTouchView() {
        if (touchView == null) {
            touchView = new View(this);
        }
        return touchView;
    }
}
