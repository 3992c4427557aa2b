/*
 * Keeps an ordered list of observers and calls each one synchronously, in registration order,
 * whenever a subject is published.
 */
package com.microchip.mcc.softwareabstraction.modules.lcd.gui.helpers.ntf;

import java.util.ArrayList;
import java.util.List;

public class Observable implements IObservable {

    private final List<IObserver> mObserverList;

    public Observable() {
        mObserverList = new ArrayList<>();
    }

    @Override
    public void registerForUpdates(IObserver observer) {
        // The contains check keeps each observer in the list at most once, so registering it again
        // never causes duplicate callbacks.
        if (!mObserverList.contains(observer)) {
            mObserverList.add(observer);
        }
    }

    @Override
    public void unregisterForUpdates(IObserver observer) {
        if (mObserverList.contains(observer)) {
            mObserverList.remove(observer);
        }
    }

    @Override
    public void notifyUpdate(String subject, Object data) {
        // Iterates the live list directly, so observers must not register or unregister from
        // inside update.
        for (IObserver eachObserver : mObserverList) {
            eachObserver.update(subject, data);
        }
    }

    @Override
    public void notifyUpdate(String subject) {
        for (IObserver eachObserver : mObserverList) {
            // Passes null as data, so observers must handle a null payload.
            eachObserver.update(subject, null);
        }
    }

    @Override
    public void unregisterAll() {
        mObserverList.clear();
    }
}
