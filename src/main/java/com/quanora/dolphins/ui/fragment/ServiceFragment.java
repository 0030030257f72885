/*
 * Shows the message screen: a title bar filled in through ButterKnife bindings, plus an embedded
 * conversation list. onCreateView inflates the layout and binds the fields. It then hides the left
 * title group, sets the center title and adjusts the fake status bar. Last, it points the child
 * list fragment at a conversation URI. onDestroyView releases the bindings.
 */
package com.quanora.dolphins.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.quanora.dolphins.R;
import com.quanora.dolphins.base.BaseDolphinsFragment;
import com.quanora.dolphins.utils.AppUtils;
import com.quanora.framework.pahybrid.bridge.plugin.IPluginFactory;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;

public class ServiceFragment extends BaseDolphinsFragment {
    /**
     * Set in onCreateView and used in onDestroyView to release the bound fields.
     */
    Unbinder unbinder;
    @BindView(R.id.fake_state_bar)
    View mFakeStateBar;
    @BindView(R.id.title_back)
    Button mTitleBack;
    @BindView(R.id.title_back_close)
    Button mTitleBackClose;
    @BindView(R.id.left_tv)
    TextView mLeftTv;
    @BindView(R.id.ll_LLl)
    LinearLayout mLlLLl;
    @BindView(R.id.center_txt)
    TextView mCenterTxt;
    @BindView(R.id.center_con)
    ImageView mCenterCon;
    @BindView(R.id.right_tv)
    TextView mRightTv;
    @BindView(R.id.right_btn)
    Button mRightBtn;
    @BindView(R.id.pdf_down)
    ImageView mPdfDown;
    @BindView(R.id.ll_RLl)
    LinearLayout mLlRLl;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    public static ServiceFragment newInstance() {
        Bundle args = new Bundle();
        ServiceFragment fragment = new ServiceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        convertView = (LinearLayout) inflater.inflate(R.layout.fragment_service, container, false);
        // Binding must happen before init, because init reads the bound fields.
        unbinder = ButterKnife.bind(this, convertView);
        init();
        setFragment();
        return convertView;
    }

    @Override
    public IPluginFactory getPluginFactory() {
        return null;
    }

    private void init() {
        // GONE both hides the left title group and frees its space in the layout.
        mLlLLl.setVisibility(View.GONE);
        mCenterTxt.setText(getString(R.string.home_message));
        AppUtils.adjustStatusBarLayout(getActivity(), mFakeStateBar);
    }

    private void setFragment() {
        // The layout must declare a ConversationListFragment under this id; the cast and the
        // setUri call depend on it.
        ConversationListFragment listFragment = (ConversationListFragment) getChildFragmentManager().findFragmentById(R.id.real_conversation_list);
        listFragment.setUri(Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationList")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //设置私聊会话不聚合显示
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "true")//设置群组会话聚合显示
                .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")//设置讨论组会话非聚合显示
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")//设置系统会话非聚合显示
                .build());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each onCreateView creates a new binding, so this one unbind per view lifecycle does not
        // trigger the binder's second-call exception.
        unbinder.unbind();
    }
}
