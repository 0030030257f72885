/*
 * Passes each activity lifecycle callback to a PresenterHolder, which owns the presenter and its
 * state. The presenter sees this activity only between onResume and onPause, so results that
 * arrive while it is paused wait inside the presenter.
 */
package com.quanora.dolphins.component.nucleus5.view;

import android.os.Bundle;
import com.quanora.dolphins.base.BaseAppCompatActivity;

import com.quanora.dolphins.component.nucleus5.factory.PresenterFactory;
import com.quanora.dolphins.component.nucleus5.presenter.Presenter;

/**
 * AppCompatActivity with a presenter: created in onCreate (a factory set before then is used),
 * attached from onResume to onPause, saved with the state and destroyed with the activity.
 */
public class NucleusAppCompatActivity<P extends Presenter> extends BaseAppCompatActivity {

    private final PresenterHolder<P> holder = new PresenterHolder<>(getClass());

    public PresenterFactory<P> getPresenterFactory() {
        return holder.getPresenterFactory();
    }

    public void setPresenterFactory(PresenterFactory<P> presenterFactory) {
        holder.setPresenterFactory(presenterFactory);
    }

    public P getPresenter() {
        return holder.getPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so getPresenter() returns null until this point and the
        // presenter exists for the rest of the lifecycle.
        holder.create(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The presenter's state goes into outState under the holder's own key, beside the
        // activity's own saved state.
        holder.save(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        holder.takeView(this);
    }

    @Override
    protected void onPause() {
        // The view is dropped before super.onPause, so any later delivery is queued instead of
        // reaching a paused activity.
        holder.dropView();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Destroying the holder disposes the presenter's requests and clears it; the next activity
        // instance builds a new presenter from the saved Bundle.
        holder.destroy();
        super.onDestroy();
    }
}
