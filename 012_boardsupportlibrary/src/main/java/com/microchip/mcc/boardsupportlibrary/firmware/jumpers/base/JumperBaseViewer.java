/*
 * JavaFX view that shows one radio button per jumper state and keeps the selection in step with
 * the controller's jumper key. setOptionsRadioButtons rebuilds the radios in the pane a subclass
 * supplies, maps each state to its button and selects the one matching the key. Choosing a radio
 * writes the state back to the key through setJumpers. A change of that key selects the matching
 * radio again through changeDisplay, and refresh rebuilds everything.
 */
package com.microchip.mcc.boardsupportlibrary.firmware.jumpers.base;

import com.microchip.mcc.boardsupport.framework.utils.ShortedPinUtil;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.protocolServices.base.modules.firmwaremodule.FirmwareViewer;
import com.microchip.mcc.protocolServices.modules.firmwaremodule.IFirmwareController;

import java.util.HashMap;
import java.util.Map;

import javafx.beans.value.ObservableValue;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;

public abstract class JumperBaseViewer extends FirmwareViewer {
   
    final static Color[] COLORS = {
        Color.DARKSEAGREEN,
        Color.ORANGE,
        Color.PINK,
        Color.GOLD,
        Color.GREENYELLOW,
        Color.YELLOW,
        Color.YELLOWGREEN,
        Color.VIOLET,
        Color.BLACK
    };
    /**
     * Filled by setOptionsRadioButtons; setJumpers uses its keys as the set of states allowed into
     * the selection key.
     */
    Map<String, RadioButton> mapStateToRadio;
    ToggleGroup tgrp;
   
    protected abstract Pane getPaneForRadios();
    
    protected void initialiseView() {
        setOptionsRadioButtons();
    }
    
    protected JumperBaseController getController() {
        IFirmwareController controller = getModule().getController();
        assert controller instanceof JumperBaseController;
        return (JumperBaseController) controller;
    }   
    
    protected void setOptionsRadioButtons() {
        Pane pnlStates = getPaneForRadios();
      assert pnlStates != null;
        
        // A new group and map on each rebuild drop buttons left from an earlier call, and the pane
        // is cleared to match.
        tgrp = new ToggleGroup();        
        setJumpers(null);
        
        mapStateToRadio = new HashMap<>();
        pnlStates.getChildren().clear();
        
        Map<String, String> stateOptions = getController().getJumperStates();
        for (Map.Entry<String, String> entry : stateOptions.entrySet()) {
            String state = entry.getKey();
            String description = entry.getValue();
            // The caption joins state and description; the listener below parses the state back
            // out of this text, so both directions must go through ShortedPinUtil.
            String caption = ShortedPinUtil.getStateAndDescription(state, description);
            RadioButton rad = new RadioButton(caption);
            rad.setToggleGroup(tgrp);
            rad.setWrapText(true);
            rad.setMaxWidth(500);            
          pnlStates.getChildren().add(rad);
            mapStateToRadio.put(state, rad);
        }

        // The listener is attached before updateJumpers, so the initial selection also passes
        // through setJumpers.
        tgrp.selectedToggleProperty().addListener((ObservableValue<? extends Toggle> observable, Toggle oldValue, Toggle newValue) -> {
            if(newValue instanceof RadioButton) {
                RadioButton rd = (RadioButton) newValue;
                String text = rd.getText();
                String state = ShortedPinUtil.getStateFromStateDescription(text);
                setJumpers(state);
            }
        });
        updateJumpers();
    }
   
    private void updateJumpers() {        
        String state = getController().getJumperSelectionKey().getValue();
        // When the stored state has no radio, r is null and selectToggle leaves no radio selected.
        RadioButton r = mapStateToRadio.get(state);
        // Selecting the toggle fires the selection listener
        tgrp.selectToggle(r);
    }
    
    /**
     * Ignores null and any state not among the radios, so only an offered state reaches the key.
     */
    protected void setJumpers(String text) {
        if(null == text) {
            return;
        }
        if(!mapStateToRadio.containsKey(text)) {
            return;
        }
        getController().getJumperSelectionKey().setValue(text);
    }

    @Override
    public void refresh() {
        setOptionsRadioButtons();
    }
    
    @Override
    protected void changeDisplay(ITokenKey key) {
        // Reacts only to this controller's own selection key, the token key it created.
        if (key.isOwnedBy(getController())) {
            JumperBaseController.JumperSelection kJumperSelection = getController().getJumperSelectionKey();
            // Identity check against the key this controller's selection definition created, so
            // other keys owned by the same controller leave the radios alone.
            if (key == kJumperSelection.getKey()) {
                updateJumpers();
            }
        }
    }
}
