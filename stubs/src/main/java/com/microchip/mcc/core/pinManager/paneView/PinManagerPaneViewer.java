// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.pinManager.paneView;

import com.microchip.mcc.core.moduleViewer.BaseManagerViewer;
import com.microchip.mcc.core.pinManager.BasePinManagerController;
import com.microchip.mcc.core.pinManager.DeviceState;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.Pin;
import com.microchip.mcc.core.pinManager.PinManagerControllerObservable;
import com.microchip.mcc.core.pinManager.PinManagerControllerObserver;
import com.microchip.mcc.core.tokenManager.ITokenKey;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;

import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;

/** The Pin Manager's screen: a row for each port pin with its GPIO choice, its custom name and the functions on it. */
public class PinManagerPaneViewer extends BaseManagerViewer {

    private BasePinManagerController pinManager;
    private final Map<Pin, Label> functionLabels = new LinkedHashMap<>();
    private final PinManagerControllerObserver stateObserver = new PinManagerControllerObserver() {
        @Override
        public void onStateChanged(PinManagerControllerObservable sender, DeviceState state) {
            showFunctions(state);
        }
    };

    @Override
    protected void initialiseView() {
        pinManager = (BasePinManagerController) controller;
        GridPane grid = new GridPane();
        grid.setHgap(8);
        grid.setVgap(4);
        grid.addRow(0, new Label("Pin"), new Label("GPIO"), new Label("Custom name"), new Label("Functions"));
        int row = 1;
        for (Map.Entry<Pin, ITokenKey> e : pinManager.getGpioKeyMap().entrySet()) {
            ComboBox<String> gpio = new ComboBox<>();
            addControlToMap(e.getValue(), gpio, null);
            TextField customName = new TextField();
            ITokenKey nameKey = pinManager.getPinManagerTokenManager().getCustomNameKey(e.getKey().getName());
            controlKeyMap.put(nameKey, customName);
            customName.setOnAction(a -> tokenStore.setValue(nameKey, customName.getText()));
            Label functions = new Label();
            functionLabels.put(e.getKey(), functions);
            grid.addRow(row++, new Label(e.getKey().getName()), gpio, customName, functions);
        }
        ((Pane) getRootNode()).getChildren().add(new ScrollPane(grid));
        pinManager.registerObserver(stateObserver);
    }

    @Override
    public void unbind() {
        super.unbind();
        if (pinManager != null) {
            pinManager.deregisterObserver(stateObserver);
        }
    }

    private void showFunctions(DeviceState state) {
        for (Map.Entry<Pin, Label> e : functionLabels.entrySet()) {
            StringJoiner text = new StringJoiner(", ");
            for (Function function : state.getSelectedFunctions().getOrDefault(e.getKey(), Collections.emptySet())) {
                text.add(function.getModuleName() + ":" + pinManager.getDisplayName(function));
            }
            e.getValue().setText(text.toString());
        }
    }
}
