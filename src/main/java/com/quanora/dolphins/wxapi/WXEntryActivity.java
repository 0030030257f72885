/*
 * Receives the result of a share sent through the WeChat open SDK and shows the user how it ended.
 * onCreate and onNewIntent build an IWXAPI for the app id that CONFIG_TAG selects, then pass the
 * launching intent to handleIntent. handleIntent calls back onReq or onResp on this activity, and
 * onResp shows a toast and finishes. Each lifecycle method is wrapped in ActivityInfo trace calls
 * keyed by the class name.
 */
package com.quanora.dolphins.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.bonree.agent.android.harvest.ActivityInfo;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.quanora.dolphins.utils.ToastUtil;
import com.quanora.framework.pahybrid.PAConfig;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** 处理微信分享返回结果 **/
@Instrumented
public class WXEntryActivity extends AppCompatActivity implements
		IWXAPIEventHandler {
	/**
	 * Created in onCreate and reused by onNewIntent, so onNewIntent relies on onCreate having run
	 * first.
	 */
	private IWXAPI wxApi;

	@Override
	public void onReq(BaseReq baseReq) {

	}

	@Override
	public void onResp(BaseResp baseResp) {
		String result = "";
		// Maps errCode to the toast text: 0 is success, -2 cancelled, -4 refused, -3 failed and -5
		// unsupported; any other code also shows the cancelled text.
		switch (baseResp.errCode) {
			case 0:
				result = "分享成功";
				break;
			case -2:
				result = "分享取消";
				break;

			case -4:
				result = "分享被拒绝";
				break;

			case -5:
				result = "不支持错误";
				break;
			case -3:
				result = "分享失败";
				break;
			default:
				result = "分享取消";
				break;
		}
		ToastUtil.makeToast(getApplicationContext(), result, Toast.LENGTH_SHORT)
				.show();
		this.finish();
	}

	@Override
	public void finish() {
		super.finish();
		ActivityInfo.finishActivity(getClass().getName());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityInfo.startTraceActivity(getClass().getName());
		super.onCreate(savedInstanceState);
		// Only a CONFIG_TAG of exactly "prd" selects the production id; any other value, including
		// null, takes the test id. registerApp runs before handleIntent.
		if("prd".equals(PAConfig.getConfig("CONFIG_TAG"))){
			wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID_PRD");
			wxApi.registerApp("YOUR_WX_APP_ID_PRD");
		}else{
			wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID_TEST");
			wxApi.registerApp("YOUR_WX_APP_ID_TEST");
		}

		// If handleIntent throws, the activity finishes instead of staying open with no result.
		try {
			wxApi.handleIntent(getIntent(), this);
		}catch (Exception e){
			finish();
			e.printStackTrace();
		}
		ActivityInfo.endTraceActivity(getClass().getName());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		try {
			wxApi.handleIntent(intent, this);
		}catch (Exception e){
			finish();
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		ActivityInfo.pauseActivity(getClass().getName());
		super.onPause();
	}

	@Override
	public void onResume() {
		ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
		super.onResume();
		ActivityInfo.endResumeTrace(getClass().getName());
	}

	@Override
	public void onStart() {
		ActivityInfo.onStartTrace(getClass().getSimpleName());
		super.onStart();
		ActivityInfo.endStartTrace(getClass().getSimpleName());
	}

	@Override
	public void onStop() {
		super.onStop();
		ActivityInfo.stopActivity();
	}
}
