/*
 * Binds an FXML-loaded view to this peripheral's token settings and draws its logic diagram on a
 * CLCDrawingCanvas. Clickable rectangles over each gate's inputs and outputs change the gate's
 * state, repaint the canvas and write matching values into the project token store. Store changes
 * come back through changeDisplay, which routes a key to the mode, to a gate output polarity or to
 * a decoded gate input state. The two key maps refer to the canvas gates, so initialize must
 * create the canvas before initialiseView fills the maps that the click handlers search.
 */
package com.microchip.mcc.mcu8.modules.clc;

import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnChangeFunction;
import com.microchip.mcc.core.annotation.MCCSettingToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BasePeripheralViewer;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.moduleViewer.ViewerSource;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.core.util.Bijection;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javafx.embed.swing.SwingFXUtils;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.SnapshotParameters;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.image.WritableImage;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.GridPane;
import javafx.scene.shape.Rectangle;
import javafx.scene.transform.Transform;
import javafx.stage.FileChooser;
import javafx.util.Pair;

import javax.imageio.ImageIO;

@ViewerSource(value = "CLCView.fxml")
public class CLCViewer extends BasePeripheralViewer {
    /**
     * Created in initialize; exposes gate1 to gate5, a mode string and Paint, which redraws the
     * whole diagram from their current state.
     */
    private CLCDrawingCanvas canvas;

    // FX Variables
    private static final URL fxmlResourceURL = CLCViewer.class.getResource("CLCView.fxml");

    /**
     * The canvas draws into this pane, every click rectangle is added to its children, and
     * onExportImage takes its snapshot.
     */
    @FXML
    public AnchorPane rootNodeMode;

    /**
     * Each of these four combo boxes is bound to its setting alias only through the annotation; no
     * code in this class reads or writes them.
     */
    @SuppressWarnings("unused")
    @MCCSettingToken(settingAlias = "LCD1S")
    @FXML
    public ComboBox<String> LCD1S_comboBox;

    @SuppressWarnings("unused")
    @MCCSettingToken(settingAlias = "LCD2S")
    @FXML
    public ComboBox<String> LCD2S_comboBox;

    @SuppressWarnings("unused")
    @MCCSettingToken(settingAlias = "LCD3S")
    @FXML
    public ComboBox<String> LCD3S_comboBox;

    @SuppressWarnings("unused")
    @MCCSettingToken(settingAlias = "LCD4S")
    @FXML
    public ComboBox<String> LCD4S_comboBox;

    @SuppressWarnings("unused")
    @MCCSettingToken(settingAlias = "LCEN")
    @FXML
    public CheckBox chkEnableClc;

    @SuppressWarnings("unused")
    @MCCSettingToken(settingAlias = "LCOE")
    @MCCHelpMap(helpTopicMapId = "mcu8_clc_hardware_settings")
    @FXML
    public CheckBox enableCLCOutput;

    /**
     * Shares its register and setting alias with handleEnableClcISROnChange, which enables or
     * disables the rising and falling interrupt boxes from this token's value.
     */
    @SuppressWarnings("unused")
    @MCCSettingToken(registerAlias = "CLCI",
            settingAlias = "enable")
    @MCCHelpMap(helpTopicMapId = "mcu8_clc_hardware_settings")
    @FXML
    public CheckBox chkEnableClcInterrupt;

    @SuppressWarnings("unused")
    @MCCSettingToken(settingAlias = "LCINTP")
    @MCCHelpMap(helpTopicMapId = "mcu8_clc_hardware_settings")
    @FXML
    public CheckBox chkEnableRisingInterrupt;

    @SuppressWarnings("unused")
    @MCCSettingToken(settingAlias = "LCINTN")
    @MCCHelpMap(helpTopicMapId = "mcu8_clc_hardware_settings")
    @FXML
    public CheckBox chkEnableFallingInterrupt;

	/**
	 * The drawn mode is updated in changeDisplay, which compares keys against the LCMODE setting
	 * under CLCCON and passes the value to setLCMode.
	 */
	@SuppressWarnings("unused")
    @MCCSettingToken(settingAlias = "LCMODE")
    @MCCHelpMap(helpTopicMapId = "mcu8_clc_mode")
    @FXML
    public ComboBox<String> cmbClcMode;

