/*
 * A JavaFX settings panel for a four-channel power monitor module, loaded from an FXML file beside
 * this class. Drop-downs and checkboxes write their state into the inherited tokenStore and then
 * pass that token's key name to one of the controller's set*RegisterKey methods, grouped by
 * register. The resistance and timestamp text fields filter each keystroke to digits and check the
 * whole value for the unsigned 32-bit range when focus leaves. initialiseView must run first,
 * because it caches the controller that every handler and listener uses.
 */
package com.microchip.mcc.pac193xLibrary.modules.pac1934_module;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.paint.Color;

public class PAC1934_MODULEViewer extends BaseViewer {

	@MCCCustomToken("cmbMSSP")
	@FXML
	public ComboBox<String> cmbMSSP;

	@MCCCustomToken("cmbI2cAddr")
	@FXML
	public ComboBox<String> cmbI2cAddr;

	@MCCCustomToken("cmbSampleRate")
	@FXML
	public ComboBox<String> cmbSampleRate;

	@MCCCustomToken("ckOneShot")
	@FXML
	public CheckBox ckOneShot;

	@MCCCustomToken("ckSleepMode")
	@FXML
	public CheckBox ckSleepMode;

	@MCCCustomToken("ckAlertPin")
	@FXML
	public CheckBox ckAlertPin;

	@MCCCustomToken("ckAlertCC")
	@FXML
	public CheckBox ckAlertCC;

	@MCCCustomToken("ckOverflowAlert")
	@FXML
	public CheckBox ckOverflowAlert;

	@MCCCustomToken("ckOnCh1")
	@FXML
	public CheckBox ckOnCh1;

	@MCCCustomToken("ckOnCh2")
	@FXML
	public CheckBox ckOnCh2;

	@MCCCustomToken("ckOnCh3")
	@FXML
	public CheckBox ckOnCh3;

	@MCCCustomToken("ckOnCh4")
	@FXML
	public CheckBox ckOnCh4;

	@MCCCustomToken("cmbStateCh1")
	@FXML
	public ComboBox<String> cmbStateCh1;

	@MCCCustomToken("cmbStateCh2")
	@FXML
	public ComboBox<String> cmbStateCh2;

	@MCCCustomToken("cmbStateCh3")
	@FXML
	public ComboBox<String> cmbStateCh3;

	@MCCCustomToken("cmbStateCh4")
	@FXML
	public ComboBox<String> cmbStateCh4;

	@MCCCustomToken("cmbRisingEdge")
	@FXML
	public ComboBox<String> cmbRisingEdge;

	@MCCCustomToken("cmbFallingEdge")
	@FXML
	public ComboBox<String> cmbFallingEdge;

	@MCCCustomToken("ckPowerOnReset")
	@FXML
	public CheckBox ckPowerOnReset;

	@MCCCustomToken("ckSmbusTimeout")
	@FXML
	public CheckBox ckSmbusTimeout;

	@MCCCustomToken("ckSmbusByteCount")
	@FXML
	public CheckBox ckSmbusByteCount;

	@MCCCustomToken("ckNoSkip")
	@FXML
	public CheckBox ckNoSkip;

	@MCCCustomToken("cmbRefreshType")
	@FXML
	public ComboBox<String> cmbRefreshType;

	/**
	 * The four sense-resistor fields take whole micro-ohm values. Their matching lblErr labels
	 * show validation messages, and those messages are also written to tokens.
	 */
	@MCCCustomToken("txtRsenseCh1")
	@FXML
	public TextField txtRsenseCh1;

	@MCCCustomToken("txtRsenseCh2")
	@FXML
	public TextField txtRsenseCh2;

	@MCCCustomToken("txtRsenseCh3")
	@FXML
	public TextField txtRsenseCh3;

	@MCCCustomToken("txtRsenseCh4")
	@FXML
	public TextField txtRsenseCh4;

	@MCCCustomToken("txtEnergyTimestamp")
	@FXML
	public TextField txtEnergyTimestamp;

	@MCCCustomToken("lblErrRsenseCh1")
	@FXML
	public Label lblErrRsenseCh1;

	@MCCCustomToken("lblErrRsenseCh2")
	@FXML
	public Label lblErrRsenseCh2;

	@MCCCustomToken("lblErrRsenseCh3")
	@FXML
	public Label lblErrRsenseCh3;

