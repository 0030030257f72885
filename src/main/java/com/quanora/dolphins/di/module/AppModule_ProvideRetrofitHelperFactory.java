/*
 * Exposes AppModule.createRetrofitHelper as a Factory. Every get() creates a new RetrofitHelper;
 * the component's DoubleCheck wrapper is what limits it to one.
 */
package com.quanora.dolphins.di.module;

import com.quanora.dolphins.component.net.RetrofitHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideRetrofitHelperFactory implements Factory<RetrofitHelper> {
  private final AppModule module;

  public AppModule_ProvideRetrofitHelperFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public RetrofitHelper get() {
    // A null from the module becomes a NullPointerException here rather than reaching a model.
    return Preconditions.checkNotNull(
        module.createRetrofitHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RetrofitHelper> create(AppModule module) {
    return new AppModule_ProvideRetrofitHelperFactory(module);
  }
}
