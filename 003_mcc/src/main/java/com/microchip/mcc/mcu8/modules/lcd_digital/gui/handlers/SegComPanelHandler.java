/*
 * Relays selection and list notifications to the SEG/COM toolbar view. Symbol and pixel clicks
 * pass the clicked object on when data has the expected type, and a panel click tells the view
 * that nothing is selected. UPDATE_SEGCOMPANEL loads the model's seg and com lists, so setModel
 * must be called before that subject arrives. setObservervable registers this handler and hands
 * the hub to the view.
 */
package com.microchip.mcc.mcu8.modules.lcd_digital.gui.handlers;

import com.microchip.mcc.mcu8.modules.lcd_digital.gui.helpers.ntf.IObservable;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.helpers.ntf.IObserver;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.helpers.ntf.Subjects;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.model.LCDModelData;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.view.SegComPanelView;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.view.components.pixels.IPixel;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.view.components.symbols.ISymbol;

import javafx.scene.control.ToolBar;

public class SegComPanelHandler implements IObserver {

    private SegComPanelView mSegComPanelView = new SegComPanelView();
    private LCDModelData              mLCDPanelData;
    private IObservable               mObservable;
    
    public void setRootPanel(ToolBar toolbar) {
        mSegComPanelView.setRootPanel(toolbar);
    }
    
    public void setModel(LCDModelData lCDPanelData) {       
        mLCDPanelData = lCDPanelData;
    }
    
    public void setObservervable(IObservable observable) {
        this.mObservable = observable;
        this.mObservable.registerForUpdates(this);     
        mSegComPanelView.setObservervable(this.mObservable);
    }  
    
    /**
     * Unlike the grid handler, this one takes the selection from the notification data rather than
     * from the model. Data of the wrong type is ignored without any notice.
     */
    @Override
    public void update(String updateStr, Object data) { 
       if (Subjects.SUBJECTS.SYMBOL_CLICK.name().equalsIgnoreCase(updateStr)) {
           if (data instanceof ISymbol) {
               mSegComPanelView.onSymbolSelected ((ISymbol) data);
           }
       } else if (Subjects.SUBJECTS.PIXEL_CLICK.name().equalsIgnoreCase(updateStr)) {
           if (data instanceof IPixel) {
               mSegComPanelView.onPixelSelected ((IPixel) data);
           } 
       } else if (Subjects.SUBJECTS.PANEL_CLICK.name().equalsIgnoreCase(updateStr)) {
           mSegComPanelView.onEmptyPanelSelected();
       } else if (Subjects.SUBJECTS.UPDATE_SEGCOMPANEL.name().equalsIgnoreCase(updateStr)) {
            // Both lists are read from the model at the moment the notification arrives.
            mSegComPanelView.setSegList (mLCDPanelData.getSegList());
            mSegComPanelView.setComList (mLCDPanelData.getComList());
       }   
    } 
}
