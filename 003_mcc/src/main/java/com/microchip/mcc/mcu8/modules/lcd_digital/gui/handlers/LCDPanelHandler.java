/*
 * Connects the LCD panel view to the shared model and the notification hub. It publishes
 * background clicks on the panel as PANEL_CLICK, redraws the view from the model's symbol map on
 * REFRESH_PANEL, and turns a GRID_CLICK macro string into a PIXEL_CLICK that carries the matching
 * pixel. It also provides user actions that confirm and clear all symbols, print the panel, and
 * save a snapshot of it as an image. setModel and setObservervable must be called before clicks or
 * notifications arrive, because both the click listener and update read these fields. setRootPanel
 * must come before printing or export, which take the root panel from the view.
 */
package com.microchip.mcc.mcu8.modules.lcd_digital.gui.handlers;

import com.microchip.mcc.mcu8.modules.lcd_digital.gui.helpers.ntf.IObservable;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.helpers.ntf.IObserver;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.helpers.ntf.Subjects;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.model.LCDModelData;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.view.LCDPanelView;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.view.components.pixels.IPixel;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.view.components.symbols.ISymbol;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import javafx.embed.swing.SwingFXUtils;
import javafx.event.Event;
import javafx.print.PrinterJob;
import javafx.scene.SnapshotParameters;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.image.WritableImage;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.stage.FileChooser;

import javax.imageio.ImageIO;

public class LCDPanelHandler implements IObserver { 
    /**
     * Shared model, held by reference. It stays null until setModel is called, and resetPanel and
     * update read it.
     */
    private LCDModelData     mLCDPanelData;
    private final LCDPanelView   mLCDPanelView = new LCDPanelView();
    private IObservable      mObservable;    

    /**
     * Passes the pane to the view and installs a click listener on it. A click is published only
     * when its target is a Pane whose id is "lcdPanel"; clicks on any other node, or on a pane
     * with a different id, are ignored.
     */
    public void setRootPanel(Pane pane) {
        mLCDPanelView.setRootPanel(pane);
        pane.setOnMouseClicked((MouseEvent event) -> {
            if (event.getTarget() instanceof Pane) {
                Pane pane1 = (Pane) event.getTarget();
                if ("lcdPanel".equals(pane1.getId())) {
                    mObservable.notifyUpdate(Subjects.SUBJECTS.PANEL_CLICK.name());
                }
            }
        });
    } 

    public void setModel(LCDModelData lCDPanelData) {       
        mLCDPanelData = lCDPanelData;
    }    
    
    /**
     * Registers this handler with the hub, so from here on update receives every published
     * subject. The click listener installed in setRootPanel also relies on this field being set.
     */
    public void setObservervable(IObservable observable) {
        this.mObservable = observable;
        this.mObservable.registerForUpdates(this);    
    }      
      
    /**
     * Does nothing when the model reports no symbols. Otherwise a modal confirmation blocks until
     * the user answers, and the symbols are removed only when the answer is OK.
     */
    public void resetPanel() {
        // check if symbols are available
        if(mLCDPanelData.isSymbolAvailable()) {
            Alert alert = new Alert(Alert.AlertType.CONFIRMATION); 
            alert.setTitle("Confirm Reset");
            alert.setHeaderText("This operation will remove all the symbols from the panel.");
            alert.setContentText("Are you sure you want to continue?");            
            
            // Handle the user's response
            Optional<ButtonType> result = alert.showAndWait();
            if (result.get() == ButtonType.OK) {
              // remove all the symbols
              mLCDPanelData.removeAllSymbols();
            }
        }        
    }  

    
    /**
     * Prints the current root panel as a single page. If no printer job can be created nothing
     * happens, and the job is ended only after printPage reports success.
     */
    public void launchPrinter() {
        PrinterJob job = PrinterJob.createPrinterJob();
        if (job != null) {
            boolean success = job.printPage(mLCDPanelView.getRootPanel());
            if (success) {
                job.endJob();
            }
        }
    }    
    
    public void launchImageExport(){
        final FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle("Export Image File");
        fileChooser.getExtensionFilters().addAll(
                new FileChooser.ExtensionFilter("Image Files", "*.png", "*.jpg", "*.gif")
        );
        // The save dialog is owned by the panel's window, so the root panel must already be
        // attached to a scene.
        File selectedFile = fileChooser.showSaveDialog(mLCDPanelView.getRootPanel().getScene().getWindow());
        if (selectedFile != null) {
            // Passing null as the image makes snapshot allocate a new image sized to the panel.
            WritableImage image = mLCDPanelView.getRootPanel().snapshot(new SnapshotParameters(), null);
            // The image is encoded in the format of the chosen file's extension, PNG by default.
            String fileName = selectedFile.getName().toLowerCase(Locale.ROOT);
            // For example, "Panel.JPG" is lowercased to "panel.jpg" and gives "jpg". "panel.bmp",
            // or a name with no extension, falls back to "png" but is still written to exactly the
            // file that was chosen.
            String format = fileName.endsWith(".jpg") ? "jpg" : fileName.endsWith(".gif") ? "gif" : "png";
            BufferedImage bufferedImage = SwingFXUtils.fromFXImage(image, null);
            if (format.equals("jpg")) {
                // JPEG has no alpha channel, so the picture is drawn onto an opaque image first.
                BufferedImage rgbImage = new BufferedImage(bufferedImage.getWidth(), bufferedImage.getHeight(), BufferedImage.TYPE_INT_RGB);
                rgbImage.createGraphics().drawImage(bufferedImage, 0, 0, null);
                bufferedImage = rgbImage;
            }
            try {
                ImageIO.write(bufferedImage, format, selectedFile);
            }
            catch (Exception e) {
                Alert alert = new Alert(Alert.AlertType.ERROR);
                alert.setTitle("Export Failed");
                alert.setHeaderText("The image could not be exported.");
                alert.setContentText(String.valueOf(e.getMessage()));
                alert.showAndWait();
            }
        }
    }
    
    
    
    /**
     * Subjects are compared by name, ignoring case. For GRID_CLICK the data must be a String
     * macro; data of any other type is ignored. Each symbol's pixels are searched with a
     * case-insensitive match. The break stops only the current symbol's list, so later symbols are
     * still searched, and every symbol with a matching pixel publishes its own PIXEL_CLICK.
     */
    @Override
    public void update(String subject, Object data) {
        if(Subjects.SUBJECTS.REFRESH_PANEL.name().equalsIgnoreCase(subject)) {
            mLCDPanelView.update(mLCDPanelData.getSymbolMap());
        } else if (Subjects.SUBJECTS.GRID_CLICK.name().equalsIgnoreCase(subject) && (data instanceof String) ) {
            String macro = (String) data;  
            
            // identify the pixel based on the macro
            Map<String, ISymbol> symbMap = mLCDPanelData.getSymbolMap();
            for (Map.Entry<String, ISymbol> eachEntry : symbMap.entrySet()) {
                ISymbol eachSymbol = eachEntry.getValue();
                List<IPixel> pixelList = eachSymbol.getPixelList();
                for (IPixel eachPixel : pixelList) {
                    if (eachPixel.getMacro().equalsIgnoreCase(macro)) {
                        mObservable.notifyUpdate(Subjects.SUBJECTS.PIXEL_CLICK.name(), eachPixel);
                        break;
                    }
                }
            }
        }
    }

}
