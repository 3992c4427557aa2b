// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.util.observer;

/** Base for observers that only override what they need. */
public abstract class Observer<T> implements IObserver<T> {
    @Override
    public void onChanged(Observable<T> object, T data) {
    }
}
