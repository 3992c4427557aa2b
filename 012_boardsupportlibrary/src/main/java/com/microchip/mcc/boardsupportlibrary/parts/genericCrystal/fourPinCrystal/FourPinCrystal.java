/*
 * Registers a component module in the "XTAL" group. It shares the display name "Crystal
 * Oscillator" with GenericCrystal but uses FourPinCrystalController, which exposes one oscillator
 * pin.
 */
package com.microchip.mcc.boardsupportlibrary.parts.genericCrystal.fourPinCrystal;

import com.microchip.mcc.boardsupport.framework.base.component.ComponentModule;

public class FourPinCrystal extends ComponentModule {

    @Override
    public Class<?> getControllerClass() {
        return FourPinCrystalController.class;
    }
    
    @Override
    public String getGroup(){
        return "XTAL";
    }
    
    @Override
    public String getModuleFixedName(){
        return "Crystal Oscillator";
    }    
    
}
