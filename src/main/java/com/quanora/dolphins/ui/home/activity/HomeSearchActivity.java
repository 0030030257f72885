/*
 * Shows a search-history screen for "house" or "friend" searches. Stored records are loaded from a
 * RecordManager into inputKeys and shown through a SearchAdapter. Tapping a record, pressing the
 * search button or submitting from SearchEditText opens a web search page through doNext, which
 * then finishes this activity. onCreate binds the views, then setView reads the "type" extra and
 * creates the adapter and manager, and only then does getData query the store. inputKeys is what
 * list positions index into, so every removal or reload must keep it in step with what the adapter
 * was last given.
 */
package com.quanora.dolphins.ui.home.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bonree.agent.android.harvest.ActivityInfo;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.quanora.dolphins.R;
import com.quanora.dolphins.base.BaseNativeActivity;
import com.quanora.dolphins.model.bean.SearchInfo;
import com.quanora.dolphins.model.db.RecordManager;
import com.quanora.dolphins.ui.home.adapter.SearchAdapter;
import com.quanora.dolphins.utils.AppUtils;
import com.quanora.dolphins.utils.CommonUtil;
import com.quanora.dolphins.utils.SoftKeyBordUtil;
import com.quanora.dolphins.utils.ToastUtil;
import com.quanora.dolphins.widget.SearchEditText;
import com.quanora.framework.pahybrid.PAHappy;
import com.quanora.framework.pahybrid.entity.PageJumpInfo;

import java.util.ArrayList;

