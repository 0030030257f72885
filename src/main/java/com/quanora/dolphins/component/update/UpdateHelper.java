/*
 * Drives an in-app update. checkUpdate stores the context, URL and force flag, requests camera and
 * storage permissions, and shows an update dialog for each granted permission. The dialog's
 * download button starts a DownloadThread, which empties the download folder and sends an HTTP
 * download request with this helper as the progress listener. The progress and finish callbacks
 * become Handler messages, and handleMessage updates the dialog and launches the package installer
 * on the saved file. The dialog, file name, URL, force flag and interrupt flag all live in one
 * lazily created singleton.
 */
package com.quanora.dolphins.component.update;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.quanora.dolphins.base.BaseActivity;
import com.quanora.dolphins.ui.DolphinsMainActivity;
import com.quanora.dolphins.utils.network.NetUtil;
import com.quanora.dolphins.widget.NormalDialog;
import com.quanora.dolphins.widget.UpdateDialog;
import com.quanora.framework.basiclibrary.http.HttpConnector;
import com.quanora.framework.basiclibrary.http.HttpRequest;
import com.quanora.framework.basiclibrary.http.HttpResponse;
import com.quanora.framework.basiclibrary.http.download.HttpDownloadRequest;
import com.quanora.framework.basiclibrary.http.listener.HttpProgressListener;
import com.quanora.framework.basiclibrary.log.PALog;
import com.quanora.framework.basiclibrary.utils.FileUtil;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Implements HttpProgressListener so that a download request can report progress and completion
 * back to this helper.
 */
public class UpdateHelper implements HttpProgressListener {

	/**
	 * These are message codes for mHandler. sendMsg posts them from the download side, and
	 * handleMessage switches on them.
	 */
	private static final int DOWNLOAD_PREPARE = 0;
	private static final int DOWNLOADING = 1;
	private static final int DOWNLOAD_FINISHED = 2;
	private static final int DOWNLOAD_ERROR = 3;

	private static final String TAG = "UpdateHelper";
	private static UpdateHelper mInstance = null;
	private static final String MANUAL_UPDATE_TASK_ID = "02";
	private static final long MAX_TIME_INTERVAL = 1000 * 60;
	private static final String AUTO_UPDATE_TASK_ID = "01";
	private static String UPDATE_TAST_MODEL_ID = null;

	/** 更新对话框 **/
	private UpdateDialog mUpdateDialog;
	/** 是否强制更新 **/
	private boolean isforce = false;
	private NormalDialog mNormalDialog;
	/** 弱引用Activity **/
	private WeakReference<Context> mContext;
	/** 应用上下文 **/
	private Context mApplicationContext;
	/** 保存文件的文件夹 **/
	private static final String SUB_DIR = "/examplecorp/dolphin_app/";
	/** 下载文件的名称 **/
	private String mFileName;
	/** 下载链接 **/
	private String mUrl;
	/** 是否中断下载 **/
	private volatile boolean mInterrup;

	/**
	 * ctx is cast to BaseActivity for RxPermissions and to DolphinsMainActivity on a permanent
	 * denial, so the context given to checkUpdate must be that activity. requestEach emits one
	 * Permission per requested permission, so this callback runs once for each permission. If the
	 * user denies but the rationale can still be shown, nothing happens.
	 */
	private void checkPromission(final Context ctx, final String url,
			final boolean isforce, final String msg) {
		RxPermissions rxPermissions = new RxPermissions((BaseActivity) ctx);
		rxPermissions.requestEach(Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(
				new Consumer<Permission>() {
					@Override
					public void accept(Permission permission) throws Exception {
						if (permission.granted) {
							if (isforce) {
								showUpdateDialog(true, "", url, msg);
							} else {
								showUpdateDialog(false, "", url, msg);
							}
						} else if (permission.shouldShowRequestPermissionRationale) {
							// 用户拒绝但未选择不再询问，不立即重复请求
						} else {
							((DolphinsMainActivity) ctx)
									.showPermissionDialog(true);
						}
					}
				});

	}

	/**
	 * The second null check inside the lock stops two threads that both passed the first check
	 * from each building an instance.
	 */
	public static UpdateHelper getInstance() {
		if (mInstance == null) {
			synchronized (UpdateHelper.class) {
				if (mInstance == null) {
					mInstance = new UpdateHelper();
				}
			}
		}
		return mInstance;
	}

	/**
	 * Uses the external storage root when it is mounted and the app cache directory otherwise,
	 * then appends the fixed sub-folder. The result ends in a slash, so callers append a bare file
	 * name, as in getPath() + mFileName. The cache branch needs mApplicationContext, which
	 * checkUpdate sets.
	 */
	public String getPath() {
		String path = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED) ? Environment
				.getExternalStorageDirectory().getPath() : mApplicationContext
				.getCacheDir().getAbsolutePath();
		path += "/examplecorp/dolphin_app/";
		return path;
	}