    /**
     * initialiseView removes enableCLCOutput from this grid when the device has no LCOE setting.
     */
    @FXML
    public GridPane clcGridPane;

    @FXML
    public Button btnExportImage;

    /**
     * Builds a new FXMLLoader on the class's FXML for each call and hands it, with the given class
     * loader, to BaseViewer.createViewer.
     */
    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
    }

    /**
     * The target methods read gate fields of the canvas, so they run after the canvas is built and
     * initialised; output targets are added to the pane before input targets.
     */
    public void initialize() {
        assert rootNode != null : "fx:id=\"rootNode\" was not injected: check your FXML file 'CLCView.fxml'.";
        canvas = new CLCDrawingCanvas(rootNodeMode);
        canvas.initialize();
        drawRectangleTargets();
        drawInputTargets();

    }
    
    /**
     * Maps each polarity setting key to the gate it drives, so changeDisplay can go from key to
     * gate and an output click can go from gate back to key.
     */
    private final Bijection<ITokenKey, ALogicGate> inputKeyMap = new Bijection<>();
    /**
     * Maps the pair of setting keys for one gate input, the T key then the N key, to that gate and
     * its input index 1 to 4; filled with sixteen entries.
     */
    private final Bijection<Pair<SettingKey, SettingKey>, Pair<ALogicGate, Integer>> gateInputKeyMap = new Bijection<>();

    /**
     * Five entries, all under CLCPOL: LCG1POL to LCG4POL go to gate1 to gate4, and LCPOL goes to
     * gate5.
     */
    private void createSourceKeyMap() {
        inputKeyMap.put(getTokenManager().getSettingKeyForAlias("CLCPOL", "LCG1POL"), canvas.gate1);
        inputKeyMap.put(getTokenManager().getSettingKeyForAlias("CLCPOL", "LCG2POL"), canvas.gate2);
        inputKeyMap.put(getTokenManager().getSettingKeyForAlias("CLCPOL", "LCG3POL"), canvas.gate3);
        inputKeyMap.put(getTokenManager().getSettingKeyForAlias("CLCPOL", "LCG4POL"), canvas.gate4);
        inputKeyMap.put(getTokenManager().getSettingKeyForAlias("CLCPOL", "LCPOL"), canvas.gate5);
    }

    /**
     * Gate n uses register alias CLCGLS(n-1), and its input i uses LCGnDiT and LCGnDiN; for
     * example gate3 input 2 maps to CLCGLS2 with LCG3D2T and LCG3D2N.
     */
    private void createInputKeyGateMap() {

        gateInputKeyMap.put(new Pair<>(getTokenManager().getSettingKeyForAlias("CLCGLS0", "LCG1D1T"), getTokenManager().getSettingKeyForAlias("CLCGLS0", "LCG1D1N")), new Pair<>(canvas.gate1, 1));
        gateInputKeyMap.put(new Pair<>(getTokenManager().getSettingKeyForAlias("CLCGLS0", "LCG1D2T"), getTokenManager().getSettingKeyForAlias("CLCGLS0", "LCG1D2N")), new Pair<>(canvas.gate1, 2));
        gateInputKeyMap.put(new Pair<>(getTokenManager().getSettingKeyForAlias("CLCGLS0", "LCG1D3T"), getTokenManager().getSettingKeyForAlias("CLCGLS0", "LCG1D3N")), new Pair<>(canvas.gate1, 3));
        gateInputKeyMap.put(new Pair<>(getTokenManager().getSettingKeyForAlias("CLCGLS0", "LCG1D4T"), getTokenManager().getSettingKeyForAlias("CLCGLS0", "LCG1D4N")), new Pair<>(canvas.gate1, 4));

        gateInputKeyMap.put(new Pair<>(getTokenManager().getSettingKeyForAlias("CLCGLS1", "LCG2D1T"), getTokenManager().getSettingKeyForAlias("CLCGLS1", "LCG2D1N")), new Pair<>(canvas.gate2, 1));
        gateInputKeyMap.put(new Pair<>(getTokenManager().getSettingKeyForAlias("CLCGLS1", "LCG2D2T"), getTokenManager().getSettingKeyForAlias("CLCGLS1", "LCG2D2N")), new Pair<>(canvas.gate2, 2));
        gateInputKeyMap.put(new Pair<>(getTokenManager().getSettingKeyForAlias("CLCGLS1", "LCG2D3T"), getTokenManager().getSettingKeyForAlias("CLCGLS1", "LCG2D3N")), new Pair<>(canvas.gate2, 3));
        gateInputKeyMap.put(new Pair<>(getTokenManager().getSettingKeyForAlias("CLCGLS1", "LCG2D4T"), getTokenManager().getSettingKeyForAlias("CLCGLS1", "LCG2D4N")), new Pair<>(canvas.gate2, 4));

        gateInputKeyMap.put(new Pair<>(getTokenManager().getSettingKeyForAlias("CLCGLS2", "LCG3D1T"), getTokenManager().getSettingKeyForAlias("CLCGLS2", "LCG3D1N")), new Pair<>(canvas.gate3, 1));
        gateInputKeyMap.put(new Pair<>(getTokenManager().getSettingKeyForAlias("CLCGLS2", "LCG3D2T"), getTokenManager().getSettingKeyForAlias("CLCGLS2", "LCG3D2N")), new Pair<>(canvas.gate3, 2));
        gateInputKeyMap.put(new Pair<>(getTokenManager().getSettingKeyForAlias("CLCGLS2", "LCG3D3T"), getTokenManager().getSettingKeyForAlias("CLCGLS2", "LCG3D3N")), new Pair<>(canvas.gate3, 3));
        gateInputKeyMap.put(new Pair<>(getTokenManager().getSettingKeyForAlias("CLCGLS2", "LCG3D4T"), getTokenManager().getSettingKeyForAlias("CLCGLS2", "LCG3D4N")), new Pair<>(canvas.gate3, 4));

        gateInputKeyMap.put(new Pair<>(getTokenManager().getSettingKeyForAlias("CLCGLS3", "LCG4D1T"), getTokenManager().getSettingKeyForAlias("CLCGLS3", "LCG4D1N")), new Pair<>(canvas.gate4, 1));
        gateInputKeyMap.put(new Pair<>(getTokenManager().getSettingKeyForAlias("CLCGLS3", "LCG4D2T"), getTokenManager().getSettingKeyForAlias("CLCGLS3", "LCG4D2N")), new Pair<>(canvas.gate4, 2));
        gateInputKeyMap.put(new Pair<>(getTokenManager().getSettingKeyForAlias("CLCGLS3", "LCG4D3T"), getTokenManager().getSettingKeyForAlias("CLCGLS3", "LCG4D3N")), new Pair<>(canvas.gate4, 3));
        gateInputKeyMap.put(new Pair<>(getTokenManager().getSettingKeyForAlias("CLCGLS3", "LCG4D4T"), getTokenManager().getSettingKeyForAlias("CLCGLS3", "LCG4D4N")), new Pair<>(canvas.gate4, 4));
    }

    /**
     * Scans the sixteen entries and compares the gate by identity and the index by value; when
     * nothing matches it logs a warning and returns null.
     */
    private Pair<SettingKey, SettingKey> getGateKeys(ALogicGate gate, int i) {
        for (Pair<SettingKey, SettingKey> keys : gateInputKeyMap.keySet()) {
            ALogicGate indexedGate = gateInputKeyMap.getValue(keys).getKey();
            int inputIndex = gateInputKeyMap.getValue(keys).getValue();

            if (indexedGate == gate && inputIndex == i) {
                return keys;
            }
        }

        BaseLoggingService.Log.Warning(this, "Could not find key corresponding to \"" + gate.toString() + "\" with index \"" + i + "\"");
        return null;
    }

    /**
     * Finds the entry where either key is the same object as the given key, reads both values and
     * matches the pair against the GateInputState constants. For example, T "enabled" with N
     * "disabled" gives Normal. It returns null when the key is not a gate input key, when either
     * half has no value yet, or when no state matches.
     */
    private Pair<Pair<ALogicGate, Integer>, GateInputState> gateAndState(ITokenKey key) {
        for (Pair<SettingKey, SettingKey> keys : gateInputKeyMap.keySet()) {
            if (key == keys.getKey() || key == keys.getValue()) {

                // The state is defined by both strings together, so both halves must already hold
                // values before either can be decoded.
                if (!tokenStore.hasValue(keys.getKey())) {
                    BaseLoggingService.Log.Warning(this, "Key not initialsed yet: " + keys.getKey().toString());
                    return null;
                }
                if (!tokenStore.hasValue(keys.getValue())) {
                    BaseLoggingService.Log.Warning(this, "Key not initialsed yet: " + keys.getValue().toString());
                    return null;
                }

                String nonInvertedValue = (String) tokenStore.getValue(keys.getKey());
                String invertedValue = (String) tokenStore.getValue(keys.getValue());
                for (GateInputState state : GateInputState.values()) {
                    if (state.getNonInvertedInput().equals(nonInvertedValue)
                            && state.getInvertedInput().equals(invertedValue)) {
                        return new Pair<>(gateInputKeyMap.getValue(keys), state);
                    }
                }
                BaseLoggingService.Log.Error(this, "Did not find input state for values: \"" + nonInvertedValue + "\" and \"" + invertedValue + "\"");
            }
        }
        return null;
    }

    /**
     * Builds both key maps from the token manager. A null key for LCOE means the device has no
     * such setting, so its checkbox is taken out of the grid.
     */
    public void initialiseView() {
        this.createSourceKeyMap();
        this.createInputKeyGateMap();        
        SettingKey clcOutputBit=getTokenManager().getSettingKeyForAlias("LCOE");
        if(clcOutputBit==null) {
        	//removes the ON or OFF for devices lacking ability to turnOff output
        	clcGridPane.getChildren().remove(enableCLCOutput);
        }
    }
    
    /**
     * Attaches a handler to the rectangle over one gate input. Each click cycles Normal to
     * Inverted to Grounded and back to Normal, and Illegal goes to Normal through the default
     * branch. The handler then repaints and writes both halves of the new state. For example,
     * Normal to Inverted writes "disabled" to the T key and "enabled" to the N key. An index
     * outside 1 to 4 gets no handler, but its rectangle is still added.
     */
    public void setInputTarget(ALogicGate gate, int input) {

        Rectangle r = gate.getInputTarget(input);
        // The four cases differ only in which gateInputNState field they cycle and which index
        // they pass to getGateKeys.
        switch (input) {
        case 1:
            r.setOnMousePressed(new javafx.event.EventHandler<MouseEvent>() {
                @Override
                public void handle(MouseEvent me) {
                    switch (gate.gateInput1State) {
                    case Normal:
                        gate.gateInput1State = GateInputState.Inverted;
                        break;
                    case Inverted:
                        gate.gateInput1State = GateInputState.Grounded;
                        break;
                    case Grounded:
                        gate.gateInput1State = GateInputState.Normal;
                        break;
                    default:
                        gate.gateInput1State = GateInputState.Normal;
                        break;
                    }
                    canvas.Paint();
                    // Both halves go into one map and one setValues call, because gateAndState
                    // decodes a state only from the two values as a pair.
                    final Map<ITokenKey, String> inputMap = new HashMap<>();
                    inputMap.put(getGateKeys(gate, 1).getKey(), gate.gateInput1State.getNonInvertedInput());
                    inputMap.put(getGateKeys(gate, 1).getValue(), gate.gateInput1State.getInvertedInput());
                    ServiceFactory.getProjectService().getProject().getTokenStore().setValues(inputMap);
                }
            });
            break;
        case 2:
            r.setOnMousePressed(new javafx.event.EventHandler<MouseEvent>() {
                @Override
                public void handle(MouseEvent me) {
                    switch (gate.gateInput2State) {
                    case Normal:
                        gate.gateInput2State = GateInputState.Inverted;
                        break;
                    case Inverted:
                        gate.gateInput2State = GateInputState.Grounded;
                        break;
                    case Grounded:
                        gate.gateInput2State = GateInputState.Normal;
                        break;
                    default:
                        gate.gateInput2State = GateInputState.Normal;
                        break;
                    }
                    canvas.Paint();
                    final Map<ITokenKey, String> inputMap = new HashMap<>();
                    inputMap.put(getGateKeys(gate, 2).getKey(), gate.gateInput2State.getNonInvertedInput());
                    inputMap.put(getGateKeys(gate, 2).getValue(), gate.gateInput2State.getInvertedInput());
                    ServiceFactory.getProjectService().getProject().getTokenStore().setValues(inputMap);
                }
            });

            break;

        case 3:
            r.setOnMousePressed(new javafx.event.EventHandler<MouseEvent>() {
                @Override
                public void handle(MouseEvent me) {
                    switch (gate.gateInput3State) {
                    case Normal:
                        gate.gateInput3State = GateInputState.Inverted;
                        break;
                    case Inverted:
                        gate.gateInput3State = GateInputState.Grounded;
                        break;
                    case Grounded:
                        gate.gateInput3State = GateInputState.Normal;
                        break;
                    default:
                        gate.gateInput3State = GateInputState.Normal;
                        break;
                    }
                    canvas.Paint();
                    final Map<ITokenKey, String> inputMap = new HashMap<>();
                    inputMap.put(getGateKeys(gate, 3).getKey(), gate.gateInput3State.getNonInvertedInput());
                    inputMap.put(getGateKeys(gate, 3).getValue(), gate.gateInput3State.getInvertedInput());
                    ServiceFactory.getProjectService().getProject().getTokenStore().setValues(inputMap);
                }
            });

            break;

        case 4:
            r.setOnMousePressed(new javafx.event.EventHandler<MouseEvent>() {
                @Override
                public void handle(MouseEvent me) {
                    switch (gate.gateInput4State) {
                    case Normal:
                        gate.gateInput4State = GateInputState.Inverted;
                        break;
                    case Inverted:
                        gate.gateInput4State = GateInputState.Grounded;
                        break;
                    case Grounded:
                        gate.gateInput4State = GateInputState.Normal;
                        break;
                    default:
                        gate.gateInput4State = GateInputState.Normal;
                        break;
                    }
                    canvas.Paint();
                    final Map<ITokenKey, String> inputMap = new HashMap<>();
                    inputMap.put(getGateKeys(gate, 4).getKey(), gate.gateInput4State.getNonInvertedInput());
                    inputMap.put(getGateKeys(gate, 4).getValue(), gate.gateInput4State.getInvertedInput());
                    ServiceFactory.getProjectService().getProject().getTokenStore().setValues(inputMap);
                }
            });

            break;

        }
        // Added to the pane so the rectangle can receive mouse presses over the drawn gate.
        rootNodeMode.getChildren().add(r);
    }

    /**
     * Stores the mode string on the canvas and repaints, so the drawing follows the selected mode.
     */
    private void setLCMode(String mode) {
        String value = mode;
        canvas.mode = value;
        canvas.Paint();
    }

    /**
     * Checks the mode key first, then the five polarity keys, then the gate input keys; a key that
     * matches none of these changes nothing. The value is read from the project token store as a
     * String.
     */
    @Override
    protected void changeDisplay(ITokenKey key) {
    	String value = (String) ServiceFactory.getProjectService().getProject().getTokenStore().getValue(key);
    	
        if (getTokenManager().getSettingKeyForAlias("CLCCON", "LCMODE").equals(key)) {
            setLCMode(value);
            return;
        }
        
        
        // Only a non-null gate counts as a polarity match, and its output is then set from the
        // stored value.
        final ALogicGate gate = inputKeyMap.getValue(key);
        if (gate != null) {
            canvas.setGateOutput(gate, value);
            return ;
        }
        
        // A change to either the T key or the N key of an input yields the whole decoded state for
        // that gate input.
        final Pair<Pair<ALogicGate, Integer>, GateInputState> gateAndState = gateAndState(key);
        if(gateAndState != null) {
            canvas.setGateInput(gateAndState.getKey().getKey(),gateAndState.getKey().getValue(), gateAndState.getValue());
            return;
        }
    }

    /**
     * Sixteen input targets, inputs 1 to 4 on gate1 to gate4; gate5 gets no input targets, only an
     * output target.
     */
    public void drawInputTargets() {
        setInputTarget(canvas.gate1, 1);
        setInputTarget(canvas.gate1, 2);
        setInputTarget(canvas.gate1, 3);
        setInputTarget(canvas.gate1, 4);
        setInputTarget(canvas.gate2, 1);
        setInputTarget(canvas.gate2, 2);
        setInputTarget(canvas.gate2, 3);
        setInputTarget(canvas.gate2, 4);
        setInputTarget(canvas.gate3, 1);
        setInputTarget(canvas.gate3, 2);
        setInputTarget(canvas.gate3, 3);
        setInputTarget(canvas.gate3, 4);
        setInputTarget(canvas.gate4, 1);
        setInputTarget(canvas.gate4, 2);
        setInputTarget(canvas.gate4, 3);
        setInputTarget(canvas.gate4, 4);
    }

    /**
     * Output targets for all five gates, gate5 included, whose polarity is tied to LCPOL.
     */
    public void drawRectangleTargets() {
        setOutputTarget(canvas.gate1);
        setOutputTarget(canvas.gate2);
        setOutputTarget(canvas.gate3);
        setOutputTarget(canvas.gate4);
        setOutputTarget(canvas.gate5);
    }

    /**
     * A click flips isInverted, repaints and writes the string from gate.getInverted to the
     * polarity key that inputKeyMap maps back from this gate.
     */
    public void setOutputTarget(ALogicGate gate) {
        Rectangle r = gate.getOutputTarget();
        r.setOnMousePressed(new javafx.event.EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent me) {
                gate.isInverted = !gate.isInverted;

                canvas.Paint();

                ServiceFactory.getProjectService().getProject().getTokenStore().setValue(inputKeyMap.getKey(gate), gate.getInverted());
            }
        });
        rootNodeMode.getChildren().add(r);
    }
    
    /**
     * The two edge interrupt boxes are enabled only while the value equals the inherited ENABLED
     * constant, ignoring case; any other value disables both.
     */
    @MCCOnChangeFunction(registerAlias = "CLCI",
            settingAlias = "enable")
    public void handleEnableClcISROnChange(final ITokenKey key) {
    	String value = (String) ServiceFactory.getProjectService().getProject().getTokenStore().getValue(key);
        chkEnableRisingInterrupt.setDisable(!value.equalsIgnoreCase(ENABLED));
        chkEnableFallingInterrupt.setDisable(!value.equalsIgnoreCase(ENABLED));
    }
    
    /**
     * Opens a save dialog filtered to png and jpg, and cancelling it returns null, which skips the
     * export. The pane is snapshotted at three times its size, so a 400 by 300 pane gives a 1200
     * by 900 image. The data is always encoded as PNG, whatever extension the chosen file has. An
     * IOException is logged and not rethrown.
     */
    @FXML
    public void onExportImage(ActionEvent event) {
        FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle("Export Image File");
        fileChooser.getExtensionFilters().addAll(
        		new FileChooser.ExtensionFilter("Image Files", "*.png", "*.jpg"));
        File selectedFile = fileChooser.showSaveDialog(rootNodeMode.getScene().getWindow());
        if(selectedFile != null)
        {
        	float PIXEL_SCALE = 3f;
        	SnapshotParameters snapshotParameters = new SnapshotParameters();
        	snapshotParameters.setTransform(Transform.scale(PIXEL_SCALE, PIXEL_SCALE));
        	WritableImage image = this.rootNodeMode.snapshot(snapshotParameters, null);
        	try {
        		ImageIO.write(SwingFXUtils.fromFXImage(image, null), "png", selectedFile);
			} catch (IOException e) {
				BaseLoggingService.Log.Error(this, "Could not write image file \"" + selectedFile.getPath() + "\": " + e.getMessage());
			}
        }
    }

}
