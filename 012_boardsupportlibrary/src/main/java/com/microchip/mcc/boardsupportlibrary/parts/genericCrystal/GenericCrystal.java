/*
 * Registers a component module named "Crystal Oscillator" in the "crystal" group.
 * GenericCrystalController defines its two oscillator pins.
 */
package com.microchip.mcc.boardsupportlibrary.parts.genericCrystal;

import com.microchip.mcc.boardsupport.framework.base.component.ComponentModule;

public class GenericCrystal extends ComponentModule {

    @Override
    public Class<?> getControllerClass() {
        return GenericCrystalController.class;
    }
    
    @Override
    public String getGroup(){
        return "crystal";
    }
    
    @Override
    public String getModuleFixedName(){
        return "Crystal Oscillator";
    }    
    
}
