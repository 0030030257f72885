/*
 * Runs a search inside a web page: the user types a keyword into an edit box, and the loaded page
 * receives it through a JavaScript call. onCreate calls initView, initWebView and loadUrl in that
 * order. initView wires the listeners and finds main_layout. loadUrl then adds the base class's
 * dolphinsWebView to it, creates the RecordManager and loads the intent's url. Each non-empty
 * keyword is stored once with the current type before it is sent to the page. A touch outside the
 * focused field hides the soft keyboard, and KeyboardPatch is enabled on the root layout to handle
 * the keyboard.
 */
package com.quanora.dolphins.ui.home.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.bonree.agent.android.harvest.ActivityInfo;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.gyf.barlibrary.KeyboardPatch;
import com.quanora.dolphins.R;
import com.quanora.dolphins.base.BaseWebActivity;
import com.quanora.dolphins.component.webview.CallProtocol;
import com.quanora.dolphins.component.webview.plugins.PluginClassManager;
import com.quanora.dolphins.model.db.RecordManager;
import com.quanora.dolphins.utils.AppUtils;
import com.quanora.dolphins.utils.SoftKeyBordUtil;
import com.quanora.dolphins.utils.ToastUtil;
import com.quanora.framework.pahybrid.bridge.plugin.IPlugin;
import com.quanora.framework.pahybrid.bridge.plugin.IPluginFactory;

import java.util.List;
import java.util.Map;

@Instrumented
public class HomSearchWebActivity extends BaseWebActivity {

    @BindView(R.id.search_title_back)
    Button mSearchTitleBack;
    @BindView(R.id.search_title_btn)
    TextView mSearchTitleBtn;
    @BindView(R.id.search_toolbar)
    Toolbar mSearchToolbar;
    @BindView(R.id.web_search_et)
    AppCompatEditText mWebSearchEt;
    @BindView(R.id.web_search_bt)
    Button mWebSearchBt;
    @BindView(R.id.main_layout)
    FrameLayout mMainLayout;
    @BindView(R.id.ll_webview_search)
    LinearLayout mLinearLayout;


    /**
     * Category from the "type" extra, stored with each recorded keyword; it is null when no url
     * extra was given.
     */
    private String type;
    private LinearLayout mRoot;
    private FrameLayout mainLayout;

    RecordManager manager;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_hom_search_web;
    }

    private void initView() {
        mStateBar = findViewById(R.id.state_bar_rl);
        AppUtils.adjustStatusBarLayout(this, mStateBar);

        mRoot = (LinearLayout) findViewById(R.id.web_fragment_search);
        KeyboardPatch.patch(this, mRoot)
                .enable();

        mainLayout = (FrameLayout) findViewById(R.id.main_layout);

        // Tapping ll_webview_search closes the screen; each listener here first reports the click
        // to CrashTrail along with this class.
        mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, HomSearchWebActivity.class);
                finish();
            }
        });
        // The title button searches the same text as the keyboard's search action, so both paths
        // go through doSearch.
        mSearchTitleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, HomSearchWebActivity.class);
                String keyword = mWebSearchEt.getText().toString();
                doSearch(keyword);
            }
        });
        // The clear button only empties the field; the text watcher below then hides the button
        // because the length drops to zero.
        mWebSearchBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, HomSearchWebActivity.class);
                mWebSearchEt.setText("");
            }
        });
        mWebSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is visible only while the field has text: typing "a" shows it,
                // and deleting the last character hides it.
                if (s.length() > 0) {
                    mWebSearchBt.setVisibility(View.VISIBLE);
                } else {
                    mWebSearchBt.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mWebSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL covers the Enter key from a hardware keyboard as well as the search
                // action; returning true consumes the event so no default action follows.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_NULL) {
                    //先隐藏键盘
                    SoftKeyBordUtil.hideSoftKeyboard(v.getApplicationWindowToken(), HomSearchWebActivity.this);
                    String keyword = mWebSearchEt.getText().toString();
                    doSearch(keyword);
                    return true;
                }
                return false;
            }
        });

    }

    private void loadUrl() {
        mainLayout.addView(dolphinsWebView);
        String url = getIntent().getStringExtra("url");
        // doSearch records every keyword, so the record manager is made with or without a url.
        manager = new RecordManager(this);
        if (!TextUtils.isEmpty(url)) {
            dolphinsWebView.loadUrl(url);

            String title = getIntent().getStringExtra("title");
            // The title extra fills the field as text, not as a hint; a null title leaves it
            // empty.
            mWebSearchEt.setText(title);
            type = getIntent().getStringExtra("type");
            // The hint follows the category: "house" gives home_search_hint, "friend" gives
            // friend_search_hint, and any other value keeps the layout's hint.
            if ("house".equals(type)) {
                mWebSearchEt.setHint(getString(R.string.home_search_hint));
            } else if ("friend".equals(type)) {
                mWebSearchEt.setHint(getString(R.string.friend_search_hint));
            }
        }
    }



    // Click的具体实现
    private void doSearch(String keyword) {
        // Only the trimmed keyword is checked and stored, so " sea " and "sea" share one record,
        // while the untrimmed text is sent to the page; an empty field shows a toast instead.
        if(!TextUtils.isEmpty(keyword)){
            if (!manager.hasData(keyword.trim())) {
                manager.insertData(keyword.trim(),type);
            }
            doNext(keyword);
        }else {
            ToastUtil.makeToast(this,"请输入关键字",Toast.LENGTH_SHORT).show();
        }

    }

    private void doNext(String keyword) {
        // Calls the page's searchKey JavaScript function with the keyword through CallProtocol.
        CallProtocol.callJSDirectly("searchKey", dolphinsWebView, keyword);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        initView();
        initWebView();
        loadUrl();
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    public IPluginFactory getPluginFactory() {
        return new WebPluginFactory();
    }

    private class WebPluginFactory implements IPluginFactory {
        @Override
        public Map<String, Class> getPluginClasses() {
            return PluginClassManager.getMap();
        }

        @Override
        public List<IPlugin> getPlugins() {
            return null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the web view from its container after the base class has done its own cleanup.
        mainLayout.removeAllViews();
        mainLayout = null;
    }

    /**
     * 软键盘相关
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A press that lands outside the focused edit field hides the soft keyboard, then the
        // press goes through the Activity's normal dispatch.
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            //隐藏软键盘
            View v = getCurrentFocus();
            if(SoftKeyBordUtil.isTouchOutsideEditText(v, event)){
                InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent( event );
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if(getWindow().superDispatchTouchEvent(event)){
            return true;
        }
        return onTouchEvent(event);
    }


}
