/*
 * Drives the app-level upgrade flow on an Activity and reports how it ends through an
 * OnSkipListener. update() stores the listener and asks the AppUpgradeManager singleton for a
 * check; the answer arrives in mAppUpgradeListener, which either reports straight back or shows a
 * confirm dialog. Confirming starts the download with a progress dialog fed by
 * mAppDownloadListener, which opens the downloaded package when the file exists. updateStatus
 * carries the check's flag into the download callback, where flag 2 (forced) makes the process
 * exit after the install launch or after a failure. All dialog and toast work is posted to the UI
 * thread through runOnUiThread.
 */
package com.quanora.framework.pahybrid.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.quanora.framework.basiclibrary.log.PALog;
import com.quanora.framework.pahybrid.PAHappy;
import com.quanora.framework.pahybrid.entity.AppUpdateEntity;
import com.quanora.framework.pahybrid.listener.AppDownloadListener;
import com.quanora.framework.pahybrid.listener.AppUpgradeListener;
import com.quanora.framework.pahybrid.listener.OnSkipListener;

import java.io.File;

public class AppUpdater {

	private static final String TAG = AppUpdater.class.getSimpleName();
	/**
	 * Set by update(); the check and dialog callbacks call it without a null check.
	 */
	private OnSkipListener mAppUpdateSkipListener;
	private Activity mActivity;
	/**
	 * Last flag from the check, -1 until one arrives; the download callback reads it to decide
	 * whether to exit.
	 */
	private int updateStatus = -1;

	private ProgressDialog mDownloadDialog;

	private int clickBackKeyBoardTimes = 0; // 记录点击次数
	/**
	 * Time of the previous back press in milliseconds; it starts at 0, so the first press always
	 * counts as a fresh start.
	 */
	private long back_key_time = 0L;

	/**
	 * Leaves mActivity null, so any path that shows a dialog or toast, or starts an activity,
	 * needs the Activity constructor instead.
	 */
	public AppUpdater(){}
	
	public AppUpdater(Activity activity){
		mActivity = activity;
	}
	/**
	 * 检测app是否可以升级
	 */
	private void checkAppUpdate() {
		AppUpgradeManager.getInstance().checkAppUpgrade(mAppUpgradeListener);
	}

