/*
 * Shows the fragment_psubliser layout with no web content and no plugin factory.
 */
package com.quanora.dolphins.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quanora.dolphins.R;
import com.quanora.dolphins.base.BaseDolphinsFragment;
import com.quanora.framework.pahybrid.bridge.plugin.IPluginFactory;

public class PubliseFragment extends BaseDolphinsFragment {
    public static PubliseFragment newInstance() {
        Bundle args = new Bundle();
        PubliseFragment fragment = new PubliseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must be a LinearLayout for this cast.
        convertView = (LinearLayout) inflater.inflate(R.layout.fragment_psubliser, container, false);
        return convertView;
    }

    @Override
    public IPluginFactory getPluginFactory() {
        // Returns null, so this fragment provides no bridge plugins.
        return null;
    }
}
