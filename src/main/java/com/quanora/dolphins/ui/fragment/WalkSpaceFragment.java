/*
 * Hosts the "index.html#/walk" web page in its layout's container, with a spacer adjusted for the
 * status bar. onCreateView inflates the layout, adjusts the bar, then calls the base class's
 * loadWebView. gotoMyActivity sends a call to the page through CallProtocol. The plugin factory
 * exposes PluginClassManager's class map and supplies no plugin instances.
 */
package com.quanora.dolphins.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanora.dolphins.R;
import com.quanora.dolphins.base.BaseDolphinsFragment;
import com.quanora.dolphins.component.webview.CallProtocol;
import com.quanora.dolphins.component.webview.plugins.PluginClassManager;
import com.quanora.dolphins.utils.AppUtils;
import com.quanora.framework.pahybrid.bridge.plugin.IPlugin;
import com.quanora.framework.pahybrid.bridge.plugin.IPluginFactory;

import java.util.List;
import java.util.Map;

public class WalkSpaceFragment extends BaseDolphinsFragment {

    private TextView mTextView;
    private LinearLayout mLinearLayout;

    public static WalkSpaceFragment newInstance() {
        Bundle args = new Bundle();
        WalkSpaceFragment fragment = new WalkSpaceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root of fragmemt_walek_space must be a LinearLayout for this cast.
        convertView = (LinearLayout) inflater.inflate(R.layout.fragmemt_walek_space, container, false);
        // This call must follow the inflate, because it reads view_bar from convertView.
        setBarHeight();
        loadWebView(R.id.walk_web_container, "index.html#/walk");

        return convertView;
    }

    @Override
    public IPluginFactory getPluginFactory() {
        return new WalkSpacePluginFactory();
    }

    /**
     * Does nothing while dolphinsWebView is null.
     */
    public void gotoMyActivity() {
        if (dolphinsWebView != null) {
            // Passes "needRefresh" and "showMyActivityTab" to the page through callJSDirectly.
            CallProtocol.callJSDirectly("needRefresh",dolphinsWebView,"showMyActivityTab");
        }
    }


    /**
     * 适配沉浸式状态栏
     */
    private void setBarHeight() {
        // Unlike PersonFragment, this has no API-level check here; sizing the view is left to
        // AppUtils.adjustStatusBarLayout.
        View view = convertView.findViewById(R.id.view_bar);
        AppUtils.adjustStatusBarLayout(getActivity(), view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private class WalkSpacePluginFactory implements IPluginFactory {
        @Override
        public Map<String, Class> getPluginClasses() {
            return PluginClassManager.getMap();
        }

        @Override
        public List<IPlugin> getPlugins() {
            // Returns null, so only the class map supplies plugins.
            return null;
        }
    }
}
