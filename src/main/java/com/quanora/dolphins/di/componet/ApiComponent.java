/*
 * Declares the injection entry points for the presenters and screens that use the network models;
 * each method takes an object that already exists and fills in its dependencies rather than
 * creating it.
 */
package com.quanora.dolphins.di.componet;

import com.quanora.dolphins.presenter.ChatPresenter;
import com.quanora.dolphins.presenter.LoginPresenter;
import com.quanora.dolphins.presenter.MainPresenter;
import com.quanora.dolphins.presenter.NewHomePresenter;
import com.quanora.dolphins.presenter.PublisePresenter;
import com.quanora.dolphins.presenter.YztPresenter;
import com.quanora.dolphins.ui.DolphinsMainActivity;
import com.quanora.dolphins.ui.splash.activity.SplashActivity;

public interface ApiComponent {

    void injectChatPresenter(ChatPresenter mChatPresenter);

    void injectLoginPresenter(LoginPresenter mLoginPresenter);

    void injectMainPresenter(MainPresenter mMainPresenter);

    void injectNewHomePresenter(NewHomePresenter mNewHomePresenter);

    void injectPublisePresenter(PublisePresenter mPublisePresenter);

    void injectYztPresenter(YztPresenter mYztPresenter);

    /**
     * In DaggerApiComponent the two activity methods use no-op injectors, so calling them leaves
     * the activity unchanged.
     */
    void injectDolphinsMainActivity(DolphinsMainActivity dolphinsMainActivity);

    void injectSplashActivity(SplashActivity splashActivity);
}
