// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.util.observer;

/** Told of each change that an Observable announces. */
public interface IObserver<T> {
    void onChanged(Observable<T> object, T data);
}
