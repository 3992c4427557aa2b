// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.defaultModule;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.tokenManager.CustomKey;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.SettingKey;

import java.util.ArrayList;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

/** The screen of a module that has none of its own: one row a setting or custom key. */
public class DefaultModuleViewer extends BaseViewer {

    @Override
    public void bind(IModule module) {
        GridPane grid = new GridPane();
        grid.setHgap(8);
        grid.setVgap(4);
        rootNode = grid;
        super.bind(module);
        int row = 0;
        for (ITokenKey key : new ArrayList<>(getTokenManager().getKeySet())) {
            if (!(key instanceof SettingKey) && !(key instanceof CustomKey)) {
                continue;
            }
            grid.add(new Label(key.getName()), 0, row);
            java.util.List<String> options = optionNames(key);
            if (options.size() == 2 && options.contains(ENABLED) && options.contains(DISABLED)) {
                CheckBox box = new CheckBox();
                grid.add(box, 1, row);
                addControlToMap(key, box);
            } else if (!options.isEmpty()) {
                ComboBox<String> combo = new ComboBox<>();
                grid.add(combo, 1, row);
                addControlToMap(key, combo, options);
            } else {
                TextField field = new TextField();
                grid.add(field, 1, row);
                controlKeyMap.put(key, field);
                field.setOnAction(e -> tokenStore.setValue(key, field.getText()));
                displayValue(key);
            }
            row++;
        }
    }
}
