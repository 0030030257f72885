package com.quanora.dolphins.base;

import android.os.Bundle;

import com.quanora.dolphins.DolphinsApplication;
import com.quanora.dolphins.component.nucleus5.presenter.Presenter;
import com.quanora.dolphins.component.nucleus5.view.NucleusSupportFragment;
import com.quanora.dolphins.di.componet.ApiComponent;

/**
 * 带 Presenter 的 Fragment 基类
 */
public abstract class BaseFragment<PresenterType extends Presenter> extends NucleusSupportFragment<PresenterType> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // As in BaseActivity: the factory is wrapped before super.onCreate creates the presenter.
        injectorPresenter();
        super.onCreate(savedInstanceState);
    }

    protected void injectorPresenter() {
    }

    public ApiComponent getApiComponent() {
        return ((DolphinsApplication) getActivity().getApplication()).getApiComponent();
    }
}
