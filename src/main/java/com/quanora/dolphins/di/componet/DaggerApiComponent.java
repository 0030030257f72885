/*
 * Builds the object graph behind ApiComponent. One RetrofitHelper from AppModule feeds three
 * models from ApiModule, and each model reaches the presenters that need it through members
 * injectors. initialize wires every provider once, in dependency order, when build() creates the
 * component. Each DoubleCheck-wrapped provider creates its object on the first get() and returns
 * that same instance afterwards, so within one component every presenter shares one RetrofitHelper
 * and one instance of each model. The inject methods only delegate to the matching injector.
 */
package com.quanora.dolphins.di.componet;

import com.quanora.dolphins.component.net.RetrofitHelper;
import com.quanora.dolphins.di.module.ApiModule;
import com.quanora.dolphins.di.module.ApiModule_ProvidePubliseModelFactory;
import com.quanora.dolphins.di.module.ApiModule_ProvideResourceModelFactory;
import com.quanora.dolphins.di.module.ApiModule_ProvideSignatureModelFactory;
import com.quanora.dolphins.di.module.AppModule;
import com.quanora.dolphins.di.module.AppModule_ProvideRetrofitHelperFactory;
import com.quanora.dolphins.model.PubliseModel;
import com.quanora.dolphins.model.ResourceModel;
import com.quanora.dolphins.model.SignatureModel;
import com.quanora.dolphins.presenter.AnySignPresenter;
import com.quanora.dolphins.presenter.AnySignPresenter_MembersInjector;
import com.quanora.dolphins.presenter.ChatPresenter;
import com.quanora.dolphins.presenter.ChatPresenter_MembersInjector;
import com.quanora.dolphins.presenter.LoginPresenter;
import com.quanora.dolphins.presenter.LoginPresenter_MembersInjector;
import com.quanora.dolphins.presenter.MainPresenter;
import com.quanora.dolphins.presenter.MainPresenter_MembersInjector;
import com.quanora.dolphins.presenter.NewHomePresenter;
import com.quanora.dolphins.presenter.NewHomePresenter_MembersInjector;
import com.quanora.dolphins.presenter.PublisePresenter;
import com.quanora.dolphins.presenter.PublisePresenter_MembersInjector;
import com.quanora.dolphins.presenter.YztPresenter;
import com.quanora.dolphins.presenter.YztPresenter_MembersInjector;
import com.quanora.dolphins.ui.DolphinsMainActivity;
import com.quanora.dolphins.ui.splash.activity.SplashActivity;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerApiComponent implements ApiComponent {
  /**
   * Memoized source of the single RetrofitHelper that all three model factories receive.
   */
  private Provider<RetrofitHelper> retrofitHelperProvider;

  /**
   * Shared ResourceModel, read by the Yzt, Chat, Main, Login and NewHome presenter injectors.
   */
  private Provider<ResourceModel> resourceModelProvider;

  private MembersInjector<YztPresenter> yztPresenterMembersInjector;

  /**
   * Shared PubliseModel; only the PublisePresenter injector reads it.
   */
  private Provider<PubliseModel> publiseModelProvider;

  private MembersInjector<PublisePresenter> publisePresenterMembersInjector;

  private MembersInjector<ChatPresenter> chatPresenterMembersInjector;

  /**
   * Shared SignatureModel; only the AnySignPresenter injector reads it.
   */
  private Provider<SignatureModel> signatureModelProvider;

  private MembersInjector<AnySignPresenter> anySignPresenterMembersInjector;

  private MembersInjector<MainPresenter> mainPresenterMembersInjector;

  private MembersInjector<LoginPresenter> loginPresenterMembersInjector;

  private MembersInjector<NewHomePresenter> newHomePresenterMembersInjector;

  /**
   * Private, so Builder.build() is the only way in; by the time this runs the builder has already
   * checked appModule and defaulted apiModule.
   */
  private DaggerApiComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters here: each factory and injector captures the provider reference it is given at
   * create time. retrofitHelperProvider must therefore be assigned before the model providers, and
   * each model provider before the injectors that use it. Reordering these lines would hand a null
   * provider onward.
   */
  private void initialize(final Builder builder) {

    // DoubleCheck makes this lazy and single: the first get() calls
    // AppModule.createRetrofitHelper, and later calls return that same instance.
    this.retrofitHelperProvider =
        DoubleCheck.provider(AppModule_ProvideRetrofitHelperFactory.create(builder.appModule));

    // Receives the memoized helper, so ResourceModel is built with the same RetrofitHelper as the
    // other two models.
    this.resourceModelProvider =
        DoubleCheck.provider(
            ApiModule_ProvideResourceModelFactory.create(
                builder.apiModule, retrofitHelperProvider));

    this.yztPresenterMembersInjector = YztPresenter_MembersInjector.create(resourceModelProvider);

    this.publiseModelProvider =
        DoubleCheck.provider(
            ApiModule_ProvidePubliseModelFactory.create(
                builder.apiModule, retrofitHelperProvider));

    this.publisePresenterMembersInjector =
        PublisePresenter_MembersInjector.create(publiseModelProvider);

    this.chatPresenterMembersInjector = ChatPresenter_MembersInjector.create(resourceModelProvider);

    this.signatureModelProvider =
        DoubleCheck.provider(
            ApiModule_ProvideSignatureModelFactory.create(
                builder.apiModule, retrofitHelperProvider));

    this.anySignPresenterMembersInjector =
        AnySignPresenter_MembersInjector.create(signatureModelProvider);

    this.mainPresenterMembersInjector = MainPresenter_MembersInjector.create(resourceModelProvider);

    this.loginPresenterMembersInjector =
        LoginPresenter_MembersInjector.create(resourceModelProvider);

    this.newHomePresenterMembersInjector =
        NewHomePresenter_MembersInjector.create(resourceModelProvider);
  }

  /**
   * Writes the shared ResourceModel into an already constructed presenter through its members
   * injector; the other presenter methods below work the same way with their own model.
   */
  @Override
  public void injectChatPresenter(ChatPresenter mChatPresenter) {
    chatPresenterMembersInjector.injectMembers(mChatPresenter);
  }

  @Override
  public void injectLoginPresenter(LoginPresenter mLoginPresenter) {
    loginPresenterMembersInjector.injectMembers(mLoginPresenter);
  }

  @Override
  public void injectMainPresenter(MainPresenter mMainPresenter) {
    mainPresenterMembersInjector.injectMembers(mMainPresenter);
  }

  @Override
  public void injectNewHomePresenter(NewHomePresenter mNewHomePresenter) {
    newHomePresenterMembersInjector.injectMembers(mNewHomePresenter);
  }

  @Override
  public void injectPublisePresenter(PublisePresenter mPublisePresenter) {
    publisePresenterMembersInjector.injectMembers(mPublisePresenter);
  }

  @Override
  public void injectYztPresenter(YztPresenter mYztPresenter) {
    yztPresenterMembersInjector.injectMembers(mYztPresenter);
  }

  /**
   * No-op injection: nothing is bound for this activity, so its fields are left as they are.
   */
  @Override
  public void injectDolphinsMainActivity(DolphinsMainActivity dolphinsMainActivity) {
    MembersInjectors.<DolphinsMainActivity>noOp().injectMembers(dolphinsMainActivity);
  }

  @Override
  public void injectSplashActivity(SplashActivity splashActivity) {
    MembersInjectors.<SplashActivity>noOp().injectMembers(splashActivity);
  }

  /**
   * Collects modules for build(). Only AppModule can be supplied; ApiModule is always created here
   * with its no-argument constructor.
   */
  public static final class Builder {
    private AppModule appModule;

    private ApiModule apiModule;

    private Builder() {}

    /**
     * Throws IllegalStateException when appModule was never set, because the RetrofitHelper
     * provider needs it; a missing apiModule is filled with a new default instance.
     */
    public ApiComponent build() {
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      if (apiModule == null) {
        this.apiModule = new ApiModule();
      }
      return new DaggerApiComponent(this);
    }

    /**
     * Rejects null at once through checkNotNull, which throws NullPointerException, so a bad
     * module surfaces here rather than in build(); returns this for chaining.
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }
}
