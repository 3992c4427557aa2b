/*
 * Marks a JavaFX control as invalid by adding the "input-invalid" style class, and unmarks it by
 * removing that class.
 */
package com.microchip.mcc.fatfs.modules.fatfs;

import javafx.scene.control.Control;

public class ControlErrorIndicator
{
    private final Control control;
    
    public ControlErrorIndicator(Control control)
    {
        this.control = control;
    }
    
    public void raiseAlarm()
    {
        if( !control.getStyleClass().contains("input-invalid") ) {
            control.getStyleClass().add("input-invalid");
        }
    }
    
    public void clearAlarm()
    {
        // Removes every copy, since the style class list may hold the class more than once and
        // each remove takes out only one.
        while (control.getStyleClass().contains("input-invalid")) {
            control.getStyleClass().remove("input-invalid");
        }
    }
    
    public void setAlarm(boolean enabled)
    {
        if( enabled )
        {
            raiseAlarm();
        }
        else
        {
            clearAlarm();
        }
    }
}
