// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.tokenStore;

/** What observers of the token store register with. */
public interface ITokenObservable<T> {

    void registerObserver(ITokenObserver<T> observer);

    void deregisterObserver(ITokenObserver<T> observer);
}
