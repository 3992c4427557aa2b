/*
 * Keeps one lazily created shared instance that holds the name of the selected SPI; getModel
 * creates it on first use.
 */
package com.microchip.mcc.modules.mcu8.mac;

public class MACModel {

    
    private String SelectedSPI;
    private static MACModel model;

    private MACModel () {
        
    }
    
    public String getSelectedSPI() {
        return SelectedSPI;
    }

    public void setSelectedSPI (String SelectedSPI) {
        this.SelectedSPI = SelectedSPI;
    }
    
    public static MACModel getModel() {
        if (model == null) {
            MACModel.model = new MACModel(); 
        }
        return model;
    }
}
