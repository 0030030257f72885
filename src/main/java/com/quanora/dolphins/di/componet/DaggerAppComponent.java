/*
 * Implements the empty AppComponent. The Builder accepts an AppModule only to null-check it and
 * keeps no reference to it, so the built component holds no state.
 */
package com.quanora.dolphins.di.componet;

import com.quanora.dolphins.di.module.AppModule;

import dagger.internal.Preconditions;

public final class DaggerAppComponent implements AppComponent {
  private DaggerAppComponent(Builder builder) {
    assert builder != null;
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private Builder() {}

    public AppComponent build() {
      return new DaggerAppComponent(this);
    }

    @Deprecated
    public Builder appModule(AppModule appModule) {
      Preconditions.checkNotNull(appModule);
      return this;
    }
  }
}
