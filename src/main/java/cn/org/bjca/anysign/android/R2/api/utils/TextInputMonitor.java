/*
 * Holds an EditText, a listener, a running flag and a limit of 99. start2 starts a new thread
 * running a TextInputMonitorRunnable built with this monitor, and stop clears the flag.
 */
package cn.org.bjca.anysign.android.R2.api.utils;

import android.widget.EditText;

import cn.org.bjca.anysign.android.R2.api.listeners.TextInputListener;

public final class TextInputMonitor {
    private EditText editText;
    private boolean running = true;
    private TextInputListener listener;
    private int limit = 99;

    private TextInputMonitor(EditText editText) {
        this.editText = editText;
    }

    public final void stop() {
        running = false;
    }

    public final void setListener(TextInputListener listener) {
        this.listener = listener;
    }

    public final void start2() {
        new Thread(new TextInputMonitorRunnable(this)).start();
    }
}
