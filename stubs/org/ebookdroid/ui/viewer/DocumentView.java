// Stand-in for EBookDroid's document view (not served by any registry here): a plain text view with the file's name and page count.
package org.ebookdroid.ui.viewer;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class DocumentView {
    private final TextView text;

    public DocumentView(ViewerActivityController controller) {
        text = new TextView(controller.activity);
        text.setGravity(Gravity.CENTER_HORIZONTAL);
        text.setPadding(0, controller.activity.getOffset(), 0, 0);
        controller.view = this;
    }

    public View getView() {
        return text;
    }

    void show(String s) {
        text.setText(s);
    }
}
