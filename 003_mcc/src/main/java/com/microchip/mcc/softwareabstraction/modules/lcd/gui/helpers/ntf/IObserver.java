/*
 * Single callback that receives a notification subject and its optional data, so it can be
 * supplied as a lambda.
 */
package com.microchip.mcc.softwareabstraction.modules.lcd.gui.helpers.ntf;

/**
 * LCD Configurator Notification Observer
 */
@FunctionalInterface
public interface IObserver {
    void update(String subject, Object data);
}
