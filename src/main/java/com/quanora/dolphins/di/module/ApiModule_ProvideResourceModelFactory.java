/*
 * Wraps ApiModule.createResourceModel as a Dagger Factory: each get() takes a RetrofitHelper from
 * its provider and returns a fresh ResourceModel. It caches nothing itself; DaggerApiComponent
 * wraps it in DoubleCheck, so presenters see one shared instance.
 */
package com.quanora.dolphins.di.module;

import com.quanora.dolphins.component.net.RetrofitHelper;
import com.quanora.dolphins.model.ResourceModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApiModule_ProvideResourceModelFactory implements Factory<ResourceModel> {
  private final ApiModule module;

  private final Provider<RetrofitHelper> retrofitHelperProvider;

  public ApiModule_ProvideResourceModelFactory(
      ApiModule module, Provider<RetrofitHelper> retrofitHelperProvider) {
    // These asserts run only with assertions enabled; otherwise a null is stored and fails later,
    // inside get().
    assert module != null;
    this.module = module;
    assert retrofitHelperProvider != null;
    this.retrofitHelperProvider = retrofitHelperProvider;
  }

  @Override
  public ResourceModel get() {
    return Preconditions.checkNotNull(
        module.createResourceModel(retrofitHelperProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ResourceModel> create(
      ApiModule module, Provider<RetrofitHelper> retrofitHelperProvider) {
    return new ApiModule_ProvideResourceModelFactory(module, retrofitHelperProvider);
  }
}
