/*
 * Shows one library image as a thumbnail that can be selected, with a marker overlay when
 * selected. setImage keeps the image string and turns it into an Image through ImageFactory.
 * getNode builds the node on first use: a Pane holding the image, stretched to the pane's size,
 * and a hidden marker image on top. setSelected shows or hides that marker. The marker and the
 * pane exist only after getNode has run, so call getNode before setSelected or setMouseHandler.
 */
package com.microchip.mcc.mcu8.modules.lcd_digital.gui.view.components.library;

import com.microchip.mcc.mcu8.modules.lcd_digital.gui.factories.ImageFactory;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.helpers.mouse.IMouseHandler;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.helpers.mouse.MouseHandlers;

import javafx.scene.CacheHint;
import javafx.scene.Node;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;

public final class LibraryThumb implements ILibrary {

    private String mImageStr;
    private Pane mNode;
    private Image mImage;
    private boolean mSelected;
    private ImageView mChecked;

    public LibraryThumb(String base64Img) {
        setImage(base64Img);
    }

    @Override
    public void setImage(String base64Img) {
        mImageStr = base64Img;
        // getImage returns the string as given, while the decoded Image is used for display.
        mImage = ImageFactory.getImageFromRes(base64Img);
    }

    @Override
    public String getImage() {
        return mImageStr;
    }

    @Override
    public Node getNode() {
        if (mNode == null) {
            mNode = new Pane();
            ImageView imageView = new ImageView();
            // Binding the fit size to the pane makes the picture follow the pane's size. Caching
            // with the SCALE hint lets JavaFX reuse a bitmap while the size changes.
            imageView.fitWidthProperty().bind(mNode.widthProperty());
            imageView.fitHeightProperty().bind(mNode.heightProperty());
            imageView.setCache(true);
            imageView.setCacheHint(CacheHint.SCALE);
            mChecked = new ImageView();
            if (mImage != null) {
                imageView.setImage(mImage);
            }
            // The marker image comes from an embedded image string and is loaded through the same
            // factory as the thumbnail.
            mChecked.setImage(ImageFactory.getImageFromRes("iVBORw0KGgoAAAANSUhEUgAAABkAAAAZCAMAAADzN3VRAAAAqFBMVEVHcEw2yTZJtkk3yDc1yjU3yDc3yDc3yDc3yDc+wj42yTY3yDc3yDcr1Ss3yDc1yjU4xzg3yDc2yTY5xjk2yTY3yDc3yDc3yDc1yzX///83yDc5yTlOz05Ay0Dv++/H8MeZ45ng9+DC7sK87bxT0FPP8s/V9NVIzUhEzETZ9dk7yjuF3oX9/v112XX4/fhY0Vjl+OWm56bp+elk1WRi1GK06rTr+uuq6KqapjwLAAAAGXRSTlMAzwdHHmbo5swD+ZlKBpY1yunrNl7kmm8iEAPkiAAAAQRJREFUGBlVwYWCgkAUBdBHzhDm5r2AiYXt1v//2Q6ICOdIzY4jrUKlo9iWtsBTfBh/BNJwLbZpV2ovI3b5A6m4I3alyfhTjMBiV/67LKxARDx25TdgkXgitmJHegFwpbIlZsdmDuCPpCPvbNvuAPwkJPtisSVbA1gmNLT4JM8zVrIVgEXCkpKQ/J5gRqOYApgWrISimMwB7MliAWCV8e5NNJlPgMMxWQJYZ6wNJSL5dQJOUwC7LR/6EtM4HlCab9hwxFY09jAuKRuqJ+KxNANuOZ88EQk0S9fJmU86EMP1aSQpn3xXKgOfXf5Aaq7FNu1KI3hVfFBeIG09J9IqVMO+05O7f5FmMsrz78tCAAAAAElFTkSuQmCC"));
            mChecked.setVisible(false);
            // Added after the thumbnail so the marker draws on top of it.
            mNode.getChildren().add(imageView);
            mNode.getChildren().add(mChecked);
        }
        return mNode;
    }

    @Override
    public void setMouseHandler(IMouseHandler mouseHandler) {
        // Attaches the handler to the pane built by getNode and passes this thumbnail along with
        // it.
        MouseHandlers.attachMouseHandlers(
                 mNode, mouseHandler, this);
    }

    @Override
    public void setSelected(boolean isSelected) {
        mSelected = isSelected;
        mChecked.setVisible(isSelected);
    }

    @Override
    public boolean isSelected() {
        return mSelected;
    }
}
