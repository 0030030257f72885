/*
 * Hosts the "index.html#/my" web page inside a container of its own layout, with a spacer above it
 * sized to the status bar. onCreateView inflates the layout, sizes the spacer, then hands the
 * container id and page to the base class's loadWebView. doLoadUrl reloads the same page through
 * doLoadRefreshUrl. The plugin factory exposes the shared class map from PluginClassManager and
 * supplies no plugin instances.
 */
package com.quanora.dolphins.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quanora.dolphins.R;
import com.quanora.dolphins.base.BaseDolphinsFragment;
import com.quanora.dolphins.component.webview.plugins.PluginClassManager;
import com.quanora.dolphins.utils.AppUtils;
import com.quanora.framework.pahybrid.bridge.plugin.IPlugin;
import com.quanora.framework.pahybrid.bridge.plugin.IPluginFactory;

import java.util.List;
import java.util.Map;

public class PersonFragment extends BaseDolphinsFragment {

    /**
     * The arguments bundle is empty, but setting it gives the fragment a non-null getArguments().
     */
    public static PersonFragment newInstance() {
        Bundle args = new Bundle();
        PersonFragment fragment = new PersonFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root of fragmemt_person must be a LinearLayout, or this cast throws
        // ClassCastException.
        convertView = (LinearLayout) inflater.inflate(R.layout.fragmemt_person, container, false);
        // This call must follow the inflate, because it looks up view_bar inside convertView.
        setBarHeight();
        loadWebView(R.id.withdraw_web_container, "index.html#/my");

        return convertView;
    }

    /**
     * Reloads the same route that onCreateView first loaded.
     */
    public void doLoadUrl() {
        doLoadRefreshUrl("index.html#/my");
    }

    @Override
    public IPluginFactory getPluginFactory() {
        return new PersonPluginFactory();
    }

    /**
     * 适配沉浸式状态栏
     */
    private void setBarHeight() {
        // Only runs on API 19 and above; below that, view_bar keeps the height set in its layout.
        if (Build.VERSION.SDK_INT >= 19) {
            int barHeight = AppUtils.getStatusBarHeight(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, barHeight);
            // Uses full width and exactly the status bar height; LinearLayout.LayoutParams assumes
            // view_bar's parent is a LinearLayout.
            convertView.findViewById(R.id.view_bar).setLayoutParams(params);
        }
    }


    private class PersonPluginFactory implements IPluginFactory {
        @Override
        public Map<String, Class> getPluginClasses() {
            return PluginClassManager.getMap();
        }

        @Override
        public List<IPlugin> getPlugins() {
            // Returns null rather than an empty list, so only the class map supplies plugins.
            return null;
        }
    }
}