	/**
	 * Returns "1.0.0" both when versionName is empty and when the lookup throws, so the result is
	 * never null.
	 */
	private String getVersionName() {
		String version = "1.0.0";
		try {
			// 获取packagemanager的实例
			PackageManager packageManager = mApplicationContext.getPackageManager();
			// getPackageName()是当前应用的包名
			PackageInfo packInfo = packageManager.getPackageInfo(
					mApplicationContext.getPackageName(), 0);
			version = TextUtils.isEmpty(packInfo.versionName) ? "1.0.0"
					: packInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * 发送Handler消息
	 * 
	 * @param what
	 */
	private void sendMsg(int what) {
		sendMsg(what, 0);
	}

	private void sendMsg(int what, int progess) {
		sendMsg(what, progess, null);
	}

	/**
	 * arg1 carries the progress percentage and obj carries the error text. arg2 is always 1, and
	 * handleMessage never reads it.
	 */
	private void sendMsg(int what, int progess, String s) {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage(what);
			msg.arg1 = progess;
			msg.arg2 = 1;
			msg.obj = s;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * 显示更新对话框
	 * 
	 * @param isforce
	 *            是否强制更新true为强制更新
	 * @param downloadUrl
	 *            下载链接
	 */
	private void showUpdateDialog(final boolean isforce, String title,
			final String downloadUrl, String msg) {
		// Returns quietly if checkUpdate never ran or the activity has been collected, because the
		// dialog needs a live activity context.
		if (mContext == null) {
			return;
		}
		Context context = mContext.get();
		if (context == null) {
			return;
		}
		// A new dialog is built only when none exists or the previous one is no longer showing, so
		// repeated calls do not stack dialogs. Making it non-cancellable means it can only be
		// closed through its buttons.
		if (mUpdateDialog == null || !mUpdateDialog.isShowing()) {
			mUpdateDialog = new UpdateDialog(context);
			mUpdateDialog.setCanceledOnTouchOutside(false);
			mUpdateDialog.setCancelable(false);
			mUpdateDialog.showSafely();
			mUpdateDialog.setMessage(msg);
			// An optional update gets a right button that only dismisses and a left button that
			// downloads. A forced update gets only the centre download button, so there is no way
			// to skip it.
			if (!isforce) {
				mUpdateDialog.setRightClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CrashTrail.getInstance().onClickEventEnter(v,
								UpdateHelper.class);
						mUpdateDialog.dismiss();
					}
				});
				mUpdateDialog.setLeftClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CrashTrail.getInstance().onClickEventEnter(v,
								UpdateHelper.class);
						// A dismissed dialog still lets the download start below.
						if (mContext.get() == null) {
							mUpdateDialog.dismiss();
						}
						mUpdateDialog.setButtonPanelVisibility(View.GONE,
								mUpdateDialog.getButtonPanel());
						// The dialog stays open with its buttons hidden, so handleMessage can show
						// progress on it.
						DownloadThread thread = new DownloadThread(mHandler,
								downloadUrl, isforce);
						thread.start();
					}
				});
			} else {
				mUpdateDialog.setCenterClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CrashTrail.getInstance().onClickEventEnter(v,
								UpdateHelper.class);
						if (mContext.get() == null) {
							mUpdateDialog.dismiss();
						}
						mUpdateDialog.setButtonPanelVisibility(View.GONE,
								mUpdateDialog.getButtonPanel());
						DownloadThread thread = new DownloadThread(mHandler,
								downloadUrl, isforce);
						thread.start();
					}
				});
			}
		}

	}

	/**
	 * 检查权限后弹出更新对话框
	 * 
	 * @param context
	 *            上下文
	 * @param isForce
	 *            是否强制手动更新true强制，false手动
	 */
	public void checkUpdate(final Context context, String url,
			final boolean isForce, final String msg) {
		// Only a weak reference to the activity is kept, so the singleton does not hold it in
		// memory. The application context is kept for paths, network checks and the install
		// intent. The URL and force flag are stored in fields that the retry buttons and
		// handleMessage read later.
		mContext = new WeakReference<Context>(context);
		mApplicationContext = context.getApplicationContext();
		mUrl = url;
		this.isforce = isForce;
		checkPromission(context, url, isForce, msg);

	}

	/**
	 * handler 处理消息
	 */
	private final Handler mHandler = new Handler() {
		// Runs on the Looper of the thread that created the helper. Messages that arrive before
		// any dialog exists are ignored.
		@Override
		public void handleMessage(Message msg) {
			if (mUpdateDialog == null) {
				return;
			}
			// Reads the force flag from the field when the message is handled, so it reflects the
			// latest checkUpdate call.
			boolean isforce = UpdateHelper.this.isforce;
			switch (msg.what) {
			case DOWNLOAD_PREPARE:
				mUpdateDialog.setMessage("正在准备下载...");
				mUpdateDialog.setButtonPanelVisibility(View.GONE,
						mUpdateDialog.getButtonPanel());
				break;
			// A forced update keeps the dialog open with an install button, so the installer can
			// be opened again. An optional update closes the dialog. Both paths then open the
			// installer at once on getPath() plus the name taken from the URL.
			case DOWNLOAD_FINISHED:
				if (isforce) {
					mUpdateDialog
							.setProgressVisibility(View.GONE);
					mUpdateDialog.setMessage("下载完成");
					mUpdateDialog.setButtonPanelVisibility(View.VISIBLE,
							mUpdateDialog.getButtonPanel());
					mUpdateDialog.setCenterButtonText("安装");
					mUpdateDialog
							.setCenterClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									CrashTrail
											.getInstance()
											.onClickEventEnter(v,
													UpdateHelper.class);
									mInterrup = true;
									if (mUpdateDialog.isShowing()) {
										updateSelf(getPath() + mFileName);
									}
								}
							});
				} else {
					mUpdateDialog.dismiss();
				}
				updateSelf(getPath() + mFileName);
				break;
			// The error text arrives in msg.obj. The retry buttons start a new thread with mUrl,
			// the last URL passed to checkUpdate.
			case DOWNLOAD_ERROR:
				String errorMsg = (String) msg.obj;
				mUpdateDialog
						.setProgressVisibility(View.GONE);
				mUpdateDialog.setMessage(errorMsg);
				mUpdateDialog.setButtonPanelVisibility(View.VISIBLE,
						mUpdateDialog.getButtonPanel());
				if (isforce) {
					mUpdateDialog.setCenterButtonText("重试");
					mUpdateDialog
							.setCenterClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									CrashTrail
											.getInstance()
											.onClickEventEnter(v,
													UpdateHelper.class);
									DownloadThread thread = new DownloadThread(
											mHandler, mUrl, isforce);
									thread.start();
								}
							});
				} else {
					mUpdateDialog.setLeftButtonText("重试");
					mUpdateDialog
							.setLeftClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									CrashTrail
											.getInstance()
											.onClickEventEnter(v,
													UpdateHelper.class);
									DownloadThread thread = new DownloadThread(
											mHandler, mUrl, isforce);
									thread.start();
								}
							});
					mUpdateDialog
							.setRightClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									CrashTrail
											.getInstance()
											.onClickEventEnter(v,
													UpdateHelper.class);
									if (mUpdateDialog != null) {
										if (mUpdateDialog.isShowing()) {
											mUpdateDialog.dismiss();
										}
									}
								}
							});
				}
				break;
			// arg1 holds the percentage truncated to an int; for example, 42.9 from onProgress
			// shows as 42.
			case DOWNLOADING: // 下载进度
				mUpdateDialog.setMessage("正在下载...");
				mUpdateDialog.setProgressMessage(msg.arg1);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Each download attempt, including each retry, runs on a new instance of this thread, so the
	 * UI thread never waits on the network.
	 */
	class DownloadThread extends Thread {

		private WeakReference<Handler> mHandler;
		private String mDownloadUrl;
		private boolean mForceUpdate;

		public DownloadThread(Handler handler, String downloadUrl,
				boolean forceUpdate) {
			mHandler = new WeakReference<Handler>(handler);
			mDownloadUrl = downloadUrl;
			mForceUpdate = forceUpdate;
		}

		/**
		 * 下载url对应文件至local
		 * 
		 * @param url
		 * @param local
		 * @throws IOException
		 */
		public void downloaFile(String url, String local) throws IOException {
			// 判断是否连接网络，是否中断
			if (!NetUtil.isNetworkAvailable(mApplicationContext)) {
				sendMsg(DOWNLOAD_ERROR, 0, "网络异常，请重试");
				return;
			}
			// The file name is the text after the last slash, so ".../app.apk" gives "app.apk". A
			// URL with no slash gives the whole string, because lastIndexOf returns -1. The name
			// is stored on the helper for the finish handler.
			mFileName = url.substring(url.lastIndexOf("/") + 1);
			File mediaDir = new File(local);
			if (!mediaDir.exists()) {
				mediaDir.mkdirs();
			}
			sendMsg(DOWNLOAD_PREPARE);
			if (mInterrup) {
				return;
			}
			// Appending "?t=" and the current millisecond count makes each request URL distinct,
			// so a cached copy is not reused. The file is saved under getPath() with mFileName,
			// and both the connect and read timeouts are 20 seconds.
			HttpDownloadRequest request = new HttpDownloadRequest(
					mApplicationContext, url + "?t="
							+ System.currentTimeMillis(), getPath());
			request.setHttpListener(UpdateHelper.this);
			request.setSaveFileName(mFileName);
			request.setConnectTimeOut(20 * 1000L);
			request.setReadTimeOut(20 * 1000L);
			HttpConnector.sendHttpRequest(request);
		}

		@Override
		public void run() {
			try {
				// Clears the interrupt flag for this attempt, then deletes the whole download
				// folder so no earlier file remains. downloaFile creates the folder again.
				mInterrup = false;
				File f = new File(getPath());
				if (f.isDirectory() && f.exists()) {
					FileUtil.deleteDirectory(getPath());
				}
				downloaFile(mDownloadUrl, getPath());
			} catch (Exception e) {
				sendMsg(DOWNLOAD_ERROR, 0, "下载目录不存在，请检查手机文件目录！");
				e.printStackTrace();
			}
			super.run();
		}

	}

	@Override
	public void onHttpBegin(HttpRequest request) {

	}

	@Override
	public void onProgress(HttpRequest request, float percent, long length,
			long totalLength) {
		// Forwards only the percentage. The byte counts are not passed on.
		sendMsg(DOWNLOADING, (int) percent);
	}

	@Override
	public void onHttpFinish(HttpResponse response) {
		// A state code of 0 counts as success. Any other code shows the network error with a retry
		// button.
		if (response.getStateCode() == 0) {
			// 下载成功
			sendMsg(DOWNLOAD_FINISHED);
		} else {
			// 下载失败
			sendMsg(DOWNLOAD_ERROR, 0, "网络异常，请重试");
		}
	}

	/**
	 * 更新应用
	 * 
	 * @param apkPath
	 */
	public void updateSelf(String apkPath) {
		// Opens the installer with a file URI and the APK MIME type. FLAG_ACTIVITY_NEW_TASK is
		// required because the application context, not an activity, starts it.
		File apk_url = new File(apkPath);
		PALog.e(TAG, "apk_url:" + apk_url.getPath());
		// 建立意图去安装apk包
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(apk_url),
				"application/vnd.android.package-archive");
		mApplicationContext.startActivity(intent);
	}
}
