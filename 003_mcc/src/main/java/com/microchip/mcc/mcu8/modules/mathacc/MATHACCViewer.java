/*
 * A JavaFX form for the math accelerator, loaded from MATHACCView.fxml, whose injected controls
 * are tied to framework tokens through the MCCCustomToken and MCCSettingToken annotations.
 * initialiseView attaches an input validator to each editable text field. Two change handlers read
 * the Mode and Operation token values from the project's token store and enable or disable groups
 * of controls. Mode switches between the add/multiply pane and the PID pane, while Operation
 * switches operands A and C.
 */
package com.microchip.mcc.mcu8.modules.mathacc;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnChangeFunction;
import com.microchip.mcc.core.annotation.MCCSettingToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BasePeripheralViewer;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.moduleViewer.ViewerSource;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.util.FloatValidator;
import com.microchip.mcc.core.util.HexValidator;
import com.microchip.mcc.core.util.SignIntValidator;
import com.microchip.mcc.core.util.TimeValidator;

import java.net.URL;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.GridPane;

@ViewerSource(value = "MATHACCView.fxml")
public class MATHACCViewer extends BasePeripheralViewer{
    
	/**
	 * Resolved relative to this class's package and shared by every viewer this class creates.
	 */
	private static final URL fxmlResourceURL = MATHACCViewer.class.getResource("MATHACCView.fxml");