	/**
	 * 关闭下载的对话框
	 */
	private void closeDownloadDialog() {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (mDownloadDialog != null && mDownloadDialog.isShowing()) {
					mDownloadDialog.dismiss();
				}
				mDownloadDialog = null;
			}
		});
	}

	/**
	 * 下载app
	 */
	private void downloadApp() {
		// The dialog is shown before the request so progress callbacks have a dialog to update.
		showDownloadDialog("正在下载", "已经完成下载0%");
		// The manager reads updateEntity here, so a check must already have parsed one.
		AppUpgradeManager.getInstance().downloadApp(mAppDownloadListener);
	}

	/**
	 * 退出整个app
	 * 
	 * @param mActivity
	 */
	public static void exitApp(Activity mActivity) {
		PALog.w(TAG, "杀掉进程");
		// Ends with exit status 1; killProcess on the current pid follows as a second call.
		System.exit(1);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	private void handleBackKeyBoard() {
		long time = System.currentTimeMillis();

		// Presses more than 5 s apart restart the count. For presses at t=100000 and t=102000 ms,
		// the first sets the count to 1 and shows the hint, and the second finds count > 0 within
		// 2000 ms and exits.
		if (time - back_key_time > 5 * 1000L) {
			clickBackKeyBoardTimes = 1;
			Toast.makeText(mActivity, "再按一次返回键关闭程序", Toast.LENGTH_LONG).show();
		} else if (clickBackKeyBoardTimes > 0) {
			clickBackKeyBoardTimes = 0;
			exitApp(mActivity);
		} else {
			clickBackKeyBoardTimes++;
			Toast.makeText(mActivity, "再按一次返回键关闭程序", Toast.LENGTH_LONG).show();
		}
		// Updated on every press, so the 5 s window always runs from the latest press.
		back_key_time = time;
	}

	/**
	 * 展示带进度条的dialog
	 * 
	 * @param title
	 * @param msg
	 */
	private void showDownloadDialog(final String title, final String msg) {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				// Any earlier progress dialog is dismissed so that mDownloadDialog tracks only
				// one.
				if (mDownloadDialog != null && mDownloadDialog.isShowing()) {
					mDownloadDialog.dismiss();
				}
				mDownloadDialog = null;

				mDownloadDialog = ProgressDialog.show(mActivity, title, msg);
				mDownloadDialog.setCanceledOnTouchOutside(false);
				mDownloadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						// The back key is consumed only when PAHappy reports modified resources;
						// otherwise it is left to the dialog's default handling.
						if (PAHappy.getInstance().isResourceModified() && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
							return true;
						} else {
							return false;
						}
					}
				});
			}
		});
	}

	/**
	 * 显示封装的对话框，根据是强制还是提醒，确定对话框的样式
	 * 
	 * @param updateMsg
	 * @param type
	 */
	private void showSelectDownloadAppDialog(final String title, final String updateMsg,
			final int type) {
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AlertDialog mAlertDialog = new AlertDialog.Builder(mActivity)
						.setTitle(title).setMessage(updateMsg).create();
				// Type 1 is a suggested update whose negative button defers it and reports
				// SUGGEST_UPDATE_CANCEL; any other type gets an exit button that reports
				// FORCE_UPDATE_CANCEL.
				if (type == 1) {
					mAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "下次提醒我",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									mAppUpdateSkipListener.onFinish(OnSkipListener.SUGGEST_UPDATE_CANCEL);
								}
							});
				} else {
					mAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "退出应用",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									mAppUpdateSkipListener.onFinish(OnSkipListener.FORCE_UPDATE_CANCEL);
								}
							});
				}
				// Confirming does not call the skip listener; the flow continues in downloadApp
				// and its download callback.
				mAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确认升级",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								downloadApp();
							}
						});
				mAlertDialog.show();
				// Outside taps cannot close either type, and the key listener below blocks the
				// back key only for type 2.
				mAlertDialog.setCanceledOnTouchOutside(false);
				mAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
								&& type == 2) {
							return true;
						} else {
							return false;
						}
					}
				});
			}
		});
	}

	AppUpgradeListener mAppUpgradeListener = new AppUpgradeListener() {

		@Override
		public void onCheckFinish(int updateFlag, AppUpdateEntity data) {
			// updateFlag: -1 为其他异常 0为无升级 1为建议升级 2为强制升级
			updateStatus = updateFlag;
			// Flags -1 and 0 end the flow at once through the skip listener, with -1 mapped to
			// NET_EXCEPTION_MODULE_UPDATE; flags 1 and 2 wait for the user's choice; other values
			// produce no callback.
			switch (updateFlag) {
			case -1:// 其他异常
				mAppUpdateSkipListener.onFinish(OnSkipListener.NET_EXCEPTION_MODULE_UPDATE);
				break;
			case 0:
				mAppUpdateSkipListener.onFinish(OnSkipListener.NO_NEW_MODULE_UPDATE);
				break;
			case 1:// 建议升级
				showSelectDownloadAppDialog("有新的版本可以升级", data.getDescribe(), 1);
				break;
			case 2:// 强制升级
				showSelectDownloadAppDialog("需要升级到新的版本", data.getDescribe(), 2);
				break;
			}
		}
	};

	AppDownloadListener mAppDownloadListener = new AppDownloadListener() {

        @Override
        public void onDownloadFinish(int resultCode, String msg,String filePath) {
            // The progress dialog is closed first, whatever the result.
            closeDownloadDialog();
            boolean needExit = false;
            // Success needs a non-empty path naming an existing file; an empty path or a missing
            // file leaves needExit false and falls through to the failure toast.
            if (!TextUtils.isEmpty(filePath)) {
                File updateFile = new File(filePath);
                if (updateFile.exists()) {
                    needExit = true;
                    if (updateStatus != 2) {
                    }
                    PALog.i(TAG, "apk下载到了:" + filePath);
                    Intent mIntent = new Intent(Intent.ACTION_VIEW);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mIntent.setDataAndType(Uri.fromFile(updateFile),
                            "application/vnd.android.package-archive");
                    mActivity.startActivity(mIntent);
                    // For a forced update the process exits right after the install is launched,
                    // so the old version does not keep running.
                    if (updateStatus == 2) {
                        exitApp(mActivity);
                    }
                } else {
                    PALog.e(TAG, "找不到下载的apk文件");
                }
            }
            if (!needExit) {
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(mActivity, "应用程序下载失败！", Toast.LENGTH_SHORT)
                                .show();
                    }
                });
                // A forced update whose download fails also ends the process.
                if (updateStatus == 2) {
                    exitApp(mActivity);
                }
            }
        }

        @Override
        public void onDownloadStart() {
		}

		@Override
		public void onDownloadProgress(float speed, long current, long total) {
			// The speed argument is shown as the percentage. Math.round yields an int stored as a
			// float, so 42.6 makes the text end in "43.0%".
			final float lastProgress = Math.round(speed);
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					if (mDownloadDialog != null && mDownloadDialog.isShowing()) {
						final String successRatio = "已经完成下载" + lastProgress + "%";
						mDownloadDialog.setMessage(successRatio);
					}
				}
			});
		}
	};

	/**
	 * 设置监听
	 * 
	 * @param mAppUpdateSkipListener
	 */
	public void update(OnSkipListener mAppUpdateSkipListener) {
		// The listener must be stored before the check starts, because the check result calls it.
		this.mAppUpdateSkipListener = mAppUpdateSkipListener;
		checkAppUpdate();
	}
}