	@MCCCustomToken("lblErrRsenseCh4")
	@FXML
	public Label lblErrRsenseCh4;

	@MCCCustomToken("lblErrEnergyTimestamp")
	@FXML
	public Label lblErrEnergyTimestamp;

	/**
	 * Resolved relative to this class's package, so the FXML file must sit next to the compiled
	 * class on the classpath.
	 */
	private static final URL fxmlResourceURL = PAC1934_MODULEViewer.class.getResource("PAC1934_MODULEViewer.fxml");

	/**
	 * Set only in initialiseView from the module's controller. The FXML action and key handlers
	 * dereference it, so they depend on initialiseView having run.
	 */
	private PAC1934_MODULEController pac1934Controller;

	// Main viewer.  Return the scene for the module
	public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
		// A new FXMLLoader is made on each call, so each viewer gets its own control tree. The
		// loader and class loader are handed to BaseViewer.createViewer, which produces the
		// viewer.
		return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
	}

	/**
	 * Caches the controller, sets the timestamp field's starting disabled state, and registers two
	 * kinds of listener. Drop-down selection listeners push the choice into tokenStore and notify
	 * the controller. Focus listeners on the text fields validate the text when the user leaves
	 * the field.
	 */
	public void initialiseView() {

		// The cast assumes the module's controller is this module's controller type; any other
		// type throws ClassCastException here.
		pac1934Controller = (PAC1934_MODULEController) getModule().getController();

		//the energy timestamp is only editable while one shot is selected
		txtEnergyTimestamp.setDisable(true);

		//add listeners for comboboxes
		cmbSampleRate.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<String>() {
			// Fires on every selection change, including changes made by code.
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				// When tokenStore lacks the key, nothing is stored and the controller is not
				// notified either.
				if (tokenStore.hasKey(pac1934Controller.getCmbSampleRateKey())) {
					tokenStore.setValue(pac1934Controller.getCmbSampleRateKey(), cmbSampleRate.getSelectionModel().getSelectedItem().toString());
					// Passes only the key's name, not the value. The value has already been
					// written to tokenStore on the line above.
					pac1934Controller.setCtrlRegisterKey(pac1934Controller.getCmbSampleRateKey().getName());
				}
			}
		});

		// The four per-channel state drop-downs follow the same pattern. Each one reports its own
		// key name to setNegPwrRegisterKey.
		cmbStateCh1.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				if (tokenStore.hasKey(pac1934Controller.getCmbStateCh1Key())) {
					tokenStore.setValue(pac1934Controller.getCmbStateCh1Key(), cmbStateCh1.getSelectionModel().getSelectedItem().toString());
					pac1934Controller.setNegPwrRegisterKey(pac1934Controller.getCmbStateCh1Key().getName());
				}
			}
		});

		cmbStateCh2.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				if (tokenStore.hasKey(pac1934Controller.getCmbStateCh2Key())) {
					tokenStore.setValue(pac1934Controller.getCmbStateCh2Key(), cmbStateCh2.getSelectionModel().getSelectedItem().toString());
					pac1934Controller.setNegPwrRegisterKey(pac1934Controller.getCmbStateCh2Key().getName());
				}
			}
		});

		cmbStateCh3.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				if (tokenStore.hasKey(pac1934Controller.getCmbStateCh3Key())) {
					tokenStore.setValue(pac1934Controller.getCmbStateCh3Key(), cmbStateCh3.getSelectionModel().getSelectedItem().toString());
					pac1934Controller.setNegPwrRegisterKey(pac1934Controller.getCmbStateCh3Key().getName());
				}
			}
		});

		cmbStateCh4.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				if (tokenStore.hasKey(pac1934Controller.getCmbStateCh4Key())) {
					tokenStore.setValue(pac1934Controller.getCmbStateCh4Key(), cmbStateCh4.getSelectionModel().getSelectedItem().toString());
					pac1934Controller.setNegPwrRegisterKey(pac1934Controller.getCmbStateCh4Key().getName());
				}
			}
		});

		// The rising and falling edge drop-downs both report to setSlowRegisterKey.
		cmbRisingEdge.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				if (tokenStore.hasKey(pac1934Controller.getCmbRisingEdgeKey())) {
					tokenStore.setValue(pac1934Controller.getCmbRisingEdgeKey(), cmbRisingEdge.getSelectionModel().getSelectedItem().toString());
					pac1934Controller.setSlowRegisterKey(pac1934Controller.getCmbRisingEdgeKey().getName());
				}
			}
		});

		cmbFallingEdge.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				if (tokenStore.hasKey(pac1934Controller.getCmbFallingEdgeKey())) {
					tokenStore.setValue(pac1934Controller.getCmbFallingEdgeKey(), cmbFallingEdge.getSelectionModel().getSelectedItem().toString());
					pac1934Controller.setSlowRegisterKey(pac1934Controller.getCmbFallingEdgeKey().getName());
				}
			}
		});

		// Refresh type is only stored. Unlike the other drop-downs, it calls no controller
		// register method.
		cmbRefreshType.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				if (tokenStore.hasKey(pac1934Controller.getCmbRefreshTypeKey())) {
					tokenStore.setValue(pac1934Controller.getCmbRefreshTypeKey(), cmbRefreshType.getSelectionModel().getSelectedItem());
				}
			}
		});

		// -- these textfields must only have non-negative numerical values
		txtRsenseCh1.focusedProperty().addListener(new ChangeListener<Boolean>() {
			// Runs on every focus change, but the validation below acts only when focus is lost.
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				if (newValue == false) {
					// Null text is skipped entirely, leaving both tokens as they were.
					if (txtRsenseCh1.getText() != null) {
						if (txtRsenseCh1.getText().length() > 0) {
							try {
								// parseLong throws NumberFormatException for non-digit text or for
								// values beyond the long range, for example twenty digits. The
								// catch below handles it.
								long tempRsenseCh1 = Long.parseLong(txtRsenseCh1.getText());
								// Math.pow yields the double 4294967295.0, and the long is widened
								// to double for the comparison. So 4294967295 passes, while
								// 4294967296 or text such as -5 fails.
								if (tempRsenseCh1 < 0 || tempRsenseCh1 > (Math.pow(2, 32) - 1)) {
									lblErrRsenseCh1.setTextFill(Color.web("#bc1313"));
									lblErrRsenseCh1.setText("The value must be between 0 and 4294967295 micro Ohms (32bit uint value)");
									// On a range error, only the error token is updated. The value
									// token keeps its last accepted value.
									if (tokenStore.hasKey(pac1934Controller.getLblErrRsenseCh1Key()))
										tokenStore.setValue(pac1934Controller.getLblErrRsenseCh1Key(), lblErrRsenseCh1.getText());
								} else {
									lblErrRsenseCh1.setText("");
									// Stores the text exactly as entered, so "0012" is stored as
									// "0012", not as the parsed 12.
									if (tokenStore.hasKey(pac1934Controller.getTxtRsenseCh1Key()))
										tokenStore.setValue(pac1934Controller.getTxtRsenseCh1Key(), txtRsenseCh1.getText());
									if (tokenStore.hasKey(pac1934Controller.getLblErrRsenseCh1Key()))
										tokenStore.setValue(pac1934Controller.getLblErrRsenseCh1Key(), "");
								}
							} catch (Exception ex) {
								// Any parse failure shows "Invalid input". As with a range error,
								// the value token is left unchanged.
								lblErrRsenseCh1.setTextFill(Color.web("#bc1313"));
								lblErrRsenseCh1.setText("Invalid input");
								if (tokenStore.hasKey(pac1934Controller.getLblErrRsenseCh1Key()))
									tokenStore.setValue(pac1934Controller.getLblErrRsenseCh1Key(), lblErrRsenseCh1.getText());
							}
						} else {
							// An emptied field clears both the error token and the value token to
							// an empty string.
							lblErrRsenseCh1.setText("");
							if (tokenStore.hasKey(pac1934Controller.getLblErrRsenseCh1Key()))
								tokenStore.setValue(pac1934Controller.getLblErrRsenseCh1Key(), "");
							if (tokenStore.hasKey(pac1934Controller.getTxtRsenseCh1Key()))
								tokenStore.setValue(pac1934Controller.getTxtRsenseCh1Key(), "");
						}
					}
				}
			}
		});

		// Same focus-loss validation as channel 1, applied to channel 2's field, label and tokens.
		txtRsenseCh2.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				if (newValue == false) {
					if (txtRsenseCh2.getText() != null) {
						if (txtRsenseCh2.getText().length() > 0) {
							try {
								long tempRsenseCh2 = Long.parseLong(txtRsenseCh2.getText());
								if (tempRsenseCh2 < 0 || tempRsenseCh2 > (Math.pow(2, 32) - 1)) {
									lblErrRsenseCh2.setTextFill(Color.web("#bc1313"));
									lblErrRsenseCh2.setText("The value must be between 0 and 4294967295 micro Ohms (32bit uint value)");
									if (tokenStore.hasKey(pac1934Controller.getLblErrRsenseCh2Key()))
										tokenStore.setValue(pac1934Controller.getLblErrRsenseCh2Key(), lblErrRsenseCh2.getText());
								} else {
									lblErrRsenseCh2.setText("");
									if (tokenStore.hasKey(pac1934Controller.getTxtRsenseCh2Key()))
										tokenStore.setValue(pac1934Controller.getTxtRsenseCh2Key(), txtRsenseCh2.getText());
									if (tokenStore.hasKey(pac1934Controller.getLblErrRsenseCh2Key()))
										tokenStore.setValue(pac1934Controller.getLblErrRsenseCh2Key(), "");
								}
							} catch (Exception ex) {
								lblErrRsenseCh2.setTextFill(Color.web("#bc1313"));
								lblErrRsenseCh2.setText("Invalid input");
								if (tokenStore.hasKey(pac1934Controller.getLblErrRsenseCh2Key()))
									tokenStore.setValue(pac1934Controller.getLblErrRsenseCh2Key(), lblErrRsenseCh2.getText());
							}
						} else {
							lblErrRsenseCh2.setText("");
							if (tokenStore.hasKey(pac1934Controller.getLblErrRsenseCh2Key()))
								tokenStore.setValue(pac1934Controller.getLblErrRsenseCh2Key(), "");
							if (tokenStore.hasKey(pac1934Controller.getTxtRsenseCh2Key()))
								tokenStore.setValue(pac1934Controller.getTxtRsenseCh2Key(), "");
						}
					}
				}
			}
		});

		// Same focus-loss validation as channel 1, applied to channel 3's field, label and tokens.
		txtRsenseCh3.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				if (newValue == false) {
					if (txtRsenseCh3.getText() != null) {
						if (txtRsenseCh3.getText().length() > 0) {
							try {
								long tempRsenseCh3 = Long.parseLong(txtRsenseCh3.getText());
								if (tempRsenseCh3 < 0 || tempRsenseCh3 > (Math.pow(2, 32) - 1)) {
									lblErrRsenseCh3.setTextFill(Color.web("#bc1313"));
									lblErrRsenseCh3.setText("The value must be between 0 and 4294967295 micro Ohms (32bit uint value)");
									if (tokenStore.hasKey(pac1934Controller.getLblErrRsenseCh3Key()))
										tokenStore.setValue(pac1934Controller.getLblErrRsenseCh3Key(), lblErrRsenseCh3.getText());
								} else {
									lblErrRsenseCh3.setText("");
									if (tokenStore.hasKey(pac1934Controller.getTxtRsenseCh3Key()))
										tokenStore.setValue(pac1934Controller.getTxtRsenseCh3Key(), txtRsenseCh3.getText());
									if (tokenStore.hasKey(pac1934Controller.getLblErrRsenseCh3Key()))
										tokenStore.setValue(pac1934Controller.getLblErrRsenseCh3Key(), "");
								}
							} catch (Exception ex) {
								lblErrRsenseCh3.setTextFill(Color.web("#bc1313"));
								lblErrRsenseCh3.setText("Invalid input");
								if (tokenStore.hasKey(pac1934Controller.getLblErrRsenseCh3Key()))
									tokenStore.setValue(pac1934Controller.getLblErrRsenseCh3Key(), lblErrRsenseCh3.getText());
							}
						} else {
							lblErrRsenseCh3.setText("");
							if (tokenStore.hasKey(pac1934Controller.getLblErrRsenseCh3Key()))
								tokenStore.setValue(pac1934Controller.getLblErrRsenseCh3Key(), "");
							if (tokenStore.hasKey(pac1934Controller.getTxtRsenseCh3Key()))
								tokenStore.setValue(pac1934Controller.getTxtRsenseCh3Key(), "");
						}
					}
				}
			}
		});

		// Same focus-loss validation as channel 1, applied to channel 4. Here the error token is
		// written before the value token on success.
		txtRsenseCh4.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				if (newValue == false) {
					if (txtRsenseCh4.getText() != null) {
						if (txtRsenseCh4.getText().length() > 0) {
							try {
								long tempRsenseCh4 = Long.parseLong(txtRsenseCh4.getText());
								if (tempRsenseCh4 < 0 || tempRsenseCh4 > (Math.pow(2, 32) - 1)) {
									lblErrRsenseCh4.setTextFill(Color.web("#bc1313"));
									lblErrRsenseCh4.setText("The value must be between 0 and 4294967295 micro Ohms (32bit uint value");
									if (tokenStore.hasKey(pac1934Controller.getLblErrRsenseCh4Key()))
										tokenStore.setValue(pac1934Controller.getLblErrRsenseCh4Key(), lblErrRsenseCh4.getText());
								} else {
									lblErrRsenseCh4.setText("");
									if (tokenStore.hasKey(pac1934Controller.getLblErrRsenseCh4Key()))
										tokenStore.setValue(pac1934Controller.getLblErrRsenseCh4Key(), "");
									if (tokenStore.hasKey(pac1934Controller.getTxtRsenseCh4Key()))
										tokenStore.setValue(pac1934Controller.getTxtRsenseCh4Key(), txtRsenseCh4.getText());
								}
							} catch (Exception ex) {
								lblErrRsenseCh4.setTextFill(Color.web("#bc1313"));
								lblErrRsenseCh4.setText("Invalid input");
								if (tokenStore.hasKey(pac1934Controller.getLblErrRsenseCh4Key()))
									tokenStore.setValue(pac1934Controller.getLblErrRsenseCh4Key(), lblErrRsenseCh4.getText());
							}
						} else {
							lblErrRsenseCh4.setText("");
							if (tokenStore.hasKey(pac1934Controller.getLblErrRsenseCh4Key()))
								tokenStore.setValue(pac1934Controller.getLblErrRsenseCh4Key(), "");
							if (tokenStore.hasKey(pac1934Controller.getTxtRsenseCh4Key()))
								tokenStore.setValue(pac1934Controller.getTxtRsenseCh4Key(), "");
						}
					}
				}
			}
		});

		// Validates the timestamp in microseconds with the same 0 to 4294967295 range. The field
		// can only be edited while one-shot is checked.
		txtEnergyTimestamp.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				if (newValue == false) {
					if (txtEnergyTimestamp.getText() != null) {
						if (txtEnergyTimestamp.getText().length() > 0) {
							try {
								long tempEnergyTimestamp = Long.parseLong(txtEnergyTimestamp.getText());
								// For example, 1000000 (one second) is accepted, while 5000000000
								// fails the upper bound.
								if (tempEnergyTimestamp < 0 || tempEnergyTimestamp > (Math.pow(2, 32) - 1)) {
									lblErrEnergyTimestamp.setTextFill(Color.web("#bc1313"));
									lblErrEnergyTimestamp.setText("The value must be between 0 and 4294967295 uS (32bit uint value)");
									if (tokenStore.hasKey(pac1934Controller.getLblErrEnergyTimestampKey()))
										tokenStore.setValue(pac1934Controller.getLblErrEnergyTimestampKey(), lblErrEnergyTimestamp.getText());
								} else {
									lblErrEnergyTimestamp.setText("");
									if (tokenStore.hasKey(pac1934Controller.getLblErrEnergyTimestampKey()))
										tokenStore.setValue(pac1934Controller.getLblErrEnergyTimestampKey(), "");
									if (tokenStore.hasKey(pac1934Controller.getTxtEnergyTimestampKey()))
										tokenStore.setValue(pac1934Controller.getTxtEnergyTimestampKey(), txtEnergyTimestamp.getText());
								}
							} catch (Exception ex) {
								lblErrEnergyTimestamp.setTextFill(Color.web("#bc1313"));
								lblErrEnergyTimestamp.setText("Invalid input");
								if (tokenStore.hasKey(pac1934Controller.getLblErrEnergyTimestampKey()))
									tokenStore.setValue(pac1934Controller.getLblErrEnergyTimestampKey(), lblErrEnergyTimestamp.getText());
							}
						} else {
							lblErrEnergyTimestamp.setText("");
							if (tokenStore.hasKey(pac1934Controller.getLblErrEnergyTimestampKey()))
								tokenStore.setValue(pac1934Controller.getLblErrEnergyTimestampKey(), "");
							if (tokenStore.hasKey(pac1934Controller.getTxtEnergyTimestampKey()))
								tokenStore.setValue(pac1934Controller.getTxtEnergyTimestampKey(), "");
						}
					}
				}
			}
		});

	}

	/**
	 * Adds nothing beyond BaseViewer's binding.
	 */
	@Override
	public void bind(IModule module) {
		super.bind(module);
	}

	// ---- actions for components

	@FXML
	public void onAction_ckOneShot(ActionEvent event) {
		// Checking one-shot enables the timestamp field, and unchecking it disables the field
		// again. This matches the disabled state set in initialiseView.
		if (ckOneShot.isSelected()) {
			tokenStore.setValue(pac1934Controller.getCkOneShotKey(), ENABLED);
			txtEnergyTimestamp.setDisable(false);
		} else {
			tokenStore.setValue(pac1934Controller.getCkOneShotKey(), DISABLED);
			txtEnergyTimestamp.setDisable(true);
		}
		// Runs after the token write in either branch, so the controller is notified whichever way
		// the box changed.
		pac1934Controller.setCtrlRegisterKey(pac1934Controller.getCkOneShotKey().getName());
	}

	/**
	 * Checkbox handlers store ENABLED or DISABLED under their key. Sleep mode, alert pin, alert CC
	 * and overflow alert then report to setCtrlRegisterKey.
	 */
	@FXML
	public void onAction_ckSleepMode(ActionEvent event) {
		if (ckSleepMode.isSelected())
			tokenStore.setValue(pac1934Controller.getCkSleepModeKey(), ENABLED);
		else
			tokenStore.setValue(pac1934Controller.getCkSleepModeKey(), DISABLED);
		pac1934Controller.setCtrlRegisterKey(pac1934Controller.getCkSleepModeKey().getName());	
	}

	@FXML
	public void onAction_ckAlertPin(ActionEvent event) {
		if (ckAlertPin.isSelected())
			tokenStore.setValue(pac1934Controller.getCkAlertPinKey(), ENABLED);
		else
			tokenStore.setValue(pac1934Controller.getCkAlertPinKey(), DISABLED);
		pac1934Controller.setCtrlRegisterKey(pac1934Controller.getCkAlertPinKey().getName());	
	}

	@FXML
	public void onAction_ckAlertCC(ActionEvent event) {
		if (ckAlertCC.isSelected())
			tokenStore.setValue(pac1934Controller.getCkAlertCCKey(), ENABLED);
		else
			tokenStore.setValue(pac1934Controller.getCkAlertCCKey(), DISABLED);
		pac1934Controller.setCtrlRegisterKey(pac1934Controller.getCkAlertCCKey().getName());	
	}

	@FXML
	public void onAction_ckOverflowAlert(ActionEvent event) {
		if (ckOverflowAlert.isSelected())
			tokenStore.setValue(pac1934Controller.getCkOverflowAlertKey(), ENABLED);
		else
			tokenStore.setValue(pac1934Controller.getCkOverflowAlertKey(), DISABLED);
		pac1934Controller.setCtrlRegisterKey(pac1934Controller.getCkOverflowAlertKey().getName());	
	}

	/**
	 * The four channel on/off boxes report to setChannelDisRegisterKey with their own key name.
	 */
	@FXML
	public void onAction_ckOnCh1(ActionEvent event) {
		if (ckOnCh1.isSelected())
			tokenStore.setValue(pac1934Controller.getCkOnCh1Key(), ENABLED);
		else
			tokenStore.setValue(pac1934Controller.getCkOnCh1Key(), DISABLED);
		pac1934Controller.setChannelDisRegisterKey(pac1934Controller.getCkOnCh1Key().getName());	
	}

	@FXML
	public void onAction_ckOnCh2(ActionEvent event) {
		if (ckOnCh2.isSelected())
			tokenStore.setValue(pac1934Controller.getCkOnCh2Key(), ENABLED);
		else
			tokenStore.setValue(pac1934Controller.getCkOnCh2Key(), DISABLED);
		pac1934Controller.setChannelDisRegisterKey(pac1934Controller.getCkOnCh2Key().getName());	
	}

	@FXML
	public void onAction_ckOnCh3(ActionEvent event) {
		if (ckOnCh3.isSelected())
			tokenStore.setValue(pac1934Controller.getCkOnCh3Key(), ENABLED);
		else
			tokenStore.setValue(pac1934Controller.getCkOnCh3Key(), DISABLED);
		pac1934Controller.setChannelDisRegisterKey(pac1934Controller.getCkOnCh3Key().getName());	
	}

	@FXML
	public void onAction_ckOnCh4(ActionEvent event) {
		if (ckOnCh4.isSelected())
			tokenStore.setValue(pac1934Controller.getCkOnCh4Key(), ENABLED);
		else
			tokenStore.setValue(pac1934Controller.getCkOnCh4Key(), DISABLED);
		pac1934Controller.setChannelDisRegisterKey(pac1934Controller.getCkOnCh4Key().getName());	
	}

	/**
	 * Power-on reset reports to setSlowRegisterKey, the same method used by the edge drop-downs.
	 */
	@FXML
	public void onAction_ckPowerOnReset(ActionEvent event) {
		if (ckPowerOnReset.isSelected())
			tokenStore.setValue(pac1934Controller.getCkPowerOnResetKey(), ENABLED);
		else
			tokenStore.setValue(pac1934Controller.getCkPowerOnResetKey(), DISABLED);
		pac1934Controller.setSlowRegisterKey(pac1934Controller.getCkPowerOnResetKey().getName());	
	}

	/**
	 * The SMBus timeout, SMBus byte count and no-skip boxes report to setChannelDisRegisterKey,
	 * like the channel on/off boxes.
	 */
	@FXML
	public void onAction_ckSmbusTimeout(ActionEvent event) {
		if (ckSmbusTimeout.isSelected())
			tokenStore.setValue(pac1934Controller.getCkSmbusTimeoutKey(), ENABLED);
		else
			tokenStore.setValue(pac1934Controller.getCkSmbusTimeoutKey(), DISABLED);
		pac1934Controller.setChannelDisRegisterKey(pac1934Controller.getCkSmbusTimeoutKey().getName());	
	}

	@FXML
	public void onAction_ckSmbusByteCount(ActionEvent event) {
		if (ckSmbusByteCount.isSelected())
			tokenStore.setValue(pac1934Controller.getCkSmbusByteCountKey(), ENABLED);
		else
			tokenStore.setValue(pac1934Controller.getCkSmbusByteCountKey(), DISABLED);
		pac1934Controller.setChannelDisRegisterKey(pac1934Controller.getCkSmbusByteCountKey().getName());	
	}

	@FXML
	public void onAction_ckNoSkip(ActionEvent event) {
		if (ckNoSkip.isSelected())
			tokenStore.setValue(pac1934Controller.getCkNoSkipKey(), ENABLED);
		else
			tokenStore.setValue(pac1934Controller.getCkNoSkipKey(), DISABLED);
		pac1934Controller.setChannelDisRegisterKey(pac1934Controller.getCkNoSkipKey().getName());	
	}

	/**
	 * Key filter for channel 1's field. Only single typed characters are checked here; the whole
	 * text is parsed and range-checked again when the field loses focus.
	 */
	@FXML
	public void onKeyTyped_txtRsenseCh1(KeyEvent event) {
		// Any keystroke clears a shown error message, but the error token keeps its value until
		// the next focus-loss check.
		lblErrRsenseCh1.setText("");
		// matches() needs the whole typed string to be exactly one digit, so "7" passes and "a" or
		// an empty string does not.
		Pattern pattern = Pattern.compile("[0-9]");
		StringBuilder typedChar = new StringBuilder();
		typedChar.append(event.getCharacter());
		Matcher matcher = pattern.matcher(typedChar);
		boolean rslt = matcher.matches();
		// With null field text, the filter lets every key through.
		if ((txtRsenseCh1.getText() != null) && (rslt == false)) {
			// Non-digit events whose key code is backspace, enter, shift, control, caps lock or
			// delete pass through untouched.
			if (event.getCode() == KeyCode.BACK_SPACE) {
			} else if (event.getCode() == KeyCode.ENTER) {
			} else if (event.getCode() == KeyCode.SHIFT) {
			} else if (event.getCode() == KeyCode.CONTROL) {
			} else if (event.getCode() == KeyCode.CAPS) {
			} else if (event.getCode() == KeyCode.DELETE) {
			} else {
				// Consuming the event stops the text field from inserting the character.
				event.consume();
			}
		}
	}

	/**
	 * Same digit-only filter as channel 1, for channel 2's field and label.
	 */
	@FXML
	public void onKeyTyped_txtRsenseCh2(KeyEvent event) {
		lblErrRsenseCh2.setText("");
		Pattern pattern = Pattern.compile("[0-9]");
		StringBuilder typedChar = new StringBuilder();
		typedChar.append(event.getCharacter());
		Matcher matcher = pattern.matcher(typedChar);
		boolean rslt = matcher.matches();
		if ((txtRsenseCh2.getText() != null) && (rslt == false)) {
			if (event.getCode() == KeyCode.BACK_SPACE) {
			} else if (event.getCode() == KeyCode.ENTER) {
			} else if (event.getCode() == KeyCode.SHIFT) {
			} else if (event.getCode() == KeyCode.CONTROL) {
			} else if (event.getCode() == KeyCode.CAPS) {
			} else if (event.getCode() == KeyCode.DELETE) {
			} else {
				event.consume();
			}
		}
	}

	/**
	 * Same digit-only filter as channel 1, for channel 3's field and label.
	 */
	@FXML
	public void onKeyTyped_txtRsenseCh3(KeyEvent event) {
		lblErrRsenseCh3.setText("");
		Pattern pattern = Pattern.compile("[0-9]");
		StringBuilder typedChar = new StringBuilder();
		typedChar.append(event.getCharacter());
		Matcher matcher = pattern.matcher(typedChar);
		boolean rslt = matcher.matches();
		if ((txtRsenseCh3.getText() != null) && (rslt == false)) {
			if (event.getCode() == KeyCode.BACK_SPACE) {
			} else if (event.getCode() == KeyCode.ENTER) {
			} else if (event.getCode() == KeyCode.SHIFT) {
			} else if (event.getCode() == KeyCode.CONTROL) {
			} else if (event.getCode() == KeyCode.CAPS) {
			} else if (event.getCode() == KeyCode.DELETE) {
			} else {
				event.consume();
			}
		}
	}

	/**
	 * Same digit-only filter as channel 1, for channel 4's field and label.
	 */
	@FXML
	public void onKeyTyped_txtRsenseCh4(KeyEvent event) {
		lblErrRsenseCh4.setText("");
		Pattern pattern = Pattern.compile("[0-9]");
		StringBuilder typedChar = new StringBuilder();
		typedChar.append(event.getCharacter());
		Matcher matcher = pattern.matcher(typedChar);
		boolean rslt = matcher.matches();
		if ((txtRsenseCh4.getText() != null) && (rslt == false)) {
			if (event.getCode() == KeyCode.BACK_SPACE) {
			} else if (event.getCode() == KeyCode.ENTER) {
			} else if (event.getCode() == KeyCode.SHIFT) {
			} else if (event.getCode() == KeyCode.CONTROL) {
			} else if (event.getCode() == KeyCode.CAPS) {
			} else if (event.getCode() == KeyCode.DELETE) {
			} else {
				event.consume();
			}
		}
	}

	/**
	 * Same digit-only filter, for the energy timestamp field and its label.
	 */
	@FXML
	public void onKeyTyped_txtEnergyTimestamp(KeyEvent event) {
		lblErrEnergyTimestamp.setText("");
		Pattern pattern = Pattern.compile("[0-9]");
		StringBuilder typedChar = new StringBuilder();
		typedChar.append(event.getCharacter());
		Matcher matcher = pattern.matcher(typedChar);
		boolean rslt = matcher.matches();
		if ((txtEnergyTimestamp.getText() != null) && (rslt == false)) {
			if (event.getCode() == KeyCode.BACK_SPACE) {
			} else if (event.getCode() == KeyCode.ENTER) {
			} else if (event.getCode() == KeyCode.SHIFT) {
			} else if (event.getCode() == KeyCode.CONTROL) {
			} else if (event.getCode() == KeyCode.CAPS) {
			} else if (event.getCode() == KeyCode.DELETE) {
			} else {
				event.consume();
			}
		}
	}

}
