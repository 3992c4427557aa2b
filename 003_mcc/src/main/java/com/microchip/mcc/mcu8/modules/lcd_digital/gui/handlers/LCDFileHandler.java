/*
 * Moves LCD symbol designs between the model's token store and Java Properties files. Importing
 * and initial loading read every key containing "_SYM" into the model and then send one
 * STORE_UPDATED notification; importing adds to the existing symbols, while loadLCDFile clears
 * them first. Exporting writes a version entry plus the token-store symbol map. setModel,
 * setRootPanel and setObservervable must be called before these methods, since each dereferences
 * the model and the dialog methods need the root panel's window.
 */
package com.microchip.mcc.mcu8.modules.lcd_digital.gui.handlers;

import com.microchip.mcc.mcu8.modules.lcd_digital.gui.helpers.ntf.IObservable;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.helpers.ntf.Subjects;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.model.LCDModelData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.layout.Pane;
import javafx.stage.FileChooser;

/**
 * This class handles the Import and Exporting of the LCD Configuration File
 *
 */
public class LCDFileHandler {
    /**
     * Null until setModel runs; all import, load and export paths read or change symbols through
     * it.
     */
    private LCDModelData mLCDPanelData;
    private IObservable mObservable;
    /**
     * Its scene window owns the file dialogs, so it must be attached to a shown scene before a
     * dialog opens.
     */
    private Pane mRootPanel;

    /**
     * Constructor
     */
    public LCDFileHandler() {
        super();
    }

    /**
     * Sets the data model
     *
     * @param lCDPanelData
     */
    public void setModel(final LCDModelData lCDPanelData) {
        this.mLCDPanelData = lCDPanelData;
    }

    /**
     * Sets the root panel used as owner of the file dialogs
     *
     * @param pane
     */
    public void setRootPanel(Pane pane) {
        mRootPanel = pane;
    }

    /**
     * Sets the observable notified after symbols are loaded
     *
     * @param observable
     */
    public void setObservervable(IObservable observable) {
        mObservable = observable;
    }

