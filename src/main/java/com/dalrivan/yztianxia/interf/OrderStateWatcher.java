package com.dalrivan.yztianxia.interf;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Process-wide observer of order state changes. The order tabs register themselves, and the
 * order detail screen notifies all of them after an order was cancelled or deleted.
 * Listeners are held weakly, because nothing unregisters them: a tab that is gone is dropped
 * once it has been collected.
 */
public class OrderStateWatcher {

    private static OrderStateWatcher instance;

    /**
     * Weak references: a listener nothing else holds strongly may vanish at the next collection.
     */
    private final List<WeakReference<OnOrderStateChangedListener>> listeners = new ArrayList<WeakReference<OnOrderStateChangedListener>>();

    private OrderStateWatcher() {
    }

    /**
     * Synchronized, so only one instance is ever created.
     */
    public static synchronized OrderStateWatcher getInstance() {
        if (instance == null) {
            instance = new OrderStateWatcher();
        }
        return instance;
    }

    /**
     * Adds the listener once; registering the same listener again has no effect.
     */
    public synchronized void register(OnOrderStateChangedListener listener) {
        if (listener == null) {
            return;
        }
        // Dead references are pruned during the duplicate check. Identity, not equals, decides
        // what counts as the same listener.
        Iterator<WeakReference<OnOrderStateChangedListener>> it = listeners.iterator();
        while (it.hasNext()) {
            OnOrderStateChangedListener l = it.next().get();
            if (l == null) {
                it.remove();
            } else if (l == listener) {
                return;
            }
        }
        listeners.add(new WeakReference<OnOrderStateChangedListener>(listener));
    }

    /**
     * Calls onOrderStateChanged() on every registered listener that is still alive, in
     * registration order.
     */
    public void notifyAllWatcher() {
        // Copied under the lock and called outside it, so a listener may register others without a
        // ConcurrentModificationException.
        List<OnOrderStateChangedListener> alive = new ArrayList<OnOrderStateChangedListener>();
        synchronized (this) {
            Iterator<WeakReference<OnOrderStateChangedListener>> it = listeners.iterator();
            while (it.hasNext()) {
                OnOrderStateChangedListener l = it.next().get();
                if (l == null) {
                    it.remove();
                } else {
                    alive.add(l);
                }
            }
        }
        for (OnOrderStateChangedListener l : alive) {
            // Runs on the notifying thread; a listener that throws stops the ones after it.
            l.onOrderStateChanged();
        }
    }
}
