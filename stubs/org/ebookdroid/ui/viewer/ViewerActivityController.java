// Stand-in for EBookDroid's viewer controller (not served by any registry here): opens the intent's PDF and counts its pages.
package org.ebookdroid.ui.viewer;

import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ViewerActivityController {
    final ViewerActivity activity;
    DocumentView view;

    ViewerActivityController(ViewerActivity activity) {
        this.activity = activity;
    }

    /** Shows the name and page count of the file the intent names. */
    public void afterCreate() {
        Uri uri = activity.getIntent().getData();
        if (view == null || uri == null || uri.getPath() == null) {
            return;
        }
        File file = new File(uri.getPath());
        int pages = countPages(file);
        view.show(file.getName() + "\n" + (pages < 0 ? "无法打开文件" : pages + " 页"));
    }

    public void closeActivity(Object result) {
        activity.finish();
    }

    /** PdfRenderer where the platform renders; else the "/Type /Page" objects of the file; -1 if unreadable. */
    private static int countPages(File file) {
        try {
            PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
            int n = renderer.getPageCount();
            renderer.close();
            if (n > 0) {
                return n;
            }
        } catch (Throwable ignored) {
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            byte[] data = new byte[(int) file.length()];
            in.readFully(data);
            Matcher m = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])").matcher(new String(data, "ISO-8859-1"));
            int n = 0;
            while (m.find()) {
                n++;
            }
            return n;
        } catch (Exception e) {
            return -1;
        }
    }
}
