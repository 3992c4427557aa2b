/*
 * Keeps the SEG/COM grid view in step with the model. It writes each pixel's macro into the cell
 * named by the pixel's seg and com values, highlights the cells of the selected symbol or pixel,
 * and shows a dialog listing each symbol's assigned macros as comma-separated rows. Notifications
 * drive it through update: selection subjects re-highlight, seg/com/macro edits and REFRESH_PANEL
 * rebuild the grid text, PANEL_CLICK clears highlights, and UPDATE_SEGCOMGRID resizes the grid
 * from the model's counts. setModel and setObservervable must be called before any notification,
 * because the branches read the model. setObservervable also passes the hub on to the view.
 */
package com.microchip.mcc.mcu8.modules.lcd_digital.gui.handlers;

import com.microchip.mcc.mcu8.modules.lcd_digital.gui.helpers.ntf.IObservable;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.helpers.ntf.IObserver;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.helpers.ntf.Subjects;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.model.LCDModelData;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.view.SegComGridView;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.view.components.pixels.IPixel;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.view.components.symbols.ISymbol;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;

import javafx.scene.control.Alert;
import javafx.scene.control.TextArea;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;

    public class SegComGridHandler implements IObserver {

    private LCDModelData           mLCDPanelData;
    private IObservable            mObservable;
    /**
     * The view is created and owned here. setRootPanel attaches it to the pane it draws into.
     */
    private SegComGridView         mSegComGridView = new SegComGridView();
    private Pane                   mRootPanel;

    public void setRootPanel(GridPane pane) {
        mRootPanel = pane;
        mSegComGridView.setRootPanel(pane);
    } 
    
        
    public void setModel(LCDModelData lCDPanelData) {       
        mLCDPanelData = lCDPanelData;
    } 

    
    public void setObservervable(IObservable observable) {
        this.mObservable = observable;
        this.mObservable.registerForUpdates(this);           
        mSegComGridView.setObservervable(this.mObservable);
    }  
    

    /**
     * Rebuilds all grid text in two passes. First every cell in a fixed 48 by 8 range is blanked,
     * so a pixel that was moved or unassigned since the last pass leaves no stale macro behind.
     * Then each pixel writes its macro into its own cell.
     */
    private void repopulateDataToGrid() {
        // update LCDModelData to the grid
        Map<String, ISymbol> symbMap = mLCDPanelData.getSymbolMap();
        
        // clear the grid
        for (int rowIndex = 0; rowIndex < 48; rowIndex++) {
            for (int colIndex = 0; colIndex < 8; colIndex++) {
                mSegComGridView.updateText(String.valueOf(rowIndex), String.valueOf(colIndex), "");                        
            }
        }
        
        Set<String> keySet = symbMap.keySet();
        for (String eachKey : keySet) {
            ISymbol symbol = symbMap.get(eachKey);
            List<IPixel> pixelList = symbol.getPixelList();
            for ( IPixel eachPixel: pixelList) {
                // Part 0 of the pixel's segCom is used as the row (seg) and part 1 as the column
                // (com). This is the same row-then-column order the blanking loop uses.
                String seg = mLCDPanelData.parseStrFromBundle(eachPixel.getSegCom(), 0);
                String com = mLCDPanelData.parseStrFromBundle(eachPixel.getSegCom(), 1);

                // A pixel missing either part has no cell and is skipped. If two pixels share a
                // cell, the one visited later overwrites the earlier macro.
                if (!(seg.equals("") || com.equals(""))){                        
                    mSegComGridView.updateText(seg, com, eachPixel.getMacro()); 
                }
            }
        }
    }  
    
  
    // this method highlights the segcom cell of the pixel
    public void highlightPixel(IPixel pixel) {
        if(pixel == null) {
            return;
        }

        // A null pixel is ignored. Otherwise its cell is focused without clearing any existing
        // highlight, so a caller that wants a single highlight must call unHighlightAll first, as
        // update does.
        String seg = mLCDPanelData.parseStrFromBundle(pixel.getSegCom(), 0);
        String com = mLCDPanelData.parseStrFromBundle(pixel.getSegCom(), 1);

        if (!(seg.equals("") || com.equals(""))) {                        
            mSegComGridView.setFocussed(String.valueOf(seg), String.valueOf(com));                            
        }   
    }   
    
    
    // this method highlights the segcom cells of all pixels of the symbol
    public void highlightSymbol(ISymbol symbol) {
        if(symbol == null) {
            return;
        }        

        // Each pixel is highlighted in turn and nothing is cleared in between, so all of the
        // symbol's cells stay focused together. Pixels without a seg or com value are skipped by
        // highlightPixel.
        List<IPixel> allPixels = symbol.getPixelList();
        for (IPixel eachPixel : allPixels) {
            highlightPixel(eachPixel);
        }         
    }  

    
    /**
     * Builds one row per symbol by joining with commas the macros of pixels whose segCom is
     * digits, an underscore, then digits. For example, pixels "A1" at "3_0", "A2" at "" and "A3"
     * at "4_1" give the row "A1,A3". A symbol with no such pixel adds no row, and each row ends
     * with CRLF. If the model reports no symbols, a fixed message is shown instead.
     */
    public void showSummmary() {
        Alert alert = new Alert(Alert.AlertType.INFORMATION);
        alert.setTitle("MACRO summary");
        alert.setHeaderText("MACRO summary");

        TextArea textArea = new TextArea();

        Map<String, ISymbol> symbolMap = mLCDPanelData.getSymbolMap();

        StringBuilder sb = new StringBuilder();
        String DELIMITER = ","; // for csv
        if(mLCDPanelData.isSymbolAvailable()) {
            // parse the symbol Map to get each symbol
            for (Map.Entry<String, ISymbol> eachEntry : symbolMap.entrySet()) {
                ISymbol symbol = eachEntry.getValue();
                List<IPixel> pixelList = symbol.getPixelList();
                StringJoiner sj = new StringJoiner(DELIMITER);
                for (IPixel eachPixel : pixelList) {
                    if(!eachPixel.getSegCom().isEmpty() && eachPixel.getSegCom().matches("\\d+_\\d+")){
                        sj.add(eachPixel.getMacro());
                    }
                }
                String eachRow = sj.toString();
                if(!eachRow.equals("")) {
                    sb.append(eachRow).append("\r\n");
                }
            }
        } else {
            sb.append("Valid MACRO's are not defined");
        }
        // The text is shown read-only as the dialog's content, and showAndWait blocks until the
        // dialog is closed.
        textArea.setEditable(false);
        textArea.setText(sb.toString());
        textArea.setPrefSize(500,400);
        alert.getDialogPane().setContent(textArea);

        alert.showAndWait();

    }


    /**
     * Subjects are compared by name, ignoring case, and only the first matching branch runs.
     */
    @Override
    public void update(String subject, Object data) {
        if (Subjects.SUBJECTS.SYMBOL_CLICK.name().equalsIgnoreCase(subject)) {
            // A selection clears the previous highlight before marking the new one. The selected
            // symbol or pixel is read from the model, not from data.
            mSegComGridView.unHighlightAll();
            highlightSymbol(mLCDPanelData.getSelectedSymbol()); 
        } else if (Subjects.SUBJECTS.PIXEL_CLICK.name().equalsIgnoreCase(subject)) {
            mSegComGridView.unHighlightAll();
            highlightPixel(mLCDPanelData.getSelectedPixel()); 
        } else if (Subjects.SUBJECTS.SEG_UPDATED.name().equalsIgnoreCase(subject) || 
                 Subjects.SUBJECTS.COM_UPDATED.name().equalsIgnoreCase(subject) || 
                 Subjects.SUBJECTS.MACRO_UPDATED.name().equalsIgnoreCase(subject) ) {
                // An edit rebuilds the grid only when data is neither null nor the empty string.
                // The model's selected pixel is then re-highlighted so the focus survives the
                // rebuild.
                if (data != null && !("".equals(data))) {
                    repopulateDataToGrid();
                    mSegComGridView.unHighlightAll();
                    highlightPixel(mLCDPanelData.getSelectedPixel());
                }
        } else if (Subjects.SUBJECTS.PANEL_CLICK.name().equalsIgnoreCase(subject)) {
            mSegComGridView.unHighlightAll();
        } else if (Subjects.SUBJECTS.UPDATE_SEGCOMGRID.name().equalsIgnoreCase(subject)) {
            // Resizes the grid using the model's current SEG and COM counts.
            mSegComGridView.setupGrid(mLCDPanelData.getSEGCount(), mLCDPanelData.getCOMCount());
        } else if(Subjects.SUBJECTS.REFRESH_PANEL.name().equalsIgnoreCase(subject)) {
            // A full refresh rewrites the grid text and leaves nothing highlighted.
            repopulateDataToGrid();
            mSegComGridView.unHighlightAll();            
        }
    }

}
