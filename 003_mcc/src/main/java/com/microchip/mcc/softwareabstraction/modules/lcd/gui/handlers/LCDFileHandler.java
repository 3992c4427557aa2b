/*
 * Reads and writes LCD designs as Java properties files and reads the list of available glasses
 * from a bundled resource. Symbol entries are those whose keys contain "_SYM". They enter the
 * model through importSymbolToTokenStore and leave it through getTokenstoreSymbolMap, and
 * observers are told STORE_UPDATED after a read succeeds. The model, observable and root pane are
 * set through setters and must be in place before the dialog-based methods run, since the dialogs
 * are parented to the root pane's window.
 */
package com.microchip.mcc.softwareabstraction.modules.lcd.gui.handlers;

import com.microchip.mcc.softwareabstraction.modules.lcd.gui.helpers.ntf.IObservable;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.helpers.ntf.Subjects;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.model.LCDModelData;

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
 * Manages all the file operations like exportLCDDesign, loadLCDFile,
 * importLCDDesign etc
 */
public class LCDFileHandler {

    private LCDModelData mLCDPanelData;
    private IObservable mObservable;
    private Pane mRootPanel;

    public LCDFileHandler() {
    }

    public void setModel(LCDModelData lCDPanelData) {
        mLCDPanelData = lCDPanelData;

    }

    public void setRootPanel(Pane pane) {
        mRootPanel = pane;
    }

    public void setObservervable(IObservable observable) {
        mObservable = observable;
    }

    /**
     * Import LCD Design file and load the glasses based on the stored values.
     */
    public void importLCDDesign() {

        // Unlike loadLCDFile, this path does not clear the model first, so imported symbols are
        // added alongside existing ones, and it also restores the multiplex mode.
        FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle("Import LCD Design File");

        // Set extension filter
        fileChooser.getExtensionFilters().addAll(
                new FileChooser.ExtensionFilter("LCD MCC Design", "*.lcd"));

        //Show open file dialog
        File selectedFile = fileChooser.showOpenDialog(mRootPanel.getScene().getWindow());
        boolean isSuccess = true;

        if (selectedFile != null) {
            InputStream input = null;
            try {
                input = new FileInputStream(selectedFile);

                Properties props = new Properties(); //data =>key
                props.load(input);

                // Properties yields keys in no fixed order, so symbols are imported in arbitrary
                // order. Keys that are neither symbol nor multiplex entries, such as version, are
                // ignored.
                Enumeration<?> e = props.propertyNames();
                while (e.hasMoreElements()) {
                    String key = (String) e.nextElement();
                    if (key.contains("_SYM")) {
                        mLCDPanelData.importSymbolToTokenStore(key, props.getProperty(key));
                    } else if (key.equalsIgnoreCase("_meta_MultiPlexMode")) {
                        mLCDPanelData.setMultiplexMode(props.getProperty(key));
                    }
                }

                // Reached only if every entry imported without throwing. Any exception, including
                // one from the model, skips this notification and marks the import as failed.
                mObservable.notifyUpdate(Subjects.SUBJECTS.STORE_UPDATED.name());

            } catch (Exception e) {
                isSuccess = false;
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException ex) {
                    }
                }
            }

            // Show LCD Design load unsuccessful message
            if (!isSuccess) {
                // The alert only informs the user, and its result changes nothing. Symbols
                // imported before a failure remain in the model.
                Alert alert = new Alert(Alert.AlertType.INFORMATION);
                alert.setTitle("Information");
                alert.setHeaderText("Invalid LCD Design file.");

                Optional<ButtonType> result = alert.showAndWait();
                if (result.isPresent() && result.get() == ButtonType.OK) {
                    // Most Probable Action : OK , for now do nothing
                } else {
                    //TODO : Cancel or Close Button clicked. Do Nothing.
                }
            }

        }
    }

    /**
     * Load the LCD design from the given stream.
     */
    public void loadLCDFile(InputStream input) {
        try {

            // Symbols are cleared before parsing, so a failure while reading leaves them cleared
            // and sends no STORE_UPDATED. The caller's stream is closed here in the finally block.
            mLCDPanelData.removeAllSymbols();

            Properties props = new Properties(); //data =>key
            props.load(input);

            Enumeration<?> en = props.propertyNames();

            while (en.hasMoreElements()) {
                String key = (String) en.nextElement();
                // Only symbol keys are read, and the multiplex entry is ignored on this path.
                if (key.contains("_SYM")) {
                    mLCDPanelData.importSymbolToTokenStore(key, props.getProperty(key));
                }
            }

            mObservable.notifyUpdate(Subjects.SUBJECTS.STORE_UPDATED.name());

        } catch (Exception e) {
            //TODO:LOG
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }

    }

    /**
     * Export the LCD Design to file.
     */
    public void exportLCDDesign() {

        FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle("Export LCD Design File");

        // Set extension filter
        fileChooser.getExtensionFilters().addAll(
                new FileChooser.ExtensionFilter("LCD MCC Design", "*.lcd"));

        //Show save file dialog
        File selectedFile = fileChooser.showSaveDialog(mRootPanel.getScene().getWindow());

        boolean isSuccess = true;
        if (selectedFile != null) {

            OutputStream output = null;

            try {
                output = new FileOutputStream(selectedFile);

                Properties prop = new Properties();
                // The version entry is written to the file but is not read back by either import
                // path in this class.
                prop.setProperty("version", "2.0");

                Map<String, String> symbolMap = mLCDPanelData.getTokenstoreSymbolMap();
                Set<String> keySet = symbolMap.keySet();
                // Keys are copied unchanged, so on import only those containing "_SYM" come back
                // as symbols.
                for (String eachKey : keySet) {
                    prop.setProperty(eachKey, symbolMap.get(eachKey));
                }

                //To save the multiplex state
                prop.setProperty("_meta_MultiPlexMode", mLCDPanelData.getMultiPlexModeValue());
                // FileOutputStream already truncated the chosen file on opening, so a failure
                // before or during store leaves it empty or partly written.
                prop.store(output, null);

            } catch (Exception e) {
                // TODO: LOG
                isSuccess = false;
            } finally {
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                    }
                }
            }
            if (!isSuccess) {
                Alert alert = new Alert(Alert.AlertType.ERROR);
                alert.setTitle("Error");
                alert.setHeaderText("LCD Design file could not be saved.");
                alert.showAndWait();
            }

        }
    }

    /**
     * Get all the LCD glasses available.
     */
    public Map<String, String> getLcdGlassMap() {

        // A missing resource yields an empty map instead of an error, and try-with-resources
        // closes the stream. Every key is copied with its string value, with no filtering.
        Map<String, String> retMap = new HashMap<>();

        try (InputStream inputStream = getClass()
                    .getResourceAsStream("/" + "com/microchip/mcc/softwareabstraction/modules/lcd/assets/"
                            + "lcdBoards.properties")) {

            if (inputStream != null) {

                Properties props = new Properties();
                props.load(inputStream);

                Enumeration<?> e = props.propertyNames();
                while (e.hasMoreElements()) {
                    String key = (String) e.nextElement();
                    retMap.put(key, props.getProperty(key));
                }
            }
        } catch (IOException e) {
            //TODO:LOG
        }

        return retMap;
    }

}
