// Stand-in for the BJCA AnySign SDK (not served by any registry here): the watcher thread of utils/TextInputMonitor.
package cn.org.bjca.anysign.android.R2.api.utils;

import android.os.SystemClock;
import android.widget.EditText;

import cn.org.bjca.anysign.android.R2.api.listeners.TextInputListener;

import java.lang.reflect.Field;

public class TextInputMonitorRunnable implements Runnable {
    private final TextInputMonitor monitor;

    public TextInputMonitorRunnable(TextInputMonitor monitor) {
        this.monitor = monitor;
    }

    /** While the monitor runs, reports each new text of its field (cut to its limit) to its listener. */
    @Override
    public void run() {
        String last = null;
        while ((Boolean) field("running")) {
            String text = ((EditText) field("editText")).getText().toString();
            int limit = (Integer) field("limit");
            if (text.length() > limit) {
                text = text.substring(0, limit);
            }
            TextInputListener listener = (TextInputListener) field("listener");
            if (listener != null && !text.equals(last)) {
                listener.onTextInput(text);
            }
            last = text;
            SystemClock.sleep(200);
        }
    }

    // The monitor's fields are private to it.
    private Object field(String name) {
        try {
            Field f = TextInputMonitor.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(monitor);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
