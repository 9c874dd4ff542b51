package com.dalrivan.yztianxia.interf;

/**
 * Registered with OrderStateWatcher; told when an order was cancelled or deleted, so the order
 * lists can reload.
 */
public interface OnOrderStateChangedListener {

    /**
     * Runs outside the watcher's lock, so it may call register.
     */
    void onOrderStateChanged();
}
