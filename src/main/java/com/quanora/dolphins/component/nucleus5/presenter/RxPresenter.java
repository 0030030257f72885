/*
 * Tracks requests in four collections: a factory per id, the live subscription per id, the ids
 * started but not yet answered, and the deliveries waiting for a view. restartableFirst stores a
 * factory, and start disposes any earlier run of that id, records the id and subscribes. The
 * answer passes through deliver, which drops the id from the started list and either calls the
 * view at once or queues the call until takeView. An id must be registered with restartableFirst
 * before start is called for it, because start reads its factory from the map.
 */
package com.quanora.dolphins.component.nucleus5.presenter;

import android.os.Bundle;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Presenter running RxJava requests by id. restartableFirst registers a request, start(id) runs it,
 * and its first result (or error) goes to the view as soon as one is attached. Started requests
 * that have not answered are saved with the state and started again when the presenter is
 * created from it.
 */
public class RxPresenter<View> extends Presenter<View> {

    /**
     * Key of the started-but-unanswered id list inside the presenter's own Bundle.
     */
    private static final String REQUESTED_KEY = "RxPresenter.requested";

    /**
     * One factory per id; registering the same id again replaces the earlier factory.
     */
    private final HashMap<Integer, Factory<Disposable>> restartables = new HashMap<>();
    private final HashMap<Integer, Disposable> disposables = new HashMap<>();
    /**
     * Ids that were started and have not answered yet; this is the list onSave writes out and
     * onCreate reads back.
     */
    private final ArrayList<Integer> requested = new ArrayList<>();
    /**
     * Deliveries made while no view was attached; both deliver and takeView touch it only under a
     * lock on this list.
     */
    private final ArrayList<Consumer<View>> pending = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        if (savedState != null && savedState.getIntegerArrayList(REQUESTED_KEY) != null)
            requested.addAll(savedState.getIntegerArrayList(REQUESTED_KEY));
    }

    @Override
    protected void onSave(Bundle state) {
        super.onSave(state);
        // A copy is put, so later start and stop calls do not change the list already placed in
        // the Bundle.
        state.putIntegerArrayList(REQUESTED_KEY, new ArrayList<>(requested));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Running requests are disposed, and queued deliveries are dropped below, so a result that
        // arrived while no view was attached is lost.
        for (Disposable disposable : disposables.values())
            disposable.dispose();
        disposables.clear();
        pending.clear();
    }

    @Override
    public void takeView(View view) {
        // The view is set before the queue is flushed, so a delivery that takes the lock after the
        // flush finds the view and runs at once instead of being queued.
        super.takeView(view);
        ArrayList<Consumer<View>> ready;
        // The queue is copied and cleared under the lock and then run outside it, so a consumer
        // that starts another request or delivers again does not change the list being iterated.
        synchronized (pending) {
            ready = new ArrayList<>(pending);
            pending.clear();
        }
        // Queued results reach the view in the order they arrived.
        for (Consumer<View> delivery : ready)
            run(delivery, view);
    }

    protected <T> void restartableFirst(final int restartableId, final Factory<Observable<T>> observableFactory,
                                        final BiConsumer<View, T> onNext, final BiConsumer<View, Throwable> onError) {
        restartables.put(restartableId, new Factory<Disposable>() {
            @Override
            public Disposable create() {
                // Each start builds a fresh Observable through the factory; take(1) keeps only the
                // first item and then disposes the upstream.
                return observableFactory.create().take(1).subscribe(new Consumer<T>() {
                    @Override
                    public void accept(T t) {
                        deliver(restartableId, onNext, t);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        deliver(restartableId, onError, throwable);
                    }
                });
            }
        });
        // Restores a request saved before it answered: for example, id 1 is started, state is
        // saved, and the presenter is rebuilt; onCreate puts 1 back in the list, and registering
        // id 1 starts it again here.
        if (requested.contains(restartableId))
            start(restartableId);
    }

    public void start(int restartableId) {
        // Stopping first disposes an earlier run of the same id and keeps the id from appearing
        // twice in the started list.
        stop(restartableId);
        // The id is recorded before subscribing because the Observable may answer synchronously
        // inside create(); deliver then removes the id, whereas adding it afterwards would leave
        // it marked and restart it after a restore.
        requested.add(restartableId);
        disposables.put(restartableId, restartables.get(restartableId).create());
    }

    public void stop(int restartableId) {
        // Integer.valueOf selects remove(Object), which removes the value; with a plain int,
        // remove(int) would treat 5 as an index and throw on a shorter list.
        requested.remove(Integer.valueOf(restartableId));
        Disposable disposable = disposables.remove(restartableId);
        if (disposable != null)
            disposable.dispose();
    }

    private <T> void deliver(int restartableId, final BiConsumer<View, T> consumer, final T value) {
        // An answered request is no longer saved with the state, so it is not restarted.
        requested.remove(Integer.valueOf(restartableId));
        Consumer<View> delivery = new Consumer<View>() {
            @Override
            public void accept(View view) throws Exception {
                consumer.accept(view, value);
            }
        };
        View view;
        // Reading the view and queueing happen under the same lock as the flush in takeView, so no
        // result can be queued after that flush and stay stranded while a view is attached.
        synchronized (pending) {
            view = getView();
            if (view == null) {
                pending.add(delivery);
                return;
            }
        }
        // Runs on whatever thread the Observable emitted on.
        run(delivery, view);
    }

    private void run(Consumer<View> delivery, View view) {
        try {
            delivery.accept(view);
        } catch (Exception e) {
            // Exceptions.propagate rethrows RuntimeExceptions and Errors as they are and wraps
            // checked exceptions in a RuntimeException.
            throw Exceptions.propagate(e);
        }
    }
}
