/*
 * Forwards the fragment's lifecycle to a PresenterHolder in the same order as
 * NucleusAppCompatActivity does. BaseFragment wraps the factory before super.onCreate, so the
 * wrapped factory is in place when holder.create runs. getPresenter() returns null before onCreate
 * and after onDestroy.
 */
package com.quanora.dolphins.component.nucleus5.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.quanora.dolphins.component.nucleus5.factory.PresenterFactory;
import com.quanora.dolphins.component.nucleus5.presenter.Presenter;

/**
 * Support Fragment with a presenter, the fragment counterpart of NucleusAppCompatActivity.
 */
public class NucleusSupportFragment<P extends Presenter> extends Fragment {

    /**
     * Built from the runtime subclass, so the annotation on the concrete fragment chooses the
     * default presenter.
     */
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The holder creates the presenter only while it has none, so this builds at most one
        // presenter per fragment instance.
        holder.create(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        holder.save(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        holder.takeView(this);
    }

    @Override
    public void onPause() {
        // Dropped before super.onPause, so results that arrive while paused are queued by the
        // presenter.
        holder.dropView();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Clears the presenter and disposes its requests before the fragment is torn down.
        holder.destroy();
        super.onDestroy();
    }
}