	public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
		// Each call builds a fresh FXMLLoader, so each viewer gets its own control instances; the
		// supplied class loader is passed on to the base factory.
		return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
	}
        
    @MCCHelpMap(helpTopicMapId = "mcu8_mathacc_controls_paramkp") 
    @MCCCustomToken(value = "PidKp")
    @FXML
    public TextField tfKp;
    
    @MCCHelpMap(helpTopicMapId = "mcu8_mathacc_controls_mode")
    @MCCCustomToken(value = "Mode")
    @FXML
    public ComboBox<String> cmbMathAccMode;
    
    @MCCHelpMap(helpTopicMapId = "mcu8_mathacc_controls_paramki")
    @MCCCustomToken(value = "PidKi")
    @FXML
    public TextField tfKi;
    
    /**
     * Unlike the other controls, this checkbox is bound to the PIDEN setting of the PIDCON
     * register rather than to a custom token.
     */
    @MCCSettingToken(registerAlias = KeyConstants.REG_PIDCON, settingAlias = "PIDEN")     
    @FXML
    public CheckBox chkEnableMathAcc;
    
    /**
     * The hex, min and max labels of each operand share the help topic of that operand's text
     * field.
     */
    @MCCHelpMap(helpTopicMapId = "mcu8_mathacc_controls_paramb")
    @MCCCustomToken(value = "AddMullBHex")
    @FXML
    public Label lbHexB;
    
    @MCCHelpMap(helpTopicMapId = "mcu8_mathacc_controls_parama")
    @MCCCustomToken(value = "AddMullAHex")
    @FXML
    public Label lbHexA;
    
    @FXML
    public GridPane gpAddMull;
    
    @MCCHelpMap(helpTopicMapId = "mcu8_mathacc_controls_paramc")
    @MCCCustomToken(value = "AddMullCHex")
    @FXML
    public Label lbHexC;
    
    @MCCHelpMap(helpTopicMapId = "mcu8_mathacc_controls_parama")
    @MCCCustomToken(value = "AddMullA")
    @FXML
    public TextField tfA;
    
    @MCCHelpMap(helpTopicMapId = "mcu8_mathacc_controls_inputs")
    @MCCCustomToken(value = "Inputs")
    @FXML
    public ComboBox<String> cmbInputs;
    
    @MCCHelpMap(helpTopicMapId = "mcu8_mathacc_controls_paramc")
    @MCCCustomToken(value = "AddMullC")
    @FXML
    public TextField tfC;
    
    @MCCHelpMap(helpTopicMapId = "mcu8_mathacc_controls_paramb")
    @MCCCustomToken(value = "AddMullB")
    @FXML
    public TextField tfB;
    
    @MCCHelpMap(helpTopicMapId = "mcu8_mathacc_controls_operation")
    @MCCCustomToken(value = "Operation")
    @FXML
    public ComboBox<String> cmbOperation;
    
    @MCCCustomToken(value = "Output")
    @FXML
    public ComboBox<String> cmbOutput;
    
    @MCCCustomToken(value = "PidScalar")
    @FXML
    public TextField tfScalar;
    
    @MCCCustomToken(value = "PidK1")
    @FXML
    public Label lbK1;
    
    @MCCCustomToken(value = "PidK2")
    @FXML
    public Label lbK2;
    
    @MCCCustomToken(value = "PidK3")
    @FXML
    public Label lbK3;
    
    @MCCCustomToken("AddMullResult")
    @FXML
    public Label lbResult;
    
    @MCCHelpMap(helpTopicMapId = "mcu8_mathacc_controls_parama")
    @MCCCustomToken(value = "AddMullMinA")
    @FXML
    public Label lbMinA;
    
    @MCCHelpMap(helpTopicMapId = "mcu8_mathacc_controls_paramb")
    @MCCCustomToken(value = "AddMullMinB")
    @FXML
    public Label lbMinB;
    
    @MCCHelpMap(helpTopicMapId = "mcu8_mathacc_controls_paramc")
    @MCCCustomToken(value = "AddMullMinC")
    @FXML
    public Label lbMinC;
    
    @MCCHelpMap(helpTopicMapId = "mcu8_mathacc_controls_parama")
    @MCCCustomToken(value = "AddMullMaxA")
    @FXML
    public Label lbMaxA;
    
    @MCCHelpMap(helpTopicMapId = "mcu8_mathacc_controls_paramb")
    @MCCCustomToken(value = "AddMullMaxB")
    @FXML
    public Label lbMaxB;
    
    @MCCHelpMap(helpTopicMapId = "mcu8_mathacc_controls_paramc")
    @MCCCustomToken(value = "AddMullMaxC")
    @FXML
    public Label lbMaxC;
    
    @MCCCustomToken(value = "PidTime")
    @FXML
    public TextField tfSamplingTime;
    
    /**
     * One checkbox is bound to the "AllInterrupts" token.
     */
    @MCCCustomToken(value = "AllInterrupts")
    @FXML
    public CheckBox chkEnablePidInterrupt;
    
    @MCCHelpMap(helpTopicMapId = "mcu8_mathacc_controls_paramkd")
    @MCCCustomToken(value ="PidKd")
    @FXML
    public TextField tfKd;
    
    @MCCCustomToken(value ="AddMullResultHex")
    @FXML
    public Label lbHexResult;
    
    /**
     * This pane and tpPid are enabled or disabled together by handleMathAccModeonchange.
     */
    @FXML
    public TitledPane tpAddMultiply;
    
    @FXML
    public TitledPane tpPid;
    
    /**
     * These plain labels have no token; setADisable and setCDisable switch them along with their
     * operand's field.
     */
    @FXML
    public Label lbC;
    
    @FXML
    public Label lbCLessthan2;
    
    @FXML
    public Label lbCLessthan1;
    
    @FXML
    public Label lbA;
    
    @FXML
    public Label lbALessthan2;
    
    @FXML
    public Label lbALessthan1;
    
    @FXML
    public Label lbB;
    
    @FXML
    public Label lbBLessthan2;
    
    @FXML
    public Label lbBLessthan1;
    
    @Override
    protected void initialiseView() {
        setValidator(tfKi, new FloatValidator());
        setValidator(tfKp,new FloatValidator());
        setValidator(tfKd, new FloatValidator());
        // Kp, Ki and Kd accept floating-point input, and the sampling time uses the time
        // validator.
        setValidator(tfSamplingTime, new TimeValidator());
        HexValidator tfScalarHexValidator = new HexValidator();
	// A hex validator switched to decimal units checks the scalar.
	tfScalarHexValidator.setUnits(HexValidator.Units.DECIMAL);
	setValidator(tfScalar, tfScalarHexValidator);
        
        // Each operand field gets its own signed decimal integer validator instance, and each
        // instance has its units set before it is attached.
        SignIntValidator tfAIntValidator = new SignIntValidator();
        tfAIntValidator.setUnits(SignIntValidator.Units.DECIMAL);
	setValidator(tfA,tfAIntValidator);
        
        SignIntValidator tfBIntValidator = new SignIntValidator();
        tfBIntValidator.setUnits(SignIntValidator.Units.DECIMAL);
        setValidator(tfB,tfBIntValidator);
        
        SignIntValidator tfCIntValidator = new SignIntValidator();
        tfCIntValidator.setUnits(SignIntValidator.Units.DECIMAL);
        setValidator(tfC,tfCIntValidator);
    }
    
    
    /**
     * Switches all seven controls of operand A at once; true grays them out, false enables them. A
     * null argument throws when it is unboxed.
     */
    void setADisable(Boolean disable){
        lbMaxA.setDisable(disable);
        lbMinA.setDisable(disable);
        lbHexA.setDisable(disable);
        tfA.setDisable(disable);
        lbALessthan1.setDisable(disable);
        lbALessthan2.setDisable(disable);
        lbA.setDisable(disable);
    }

    /**
     * Same as setADisable for operand C. Operand B has no such helper, so it remains enabled for
     * every operation.
     */
    void setCDisable(Boolean disable){
        lbMaxC.setDisable(disable);
        lbMinC.setDisable(disable);
        lbHexC.setDisable(disable);
        tfC.setDisable(disable);
        lbCLessthan1.setDisable(disable);
        lbCLessthan2.setDisable(disable);
        lbC.setDisable(disable);
    }
    
    
    @MCCOnChangeFunction(custom = "Mode")
    public void handleMathAccModeonchange(ITokenKey key){
        // The token value is compared without a null check, so a missing Mode value throws
        // NullPointerException.
        String value = (String)ServiceFactory.getProjectService().getProject().getTokenStore().getValue(key);
        // The comparison ignores case. Any value other than "Add/Multiply" counts as PID mode and
        // enables only the PID pane.
        if(value.equalsIgnoreCase("Add/Multiply")){
            tpAddMultiply.setDisable(false);
            tpPid.setDisable(true);
        } else {
            tpAddMultiply.setDisable(true);
            tpPid.setDisable(false);
        }
    }
    
    @MCCOnChangeFunction(custom = "Operation")
    public void handleMathAccOperationOnChange(ITokenKey key){
        String value = (String)ServiceFactory.getProjectService().getProject().getTokenStore().getValue(key);
        // Example: "only Add" enables A and disables C, "only Multiply" does the reverse, and any
        // other operation enables both. Because the match ignores case, "ONLY ADD" behaves like
        // "only Add".
        if (value.equalsIgnoreCase("only Add")){
            this.setADisable(false);
            this.setCDisable(true);
        } else if(value.equalsIgnoreCase("only Multiply")){
            this.setADisable(true);
            this.setCDisable(false);
        } else {
            this.setADisable(false);
            this.setCDisable(false);
        }
    }
}
