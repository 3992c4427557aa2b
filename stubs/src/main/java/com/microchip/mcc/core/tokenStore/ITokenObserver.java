// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.tokenStore;

import java.util.Set;

/** Told of each finished transaction of the token store. */
public interface ITokenObserver<T> {

    /** The keys of the transaction have their new values; handlers have run. */
    boolean onSetValues(ITokenObservable<T> object, Set<T> transaction);

    /** After every observer has seen onSetValues. */
    void onChanged(ITokenObservable<T> object, Set<T> transaction);

    /** Last call of a transaction. */
    boolean onFinalize(ITokenObservable<T> object, Set<T> transaction);
}
