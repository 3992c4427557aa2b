/*
 * Builds the module's JavaFX configuration screen from touchHostDriverBaseViewer.fxml and ties its
 * controls to the controller. createViewer loads the layout and fills in the product description,
 * link and image. bind then couples the UART, I2C and SPI checkboxes to controller properties,
 * shows or collapses the matching panes, registers those panes with the controller, and removes
 * checkboxes whose capability flag is not TRUE. initialize re-enables layout of the tab pane's
 * children once two exist, assignViewer embeds a sub-module viewer in a pane, and
 * refreshCapabilitiesOptions adds or removes the INT, RESET, ALERT and WAKE checkboxes as
 * capabilities change.
 */
package com.microchip.turnkeyTouch;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.service.BaseLoggingService;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextArea;
import javafx.scene.control.TitledPane;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.VBox;

public class touchHostDriverBaseViewer extends BaseViewer implements Initializable {

    @FXML
    public TextArea descriptionText;
    @FXML
    public Hyperlink productPageLink;
    @FXML
    public ImageView prodcutImage;
    @FXML
    public AnchorPane configurationPane;
    @FXML
    public VBox capabilitiesVbox;
    @FXML
    public CheckBox uartCheckbox;
    @FXML
    public CheckBox i2cCheckbox;
    @FXML
    public CheckBox spiCheckbox;
    @MCCCustomToken("intEnable")
    @FXML
    public CheckBox intCheckbox;
    @MCCCustomToken("resetEnable")
    @FXML
    public CheckBox resetCheckbox;
    @MCCCustomToken("wakeEnable")
    @FXML
    public CheckBox wakeCheckbox;
    @MCCCustomToken("alertEnable")
    @FXML
    public CheckBox alertCheckbox;
    @FXML
    public TabPane parentPane;
    @FXML
    public Tab configurationTab;
    @FXML
    public TitledPane UARTPane;
    @FXML
    public TitledPane I2CPane;
    @FXML
    public TitledPane SPIPane;
    @MCCCustomToken("generateExample")
    @FXML
    public CheckBox generateExampleCheckbox;

    /**
     * Resolved relative to this class's package, so the FXML file must sit beside the class on the
     * classpath.
     */
    private static final URL fxmlResourceURL = touchHostDriverBaseViewer.class.getResource("touchHostDriverBaseViewer.fxml");

    public touchHostDriverBaseViewer() {
    }

