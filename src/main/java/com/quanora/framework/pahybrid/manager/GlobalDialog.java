/*
 * Keeps one app-wide ProgressDialog in static fields, together with the Activity that shows it.
 * showDialog reuses the visible dialog when asked again for the same Activity and changes only its
 * text; otherwise it replaces the dialog. closeDialog dismisses the dialog and clears both fields,
 * and both methods post their work to the given Activity's UI thread.
 */
package com.quanora.framework.pahybrid.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.quanora.framework.pahybrid.PAHappy;

/**
 * 整个app的过程中，只有一个gloalDialog
 */
public class GlobalDialog {

	public static Activity mActivity;
	public static ProgressDialog mGlobalDialog;

	/**
	 * A null activity makes this a no-op. The dialog is dismissed only if the activity is not
	 * finishing, but both fields are cleared either way.
	 */
	public static void closeDialog(final Activity activity) {
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!activity.isFinishing() && mGlobalDialog != null && mGlobalDialog.isShowing()) {
						mGlobalDialog.dismiss();
					}
                    mGlobalDialog = null;
                    mActivity = null;
				}
			});
		}
	}

	/**
	 * activity must not be null, since runOnUiThread is called on it directly.
	 */
	public static void showDialog(final Activity activity, final String title, final String message) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
                if (mActivity == activity && mGlobalDialog != null && mGlobalDialog.isShowing()){
					mGlobalDialog.setTitle(title);
					mGlobalDialog.setMessage(message);
				} else {
					mActivity = activity;
					if (mGlobalDialog != null && mGlobalDialog.isShowing()) {
						mGlobalDialog.dismiss();
					}
                    mGlobalDialog = null;
                    mGlobalDialog = ProgressDialog.show(activity, title, message);
					mGlobalDialog.setCanceledOnTouchOutside(false);
                    mGlobalDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // The back key is always consumed; any other key is consumed too
                            // unless PAHappy reports modified resources.
                            if (!PAHappy.getInstance().isResourceModified() || event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                                return true;
                            } else {
                                return false;
                            }
                        }
                    });
				}
            }
		});

	}
}
