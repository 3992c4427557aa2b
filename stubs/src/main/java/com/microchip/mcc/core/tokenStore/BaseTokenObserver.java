// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.tokenStore;

import java.util.Set;

/** Observer base whose calls do nothing. */
public abstract class BaseTokenObserver<T> implements ITokenObserver<T> {

    @Override
    public boolean onSetValues(ITokenObservable<T> object, Set<T> transaction) {
        return true;
    }

    @Override
    public void onChanged(ITokenObservable<T> object, Set<T> transaction) {
    }

    @Override
    public boolean onFinalize(ITokenObservable<T> object, Set<T> transaction) {
        return true;
    }
}