    /**
     * Imports an LCD Design file and adds all symbols in the file to the current
     * Symbol list.
     */
    public void importLCDDesign() {

        final FileChooser fileChooser = new FileChooser();

        fileChooser.setTitle("Import LCD Design File");
        fileChooser.getExtensionFilters().addAll(
                new FileChooser.ExtensionFilter(
                        "LCD MCC Design", "*.lcd"));

        // Cancelling the dialog returns null, which skips all work and shows no alert.
        final File selectedFile = fileChooser.showOpenDialog(mRootPanel.getScene().getWindow());
        boolean isSuccess = true;
        if (selectedFile != null) {
            InputStream input = null;
            try {
                input = new FileInputStream(selectedFile);
                Properties props = new Properties();
                // Any exception from here on, including from importing a symbol or notifying,
                // lands in the catch and triggers the alert.
                props.load(input);
                Enumeration<?> e = props.propertyNames();
                while (e.hasMoreElements()) {
                    String key = (String) e.nextElement();
                    // Keys without "_SYM", such as the version entry that export writes, are
                    // ignored; Properties enumerates keys in no guaranteed order.
                    if (key.contains("_SYM")) {
                        // Symbols are added on top of the current ones; nothing is removed first.
                        this.mLCDPanelData.importSymbolToTokenStore(key, props.getProperty(key));
                    }
                }
                // Sent once after all keys; if a symbol fails mid-loop, earlier ones stay imported
                // and no notification is sent.
                mObservable.notifyUpdate(Subjects.SUBJECTS.STORE_UPDATED.name());

            } catch (Exception e) {
                isSuccess = false;
            } finally {
                // input stays null when opening the file fails, so only a stream that was actually
                // opened is closed.
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException ex) {
                        // do nothing
                    }
                }
            }
            if (!isSuccess) {
                final Alert alert = new Alert(Alert.AlertType.INFORMATION);
                alert.setTitle("Information");
                alert.setHeaderText("Invalid LCD Design file.");
                final Optional<ButtonType> result = alert.showAndWait();
                if (result.get() == ButtonType.OK) {
                    // pressed OK
                }
            }
        }
    }

    /**
     * Loads a initial LCD File and initializes the glass with the chosen file in the configuration
     *
     * @param input
     */
    public void loadLCDFile(final InputStream input) {

        // The caller's stream is closed in the finally block, so this method takes ownership of
        // it.
        try {
            // Clearing comes before reading, so a failing stream leaves the store empty or partly
            // refilled, and the failure is swallowed with no alert or notification; a null stream
            // makes load throw inside the try.
            this.mLCDPanelData.removeAllSymbols();
            Properties props = new Properties();
            props.load(input);
            Enumeration<?> en = props.propertyNames();
            while (en.hasMoreElements()) {
                String key = (String) en.nextElement();
                if (key.contains("_SYM")) {
                    this.mLCDPanelData.importSymbolToTokenStore(key, props.getProperty(key));
                }
            }
            mObservable.notifyUpdate(Subjects.SUBJECTS.STORE_UPDATED.name());

        } catch (Exception e) {
            /* do nothing */
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ex) { /* do nothing */ }
            }
        }
    }

    /**
     * This method exports the current LCD design to a file
     * for later import
     */
    public void exportLCDDesign() {
        final FileChooser fileChooser = new FileChooser();

        fileChooser.setTitle("Export LCD Design File");
        fileChooser.getExtensionFilters().addAll(
                new FileChooser.ExtensionFilter(
                        "LCD MCC Design", "*.lcd"));
        // A null result from a cancelled dialog skips saving and shows no alert.
        final File selectedFile = fileChooser.showSaveDialog(mRootPanel.getScene().getWindow());
        boolean isSuccess = true;
        if (selectedFile != null) {
            OutputStream output = null;
            try {
                // Opening a FileOutputStream truncates an existing file, so a later failure can
                // leave it empty or partial.
                output = new FileOutputStream(selectedFile);
                Properties prop = new Properties();
                // Properties.store writes entries in hash order, so this version line is not
                // guaranteed to come first.
                prop.setProperty("version", "1.0");

                final Map<String, String> symbolMap = mLCDPanelData.getTokenstoreSymbolMap();
                final Set<String> keySet = symbolMap.keySet();
                for (String eachKey : keySet) {
                    // Properties rejects null values, so a symbol with a null value aborts the
                    // export and shows the error alert.
                    prop.setProperty(eachKey, symbolMap.get(eachKey));
                }
                // A null comment still writes the date comment line Properties.store always emits.
                prop.store(output, null);

            } catch (Exception e) {
                isSuccess = false;
            } finally {
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        // do nothing
                    }
                }
            }
            if (!isSuccess) {
                final Alert alert = new Alert(Alert.AlertType.ERROR);
                alert.setTitle("Error");
                alert.setHeaderText("LCD Design file could not be saved.");
                alert.showAndWait();
            }
        }
    }

    /**
     * Reads the bundled LCD board properties
     *
     * @return the board properties, empty if they cannot be read
     */
    public Map<String, String> getLcdGlassMap() {
        // A fresh map is built on each call and stays empty when the resource is missing or cannot
        // be read.
        final Map<String, String> retMap = new HashMap<>();
        // The leading slash resolves the path from the classpath root, and try-with-resources
        // closes the stream even if loading fails.
        try (final InputStream inputStream = getClass()
                    .getResourceAsStream("/com/microchip/mcc/mcu8/modules/lcd_digital/assets/lcdBoards.properties")) {
            if (inputStream != null) {

                final Properties props = new Properties();
                props.load(inputStream);
                final Enumeration<?> e = props.propertyNames();
                while (e.hasMoreElements()) {
                    final String key = (String) e.nextElement();
                    // Every key and value is copied unfiltered, unlike the "_SYM" filtering used
                    // for design files.
                    retMap.put(key, props.getProperty(key));
                }
            }
        } catch (IOException e) {
            // do nothing
        }

        return retMap;
    }
}
