/*
 * Contract for a publisher that keeps observers and notifies them by subject string, with optional
 * data.
 */
package com.microchip.mcc.mcu8.modules.lcd_digital.gui.helpers.ntf;

public interface IObservable {

    public void registerForUpdates(IObserver observer);

    public void unregisterForUpdates(IObserver observer);

    public void notifyUpdate(String subject, Object data);

    public void notifyUpdate(String subject);

    public void unregisterAll();

}
