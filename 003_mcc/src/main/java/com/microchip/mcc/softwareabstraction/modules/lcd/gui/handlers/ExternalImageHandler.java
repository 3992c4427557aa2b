/*
 * Lets the user pick one or more PNG files, turns each into a black silhouette and stores it in
 * the LCD model as a new symbol. showDialog drives the flow: selectImageFile loads the files at up
 * to 150 pixels square, monochromeImage recolours each one, imageTobase64 re-encodes it as PNG
 * text, and the model receives a token prefixed with "ext_image;". The root pane must be set
 * before showDialog because the file dialog is parented to its window, and the model must be set
 * before any image is stored.
 */
package com.microchip.mcc.softwareabstraction.modules.lcd.gui.handlers;

import com.microchip.mcc.softwareabstraction.modules.lcd.gui.helpers.ntf.IObservable;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.model.LCDModelData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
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

public class ExternalImageHandler {

    private IObservable mObservable;
    private LCDModelData mLCDPanelData;
    private Pane mRootPanel;

    public ExternalImageHandler() {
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
     * Returns one entry for each selected file that loaded without an exception. A file that loads
     * with an error adds a null entry, which later triggers the invalid-image alert. Cancelling
     * the dialog yields an empty list.
     */
    private List<Image> selectImageFile() {

        List<Image> returnList = new ArrayList<>();
        FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle("Import Image File");

        // Set extension filter
        fileChooser.getExtensionFilters().addAll(
                new FileChooser.ExtensionFilter("Image Files", "*.png"));

        List<File> selectedFileList = fileChooser.showOpenMultipleDialog(mRootPanel.getScene().getWindow());
        if (selectedFileList != null) {
            for (File eachFile : selectedFileList) {
                try {
                    // Loads synchronously, scaled to fit 150x150 with the aspect ratio kept and
                    // smoothing on, so a 600x300 file becomes 150x75.
                    Image img = new Image(eachFile.toURI().toString(), 150, 150, true, true);
                    returnList.add(img.isError() ? null : img);
                } catch (Exception e) {
                    // Error while the decoding. May be the file is corrupted
                }
            }
        }

        return returnList;
    }

    /**
     * Renders the image through an ImageView fitted to the given box and snapshots it onto a
     * transparent fill, giving a new image at the fitted size.
     */
    private Image scaleImage(Image rawImage, int width, int height, boolean aspectRatio) {
        ImageView imageView = new ImageView(rawImage);
        imageView.setPreserveRatio(aspectRatio);
        imageView.setFitWidth(width);
        imageView.setFitHeight(height);
        imageView.setStyle("-fx-background-color:transparent;");

        SnapshotParameters params = new SnapshotParameters();
        params.setFill(Color.TRANSPARENT);
        return imageView.snapshot(params, null);
    }

    private Image monochromeImage(Image rawImage) {

        if (rawImage == null) {
            return null;
        }

        ImageView imageView = new ImageView(rawImage);

        ColorAdjust monochorme = new ColorAdjust();
        // Brightness -1.0 drives every colour to black, leaving only the shape given by the alpha
        // channel. The transparent snapshot fill keeps the background see-through.
        monochorme.setBrightness(-1.0);
        imageView.setEffect(monochorme);

        imageView.setCacheHint(CacheHint.SPEED);
        imageView.setCache(true);
        imageView.setStyle("-fx-background-color:transparent;");

        SnapshotParameters params = new SnapshotParameters();
        params.setFill(Color.TRANSPARENT);
        return imageView.snapshot(params, null);

    }

    /**
     * Returns null for null input or when PNG encoding throws, and showDialog counts a null result
     * as a failed file.
     */
    private String imageTobase64(Image image) {
        if (image == null) {
            return null;
        }

        String base64img = null;
        try {

            ByteArrayOutputStream byteArrayOutputStream
                    = new ByteArrayOutputStream();

            ImageIO.write(SwingFXUtils.fromFXImage(image, null), "png", byteArrayOutputStream);

            base64img = Base64.getEncoder().encodeToString(byteArrayOutputStream.toByteArray());
            byteArrayOutputStream.close();

        } catch (IOException e) {
            //TODO: LOG
        }

        return base64img;

    }

    public void showDialog() {

        String base64String = null;
        boolean ifError = false;

        List<Image> imgList = selectImageFile();

        for (Image eachImage : imgList) {

            eachImage = monochromeImage(eachImage);
            base64String = imageTobase64(eachImage);

            if (base64String == null) {
                ifError = true;
            } else {
                // Each successful image is stored on its own, so one bad file among several does
                // not block the others, and the alert below appears at most once.
                mLCDPanelData.addNewSymbolToTokenStore("ext_image" + ";" + base64String);
            }
        }

        if (ifError) {
            Alert alert = new Alert(Alert.AlertType.INFORMATION);
            alert.setTitle("Information");

            alert.setHeaderText("Invalid Image File.");
            alert.showAndWait();
        }

    }

}