    public static IModuleViewer createViewer(IModule module, ClassLoader classLoader) {
        touchHostDriverBaseViewer createdViewer
                = (touchHostDriverBaseViewer) BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), classLoader);

        // The module's controller is cast to touchHostDriverBaseController, so this factory serves
        // only modules built on that controller.
        createdViewer.populateTurnkeyProductInfo((touchHostDriverBaseController) module.getController());

        return createdViewer;
    }

    private void populateTurnkeyProductInfo(touchHostDriverBaseController controller) {
        descriptionText.setText(controller.getInfoDescriptionText());
        productPageLink.setText(controller.getInfoPageLink());
        prodcutImage.setImage(controller.getProductImage());

        // The link opens whatever text the hyperlink shows. A malformed URI or a failed browser
        // launch is only logged, and the click has no other effect.
        productPageLink.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {

                try {
                    Desktop.getDesktop().browse(new URI(productPageLink.getText()));
                } catch (URISyntaxException | IOException ex) {
                    Logger.getLogger(touchHostDriverBaseViewer.class.getName()).log(Level.SEVERE, null, ex);
                }

            }
        });

    }

    protected touchHostDriverBaseController getController() {
        return (touchHostDriverBaseController) this.controller;
    }

    @Override
    public void bind(IModule module) {
        super.bind(module);

        // Bidirectional bindings keep each checkbox and its controller property in step both ways.
        // The controller map must hold non-null entries for UART, I2C and SPI, or binding fails.
        uartCheckbox.selectedProperty().bindBidirectional(
                getController().touchControllerConfigurationProperty.get("UART"));
        i2cCheckbox.selectedProperty().bindBidirectional(
                getController().touchControllerConfigurationProperty.get("I2C"));
        spiCheckbox.selectedProperty().bindBidirectional(
                getController().touchControllerConfigurationProperty.get("SPI"));

        // Binding managed as well as visible makes an unchecked protocol pane give up its layout
        // space instead of leaving a blank gap.
        UARTPane.managedProperty().bind(uartCheckbox.selectedProperty());
        I2CPane.managedProperty().bind(i2cCheckbox.selectedProperty());
        SPIPane.managedProperty().bind(spiCheckbox.selectedProperty());

        UARTPane.visibleProperty().bind(uartCheckbox.selectedProperty());
        I2CPane.visibleProperty().bind(i2cCheckbox.selectedProperty());
        SPIPane.visibleProperty().bind(spiCheckbox.selectedProperty());

        // Registers each pane under its protocol key in the controller's map, so code holding the
        // controller can reach the pane.
        getController().getSubModulePaneConfiguration().put("UART", UARTPane);
        getController().getSubModulePaneConfiguration().put("I2C", I2CPane);
        getController().getSubModulePaneConfiguration().put("SPI", SPIPane);

        // hide the configuration tab when it has no content
        if (configurationPane.getChildren().get(0) instanceof AnchorPane
                && ((AnchorPane) configurationPane.getChildren().get(0)).getChildren().size() == 0) {
            parentPane.getTabs().remove(configurationTab);
        }

        // A missing or null capability entry counts as unsupported, because Boolean.TRUE.equals
        // returns false for it. These three removals happen once at bind time, and
        // refreshCapabilitiesOptions never puts these checkboxes back.
        if (!Boolean.TRUE.equals(getController().touchControllerCapabilities.get("I2C"))) {
            capabilitiesVbox.getChildren().remove(i2cCheckbox);
        }

        if (!Boolean.TRUE.equals(getController().touchControllerCapabilities.get("SPI"))) {
            capabilitiesVbox.getChildren().remove(spiCheckbox);
        }

        if (!Boolean.TRUE.equals(getController().touchControllerCapabilities.get("UART"))) {
            capabilitiesVbox.getChildren().remove(uartCheckbox);
        }
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // Defers work until the tab pane holds exactly two internal children. At that point each
        // child is forced to be managed so layout includes it, and the listener then removes
        // itself so the change runs at most once.
        InvalidationListener invalidationListener = new InvalidationListener() {
            @Override
            public void invalidated(Observable observable) {
                if (parentPane.getChildrenUnmodifiable().size() == 2) {
                    for (Node child : parentPane.getChildrenUnmodifiable()) {
                        child.managedProperty().set(true);
                    }
                    //All children are managed now, so stop listening
                    parentPane.getChildrenUnmodifiable().removeListener(this);
                }
            }
        };
        parentPane.getChildrenUnmodifiable().addListener(invalidationListener);

    }

    /**
     * Asks the module to build a viewer for the given sub-module and fills the pane with its root
     * node. The root gets zero anchors on all four sides, which make it stretch when its parent is
     * an AnchorPane. A null viewer is logged as an error and leaves the pane unchanged.
     */
    public void assignViewer(TitledPane pane, IModule module) {
        IModuleViewer viewer = ((touchHostDriverBase) getModule()).createNewViewer(module);
        if (null != viewer) {
            Node rootNode = viewer.getRootNode();
            pane.setContent(rootNode);
            AnchorPane.setTopAnchor(rootNode, 0.0);
            AnchorPane.setBottomAnchor(rootNode, 0.0);
            AnchorPane.setRightAnchor(rootNode, 0.0);
            AnchorPane.setLeftAnchor(rootNode, 0.0);
        } else {
            BaseLoggingService.Log.Error(this, "Errror loading viewer for protocol " + module.getName());
        }
    }

    public void refreshCapabilitiesOptions() {

        // With an empty map every flag would read as not TRUE, so returning early keeps the
        // current checkboxes instead of removing all four.
        if (getController().touchControllerCapabilities.isEmpty()) {
            return;
        }

        // Each flag is reconciled the same way: the checkbox is removed when the flag is not TRUE
        // and added back when it is TRUE. The contains checks keep a node from being added to the
        // VBox twice, which JavaFX rejects. A re-added checkbox is appended, so after INT is
        // removed and restored it appears after the VBox's other children.
        if (!Boolean.TRUE.equals(getController().touchControllerCapabilities.get("INT"))) {
            if (capabilitiesVbox.getChildren().contains(intCheckbox)) {
                capabilitiesVbox.getChildren().remove(intCheckbox);
            }
        } else {
            if (!capabilitiesVbox.getChildren().contains(intCheckbox)) {
                capabilitiesVbox.getChildren().add(intCheckbox);
            }
        }

        if (!Boolean.TRUE.equals(getController().touchControllerCapabilities.get("RESET"))) {
            if (capabilitiesVbox.getChildren().contains(resetCheckbox)) {
                capabilitiesVbox.getChildren().remove(resetCheckbox);
            }
        } else {
            if (!capabilitiesVbox.getChildren().contains(resetCheckbox)) {
                capabilitiesVbox.getChildren().add(resetCheckbox);
            }
        }

        if (!Boolean.TRUE.equals(getController().touchControllerCapabilities.get("ALERT"))) {
            if (capabilitiesVbox.getChildren().contains(alertCheckbox)) {
                capabilitiesVbox.getChildren().remove(alertCheckbox);
            }
        } else {
            if (!capabilitiesVbox.getChildren().contains(alertCheckbox)) {
                capabilitiesVbox.getChildren().add(alertCheckbox);
            }
        }

        if (!Boolean.TRUE.equals(getController().touchControllerCapabilities.get("WAKE"))) {
            if (capabilitiesVbox.getChildren().contains(wakeCheckbox)) {
                capabilitiesVbox.getChildren().remove(wakeCheckbox);
            }
        } else {
            if (!capabilitiesVbox.getChildren().contains(wakeCheckbox)) {
                capabilitiesVbox.getChildren().add(wakeCheckbox);
            }
        }
    }
}
