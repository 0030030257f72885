package com.quanora.dolphins.base;

import com.quanora.dolphins.component.nucleus5.presenter.Presenter;

/**
 * 原生页面（无 PublicActivity 标题栏）的基类
 */
public abstract class BaseNativeActivity<PresenterType extends Presenter> extends BaseActivity<PresenterType> {
}
