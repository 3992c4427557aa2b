/*
 * Callback taking a subject string and optional data; as a functional interface it can be a
 * lambda.
 */
package com.microchip.mcc.mcu8.modules.lcd_digital.gui.helpers.ntf;

@FunctionalInterface
public interface IObserver {

    public void update(String subject, Object data);

}
