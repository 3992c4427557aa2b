// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.util.observer;

import java.util.ArrayList;
import java.util.List;

/** Hands each announced change to its registered observers, in registration order. */
public class Observable<T> {

    private final List<IObserver<T>> observers = new ArrayList<>();

    public void registerObserver(IObserver<T> observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void deregisterObserver(IObserver<T> observer) {
        observers.remove(observer);
    }

    public void notifyChange(T data) {
        for (IObserver<T> observer : new ArrayList<>(observers)) {
            observer.onChanged(this, data);
        }
    }
}
