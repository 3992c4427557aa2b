/*
 * Declares the contract for publishing string-keyed notifications, with optional data, to
 * registered observers, plus single and bulk unregistration.
 */
package com.microchip.mcc.softwareabstraction.modules.lcd.gui.helpers.ntf;

/**
 * LCD Configurator Notification Observable
 */
public interface IObservable {
    void registerForUpdates(IObserver observer);

    void unregisterForUpdates(IObserver observer);

    void notifyUpdate(String subject, Object data);

    void notifyUpdate(String subject);

    void unregisterAll();
}
