/*
 * Variant of the I2C controller that sets the clock source to IPBCLK after the first load and
 * again after every reload.
 */
package com.microchip.mcc.foundationservices.mcu16.modules.peripheraldriver.i2c;

public class I2CUPBController extends I2CController {
    
      @Override
    protected void load() {
        super.load();
        clockSource.setClockSource("IPBCLK");
    }
 
    
    @Override
    protected void reloaded() {
        super.reloaded();
        clockSource.setClockSource("IPBCLK");
    }
    
    
}
