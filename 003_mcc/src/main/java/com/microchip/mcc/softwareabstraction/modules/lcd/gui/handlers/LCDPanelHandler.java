/*
 * Connects the LCD panel view to the model and the shared observable. It forwards clicks on the
 * bare panel as PANEL_CLICK, redraws the view on REFRESH_PANEL, and maps GRID_CLICK names to
 * pixels, which it reports back as PIXEL_CLICK. It also resets the panel after confirmation,
 * prints it and exports it as an image. setObservervable must run before the panel is clicked,
 * since the click handler and update use the observable, and setRootPanel must run before printing
 * or export.
 */
package com.microchip.mcc.softwareabstraction.modules.lcd.gui.handlers;

import com.microchip.mcc.softwareabstraction.modules.lcd.gui.helpers.ntf.IObservable;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.helpers.ntf.IObserver;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.helpers.ntf.Subjects;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.model.LCDModelData;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.view.LCDPanelView;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.view.components.pixels.IPixel;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.view.components.symbols.ISymbol;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import javafx.embed.swing.SwingFXUtils;
import javafx.print.PrinterJob;
import javafx.scene.SnapshotParameters;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.image.WritableImage;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.stage.FileChooser;

import javax.imageio.ImageIO;

/**
 * Manages the Main panel where all glasses gets loaded. Provides methods for
 * reset panel, panel observers etc
 */
public class LCDPanelHandler implements IObserver {

    private LCDModelData mLCDPanelData;
    /**
     * The view is created and owned by this handler, and only its root pane comes from outside.
     */
    private final LCDPanelView mLCDPanelView = new LCDPanelView();
    private IObservable mObservable;

    public LCDPanelHandler() {
    }

    public void setRootPanel(Pane pane) {
        mLCDPanelView.setRootPanel(pane);
        pane.setOnMouseClicked((MouseEvent event) -> {
            // Only a click whose target is the pane with id lcdPanel is forwarded. Clicks that
            // land on child nodes have other targets and are ignored here.
            if (event.getTarget() instanceof Pane) {
                Pane clickedPane = (Pane) event.getTarget();
                if ("lcdPanel".equals(clickedPane.getId())) {
                    mObservable.notifyUpdate(Subjects.SUBJECTS.PANEL_CLICK.name());
                }
            }

        });
    }

    public void setModel(LCDModelData lCDPanelData) {
        mLCDPanelData = lCDPanelData;
    }

    public void setObservervable(IObservable observable) {
        mObservable = observable;
        // Registering here is what makes update receive notifications. Setting another observable
        // registers again and does not unregister from the previous one.
        mObservable.registerForUpdates(this);
    }

    /**
     * Sets the LCD Panel to default state.
     */
    public void resetPanel() {

        // With no symbols, no dialog appears and nothing changes. Otherwise symbols are removed
        // only when the user presses OK.
        if (mLCDPanelData.isSymbolAvailable()) {

            Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
            alert.setTitle("Confirm Reset");

            alert.setHeaderText("This operation will remove all the icons from the panel.");
            alert.setContentText("Are you sure you want to continue?");

            Optional<ButtonType> result = alert.showAndWait();
            if (result.isPresent() && result.get() == ButtonType.OK) {
                mLCDPanelData.removeAllSymbols();
            }

        }

    }

    /**
     * Invokes the platform default printer.
     */
    public void launchPrinter() {
        // createPrinterJob returns null when no printer is available, and then nothing happens.
        // The job is ended only after printPage reports success.
        PrinterJob job = PrinterJob.createPrinterJob();
        if (job != null) {
            boolean success = job.printPage(mLCDPanelView.getRootPanel());
            if (success) {
                job.endJob();
            }
        }
    }

    /**
     * Export the Panel as image.
     */
    public void launchImageExport() {

        FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle("Export Image File");

        // Set extension filter
        fileChooser.getExtensionFilters().addAll(
                new FileChooser.ExtensionFilter("Image Files", "*.png", "*.jpg", "*.gif"));

        //Show save file dialog
        File selectedFile = fileChooser.showSaveDialog(mLCDPanelView.getRootPanel().getScene().getWindow());

        if (selectedFile != null) {

            WritableImage image = mLCDPanelView.getRootPanel().snapshot(new SnapshotParameters(), null);
            // The image is encoded in the format of the chosen file's extension, PNG by default.
            String fileName = selectedFile.getName().toLowerCase(Locale.ROOT);
            // The format comes from the lowercased name: "Panel.JPG" gives jpg, "panel.gif" gives
            // gif, and "panel.bmp" gives png while the file keeps its .bmp name.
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
            } catch (Exception e) {
                //TODO:LOG Images Writing errors
                Alert alert = new Alert(Alert.AlertType.ERROR);
                alert.setTitle("Export Failed");
                alert.setHeaderText("The image could not be exported.");
                // String.valueOf shows "null" when the exception carries no message.
                alert.setContentText(String.valueOf(e.getMessage()));
                alert.showAndWait();
            }
        }

    }

    @Override
    public void update(String subject, Object data) {

        if (Subjects.SUBJECTS.REFRESH_PANEL.name().equalsIgnoreCase(subject)) {
            // The whole symbol map is passed on, so each refresh redraws from the model's current
            // state.
            mLCDPanelView.update(mLCDPanelData.getSymbolMap());
        } else if (Subjects.SUBJECTS.GRID_CLICK.name().equalsIgnoreCase(subject) && (data instanceof String)) {
            String macro = (String) data;
            for (Map.Entry<String, ISymbol> eachEntry : mLCDPanelData.getSymbolMap().entrySet()) {
                ISymbol eachSymbol = eachEntry.getValue();

                //Loop thru the pixels of the symbol
                List<IPixel> pixelList = eachSymbol.getPixelList();
                for (IPixel eachPixel : pixelList) {
                    // Names are compared without regard to case against each pixel's custom name
                    // as held by the model.
                    if (macro.equalsIgnoreCase(mLCDPanelData.getPixelCustomName(eachPixel))) {
                        mObservable.notifyUpdate(Subjects.SUBJECTS.PIXEL_CLICK.name(), eachPixel);
                        // The break leaves only this symbol's pixel loop, so each symbol reports
                        // at most its first match while the remaining symbols are still searched.
                        // If pixels named "SEG1" exist in two symbols, two PIXEL_CLICK
                        // notifications are sent.
                        break;
                    }
                }
            }
        }

    }

}
