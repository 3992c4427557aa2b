/*
 * Base for mTouch viewers. It lazily creates one binding manager per viewer and narrows the
 * inherited module to MTouch.
 */
package com.microchip.mcc.modules.mcu8.mTouchLibrary;

import com.microchip.mcc.core.moduleViewer.BaseViewer;

public abstract class TouchItemViewer extends BaseViewer {
    
    private VetoableBindingManager binder; // use getBinder();
    
    protected VetoableBindingManager getBinder() {
        // Created on the first call, so all bindings made by one viewer share a single manager.
        if(binder == null) binder = new VetoableBindingManager();
        return binder;
    }
    
    @Override
    public MTouch getModule() {
        return (MTouch)module;
    }
}
