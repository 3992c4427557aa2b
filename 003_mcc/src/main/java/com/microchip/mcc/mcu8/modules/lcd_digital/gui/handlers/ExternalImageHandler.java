package com.microchip.mcc.mcu8.modules.lcd_digital.gui.handlers;

import com.microchip.mcc.mcu8.modules.lcd_digital.gui.helpers.ntf.IObservable;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.model.LCDModelData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;

import javafx.embed.swing.SwingFXUtils;
import javafx.scene.CacheHint;
import javafx.scene.SnapshotParameters;
import javafx.scene.control.Alert;
import javafx.scene.effect.ColorAdjust;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.stage.FileChooser;

import javax.imageio.ImageIO;

/**
 * Handles external image files to be included
 * when using external image files, they will be filtered down to a
 * monochrome bitmap
 *
 */
public class ExternalImageHandler {

    private IObservable mObservable;
    private LCDModelData mLCDPanelData;
    private Pane mRootPanel;

    /** Constructor */
    public ExternalImageHandler() {
        super();
    }

    /** set Model */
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
     * Opens File Dialog for importing image files
     *
     * @return the loaded images
     */
    private List<Image> selectImageFile() {
        List<Image> returnList = new ArrayList<Image>();
        FileChooser fileChooser = new FileChooser();

        fileChooser.setTitle("Import Image File");
        fileChooser.getExtensionFilters().addAll(
                new FileChooser.ExtensionFilter(
                        "Image Files", "*.bmp", "*.jpeg", "*.jpg", "*.png"));

        // mRootPanel must already be in a scene, because getScene() returns null otherwise and
        // this line then throws.
        List<File> selectedFileList = fileChooser.showOpenMultipleDialog(mRootPanel.getScene().getWindow());

        // load selected files as images, the dialog returns null when cancelled
        if (selectedFileList != null) {
            for (File eachFile : selectedFileList) {
                try {
                    // Each image is loaded synchronously, bounded to 150x150 with aspect ratio
                    // kept and smooth scaling. JavaFX usually reports a bad file through the
                    // image's error state rather than by throwing.
                    Image img = new Image(eachFile.toURI().toString(), 150, 150, true, true);
                    returnList.add(img.isError() ? null : img);
                } catch (Exception e) {
                    // failed to load file
                    // do nothing will be displayed further on
                }
            }
        }
        return returnList;
    }

    /**
     * Scales image
     *
     * @param rawImage
     * @param width
     * @param height
     * @param aspectRatio
     * @return the scaled image
     */
    private Image scaleImage(Image rawImage, int width, int height, boolean aspectRatio) {
        // The transparent fill keeps the areas around the image transparent instead of the default
        // white snapshot fill.
        final ImageView imageView = new ImageView(rawImage);
        imageView.setPreserveRatio(aspectRatio);
        imageView.setFitWidth(width);
        imageView.setFitHeight(height);
        imageView.setStyle("-fx-background-color:transparent;");
        final SnapshotParameters params = new SnapshotParameters();
        params.setFill(Color.TRANSPARENT);
        return imageView.snapshot(params, null);
    }

    /**
     * Filters the JavaFX single image down to a monochrome picture
     *
     * @param rawImage
     * @return the monochrome image, or null if rawImage is null
     */
    private Image monochromeImage(Image rawImage) {
        if (rawImage == null) {
            return null;
        }
        // snapshot must run on the JavaFX application thread, so this only works when called from
        // UI event handling.
        final ImageView imageView = new ImageView(rawImage);
        final ColorAdjust monochorme = new ColorAdjust();
        // Brightness -1.0 drives every colour to black. Only the alpha shape survives: opaque
        // pixels turn black and transparent pixels stay transparent.
        monochorme.setBrightness(-1.0);
        imageView.setEffect(monochorme);
        imageView.setCacheHint(CacheHint.SPEED);
        imageView.setCache(true);
        imageView.setStyle("-fx-background-color:transparent;");
        final SnapshotParameters params = new SnapshotParameters();
        // Without a transparent fill, the snapshot would paint the background white and the whole
        // image area would become opaque.
        params.setFill(Color.TRANSPARENT);
        return imageView.snapshot(params, null);
    }

    /**
     * Converts a JavaFX image type into a base64 representation
     * using png file encoding
     * @param image the image to be encoded
     * @return the base64 string, or null on failure
     */
    private String imageTobase64(Image image) {
        if (image == null) {
            return null;
        }
        String base64img = null;
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // PNG keeps the alpha channel produced by the monochrome step. An IOException leaves
            // base64img null, which showDialog counts as a failed image.
            ImageIO.write(SwingFXUtils.fromFXImage(image, null), "png", byteArrayOutputStream);
            byte[] res = byteArrayOutputStream.toByteArray();
            base64img = Base64.getEncoder().encodeToString(res);
            byteArrayOutputStream.close();
        } catch (IOException e) {
            // do nothing
        }

        return base64img;
    }

    /**
     * Entry method
     * Shows the import image file dialog
     * the image files will be filtering into a monochrome representation
     * after that image files will be encoded to a base64 representation
     * and added into a symbol object
     */
    public void showDialog() {
        // Images that encode are added even when others fail. A single alert after the loop
        // reports any failure.
        String base64String = null;
        boolean ifError = false;

        final List<Image> imgList = selectImageFile();

        Iterator<Image> imgInterator = imgList.iterator();
        while (imgInterator.hasNext()) { // loop over images

            Image eachImage = imgInterator.next();
            eachImage = monochromeImage(eachImage);
            base64String = imageTobase64(eachImage);

            // continue skips only this image, so the rest of the selection is still imported.
            if (base64String == null) {
                ifError = true;
                continue;
            }
            // add a new symbol
            mLCDPanelData.addNewSymbolToTokenStore("ext_image;" + base64String);
        }

        if (ifError == true) {
            Alert alert = new Alert(Alert.AlertType.INFORMATION);
            alert.setTitle("Information");
            alert.setHeaderText("Invalid Image File.");

            alert.showAndWait();
        }
    }
}