@Instrumented
public class HomeSearchActivity extends BaseNativeActivity implements AdapterView.OnItemClickListener, SearchEditText.OnSearchClickListener {
    @BindView(R.id.search_title_text)
    SearchEditText searchTitleText;
    @BindView(R.id.search_title_btn)
    TextView searchTitleBtn;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.search_recycle)
    ListView searchRecycle;
    @BindView(R.id.search_title_back)
    Button searchTitleBack;
    @BindView(R.id.search_clear)
    Button searchClear;
    @BindView(R.id.search_xxx)
    TextView search_xxx;
    @BindView(R.id.mLinearLayout)
    LinearLayout mLinearLayout;
    private Unbinder unbinder;
    private String type;
    private SearchAdapter adapter;
    /**
     * List positions from clicks and close events index straight into this list, so it must match
     * what was last passed to adapter.setData.
     */
    private ArrayList<SearchInfo> inputKeys = new ArrayList<>();
    /**
     * Created in setView; it stays null until then, so nothing may query it earlier.
     */
    RecordManager manager;

    /**
     * One handler for three views. The clear button hides the history area, empties both the list
     * and the store, and resets the input. The search button searches the current text. Tapping
     * mLinearLayout closes the screen.
     */
    @OnClick({R.id.search_title_btn, R.id.mLinearLayout, R.id.search_clear})
    protected void doClear(View view) {
        switch (view.getId()) {
            case R.id.search_clear:
                ToastUtil.makeToast(this, "清除成功", Toast.LENGTH_SHORT).show();
                setVisibility(false);
                inputKeys.clear();
                // The no-argument deleteData is used for clear-all, while the per-item close
                // handler passes a single record's text.
                manager.deleteData();
                searchTitleText.setText("");
                break;
            case R.id.search_title_btn:
                search(searchTitleText.getText().toString());
                break;
            case R.id.mLinearLayout:
                finish();
                break;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_search;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // Binding must come before setView, because setView sets hints and listeners on the bound
        // fields.
        unbinder = ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        setView();
        // This runs after setView because manager and adapter are created there; with the calls
        // reversed, getData would hit a null manager.
        getData();
        ActivityInfo.endTraceActivity(this.getClass().getName());
    }

    private void getData() {
        // Loads the stored records. When none come back, the list, clear button and search_xxx are
        // hidden rather than showing an empty list.
        inputKeys.addAll(manager.queryData(""));
        if (!inputKeys.isEmpty()) {
            adapter.setData(inputKeys);
        } else {
            setVisibility(false);
        }
    }

    private void setView() {
        mStateBar = findViewById(R.id.state_bar);
        AppUtils.adjustStatusBarLayout(this, mStateBar);
        //获得跳转过来的类型,房源还是搭子
        type = getIntent().getStringExtra("type");
        //顶部对应提示语
        if ("house".equals(type)) {
            searchTitleText.setHint(getString(R.string.yuejiansf));
        } else if ("friend".equals(type)) {
            searchTitleText.setHint(getString(R.string.yuedazi));
        } else {
            searchTitleText.setHint("");
        }
        searchTitleText.setOnSearchClickListener(this);
        adapter = new SearchAdapter(this);
        searchRecycle.setAdapter(adapter);
        manager = new RecordManager(this);
        searchRecycle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CrashTrail.getInstance().onItemClickEnter(view, position, HomeSearchActivity.class);
                // The position maps directly into inputKeys, so a tap opens that stored record's
                // search with its own saved type.
                SearchInfo info = inputKeys.get(position);
                doNext(info);
            }
        });
        adapter.setSearchItemClose(new SearchAdapter.onSearchItemClose() {
            @Override
            public void close(int position) {
                // Removes one record from the store and from the list. For example, with two
                // records, closing position 0 leaves one and redraws the list; closing the last
                // one leaves size 0, so the history area is hidden and the input is cleared.
                SearchInfo info = inputKeys.get(position);
                if (info != null) {
                    manager.deleteData(info.getText());
                    inputKeys.remove(position);
                    if (!(inputKeys.size() == 0)) {
                        notifyData();
                    } else {
                        setVisibility(false);
                        searchTitleText.setText("");
                    }
                }
            }
        });
    }

    private void notifyData() {
        // Re-shows the history area if it was hidden, for example after clear-all, so a new search
        // brings the list back before the adapter gets the data.
        if (searchRecycle.getVisibility() == View.GONE) {
            setVisibility(true);
        }
        adapter.setData(inputKeys);
    }

    /**
     * Toggles the three history views together so they never disagree.
     */
    private void setVisibility(boolean v) {
        if (v) {
            searchRecycle.setVisibility(View.VISIBLE);
            searchClear.setVisibility(View.VISIBLE);
            search_xxx.setVisibility(View.VISIBLE);
        } else {
            searchRecycle.setVisibility(View.GONE);
            searchClear.setVisibility(View.GONE);
            search_xxx.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the bound view fields and click listeners once the activity is destroyed.
        unbinder.unbind();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a touch-down, hides the keyboard when SoftKeyBordUtil reports the touch is outside
        // the edit text, then dispatches normally. Other actions go to the window first and fall
        // back to onTouchEvent.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (SoftKeyBordUtil.isTouchOutsideEditText(v, ev)) {
                InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (im != null) {
                    im.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * 执行搜索
     */
    private void search(String text) {
        // Empty text only shows a prompt toast. Otherwise the trimmed text is stored once (the
        // hasData check avoids duplicates), the whole list is reloaded and shown, and doNext gets
        // the untrimmed text with the current type. For example, " flat " is stored as "flat" but
        // the jump uses " flat ".
        if (!TextUtils.isEmpty(text)) {
            if (!manager.hasData(text.trim())) {
                manager.insertData(text.trim(), type);
            }
            inputKeys.clear();
            inputKeys.addAll(manager.queryData(""));
            notifyData();
            SearchInfo info = new SearchInfo();
            info.setText(text);
            info.setType(type);
            doNext(info);
        } else {
            ToastUtil.makeToast(this, "请输入关键字", Toast.LENGTH_SHORT).show();
        }
    }

    private void doNext(SearchInfo info) {
        // The route is chosen by type: "friend" goes to roommateSearch, while "house" and every
        // other type go to houseSearch. The text is URI-encoded into the hash path and also used
        // as the page title; for example, "friend" with "a b" gives
        // "index.html#/home/roommateSearch/a%20b".
        String id = PAHappy.getInstance().getHomeModuleId();
        PageJumpInfo pageJumpInfo;
        if (info != null) {
            if ("house".equals(info.getType())) {
                pageJumpInfo = new PageJumpInfo(id, "index.html#/home/houseSearch/" + Uri.encode(info.getText()), true);
                pageJumpInfo.setTitle(info.getText());
            } else if ("friend".equals(info.getType())) {
                pageJumpInfo = new PageJumpInfo(id, "index.html#/home/roommateSearch/" + Uri.encode(info.getText()), true);
                pageJumpInfo.setTitle(info.getText());
            } else {
                pageJumpInfo = new PageJumpInfo(id, "index.html#/home/houseSearch/" + Uri.encode(info.getText()), true);
                pageJumpInfo.setTitle(info.getText());
            }
        } else {
            pageJumpInfo = new PageJumpInfo(id, "index.html#/home/houseSearch", true);
        }
        // The record's type is passed on to the web page, then finish removes this screen from the
        // back stack.
        CommonUtil.openSearchWebPage(this, pageJumpInfo, info.getType());
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Same body as the anonymous listener set in setView, except the activity instance, not
        // its class, is passed to CrashTrail.
        CrashTrail.getInstance().onItemClickEnter(view, position, this);
        SearchInfo info = inputKeys.get(position);
        doNext(info);
    }

    @Override
    public void onSearchClick(View v, String text) {
        search(text);
    }
}
