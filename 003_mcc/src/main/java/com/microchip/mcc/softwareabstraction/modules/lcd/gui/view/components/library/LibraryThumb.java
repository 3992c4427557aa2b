/*
 * Wraps an image string as a selectable thumbnail: the constructor loads the image through
 * ImageFactory, getNode builds the JavaFX pane on its first call, and setSelected shows or hides a
 * second image layered over the thumbnail. getNode must run before setMouseHandler or setSelected,
 * because the pane and the overlay exist only after it.
 */
package com.microchip.mcc.softwareabstraction.modules.lcd.gui.view.components.library;

import com.microchip.mcc.softwareabstraction.modules.lcd.gui.factories.ImageFactory;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.helpers.mouse.IMouseHandler;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.helpers.mouse.MouseHandlers;

import javafx.scene.CacheHint;
import javafx.scene.Node;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;

public final class LibraryThumb implements ILibrary {

    /**
     * Raw string exactly as passed in and returned by getImage; mImage holds what ImageFactory
     * made from it.
     */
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
        mImage = ImageFactory.getImageFromRes(base64Img);
    }

    @Override
    public String getImage() {
        return mImageStr;
    }

    @Override
    public Node getNode() {

        // The pane is built only once and later calls return the same pane, so the view shows
        // mImage as it stood at the first call.
        if (mNode == null) {
            mNode = new Pane();
            ImageView imageView = new ImageView();
            // Binding the fit size to the pane stretches the image to whatever size the parent
            // gives the pane.
            imageView.fitWidthProperty().bind(mNode.widthProperty());
            imageView.fitHeightProperty().bind(mNode.heightProperty());
            imageView.setCache(true);
            imageView.setCacheHint(CacheHint.SCALE);

            mChecked = new ImageView();

            if (mImage != null) {
                imageView.setImage(mImage);
            }

            mChecked.setImage(
                    ImageFactory.getImageFromRes(
                            "iVBORw0KGgoAAAANSUhEUgAAABkAAAAZCAMAAADzN3VRAAAAqFBMVEVHcEw2yTZJtkk3yDc1yjU3yDc3yDc3yDc3yDc+wj42yTY3yDc3yDcr1Ss3yDc1yjU4xzg3yDc2yTY5xjk2yTY3yDc3yDc3yDc1yzX///83yDc5yTlOz05Ay0Dv++/H8MeZ45ng9+DC7sK87bxT0FPP8s/V9NVIzUhEzETZ9dk7yjuF3oX9/v112XX4/fhY0Vjl+OWm56bp+elk1WRi1GK06rTr+uuq6KqapjwLAAAAGXRSTlMAzwdHHmbo5swD+ZlKBpY1yunrNl7kmm8iEAPkiAAAAQRJREFUGBlVwYWCgkAUBdBHzhDm5r2AiYXt1v//2Q6ICOdIzY4jrUKlo9iWtsBTfBh/BNJwLbZpV2ovI3b5A6m4I3alyfhTjMBiV/67LKxARDx25TdgkXgitmJHegFwpbIlZsdmDuCPpCPvbNvuAPwkJPtisSVbA1gmNLT4JM8zVrIVgEXCkpKQ/J5gRqOYApgWrISimMwB7MliAWCV8e5NNJlPgMMxWQJYZ6wNJSL5dQJOUwC7LR/6EtM4HlCab9hwxFY09jAuKRuqJ+KxNANuOZ88EQk0S9fJmU86EMP1aSQpn3xXKgOfXf5Aaq7FNu1KI3hVfFBeIG09J9IqVMO+05O7f5FmMsrz78tCAAAAAElFTkSuQmCC"));
            mChecked.setVisible(false);

            mNode.getChildren().add(imageView);
            // Children draw in list order, so the overlay added last sits above the thumbnail and
            // stays hidden until setSelected(true).
            mNode.getChildren().add(mChecked);
        }

        return mNode;
    }

    @Override
    public void setMouseHandler(IMouseHandler mouseHandler) {
        // mNode is null until getNode runs, so this relies on getNode having been called first.
        MouseHandlers.attachMouseHandlers(mNode, mouseHandler, this);
    }

    @Override
    public void setSelected(boolean isSelected) {
        mSelected = isSelected;
        // mChecked is created in getNode, so calling this before getNode throws
        // NullPointerException.
        mChecked.setVisible(isSelected);
    }

    @Override
    public boolean isSelected() {
        return mSelected;
    }

}
