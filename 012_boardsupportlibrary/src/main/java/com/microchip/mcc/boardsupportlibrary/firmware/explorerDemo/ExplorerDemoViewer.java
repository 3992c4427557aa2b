/*
 * JavaFX view that lets the user choose which loaded LED, switch, potentiometer and LCD modules
 * fill each demo role, and passes every non-null choice to the controller. The layout loads from
 * ExplorerDemoView.fxml. On first display the five combo boxes are filled from the controller's
 * loaded-module lists and handlers are attached. On reinitialisation the handlers are detached
 * first, so repopulating and restoring saved token values does not reach the controller. They are
 * then reattached, and any selection no longer in its list is cleared.
 */
package com.microchip.mcc.boardsupportlibrary.firmware.explorerDemo;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.tokenManager.CustomKey;
import com.microchip.mcc.protocolServices.base.modules.firmwaremodule.FirmwareViewer;

import java.net.URL;
import java.util.ArrayList;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.ComboBox;

public class ExplorerDemoViewer extends FirmwareViewer {
 
  @FXML
  public ComboBox<String> cBoxAliveLED;
  
  @FXML
  public ComboBox<String> cBoxDemoButtonSelect;

  @FXML
  public ComboBox<String> cBoxButtonLEDSelect;
  
  @FXML
  public ComboBox<String> cBoxLoadLCD;
  
  @FXML   
  public ComboBox<String> cBoxLoadPot;
  
  /**
   * Resolved relative to this class's package, and null if the resource is absent.
   */
  public final static URL FXML_URL = ExplorerDemoViewer.class.getResource("ExplorerDemoView.fxml");

  
  /**
   * Backing lists are rebuilt on every populate; the LED list feeds both LED combos, each through
   * its own sorted view.
   */
  ObservableList<String> obsListLEDData;
  ObservableList<String> obsListSwitchData;
  ObservableList<String> obsListPotData;
  ObservableList<String> obsListLCDData;
  
  public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
  	return BaseViewer.createViewer(new FXMLLoader(FXML_URL), cl);
  }
  
  @Override
	protected void initialiseView() {
  	populateUIItems();
  	setOnActionItems();
	}
  
  private void populateUIItems(){
  ExplorerDemoController demoController = getController();
  // Clears the selections before the item lists are swapped out.
  clearComboSelection();
  obsListLEDData = FXCollections.observableArrayList();
  obsListSwitchData = FXCollections.observableArrayList();
  obsListPotData = FXCollections.observableArrayList();
  obsListLCDData = FXCollections.observableArrayList();
  
  // With no controller, each list stays empty and the combos end up with no items.
  if(demoController!=null)
  {
  obsListLEDData.addAll(demoController.getLoadedModuleNames("firmware/LED"));
  obsListSwitchData.addAll(demoController.getLoadedModuleNames("firmware/SWITCH"));
  obsListPotData.addAll(demoController.getLoadedModuleNames("firmware/POT"));
  obsListLCDData.addAll(demoController.getLoadedModuleNames("firmware/CHARLCD"));
  }
  
  // sorted() wraps each list in natural string order, so names appear alphabetically whatever
  // order the controller returned.
  cBoxAliveLED.setItems(obsListLEDData.sorted());
  cBoxButtonLEDSelect.setItems(obsListLEDData.sorted());
  cBoxDemoButtonSelect.setItems(obsListSwitchData.sorted());
  cBoxLoadPot.setItems(obsListPotData.sorted());
  cBoxLoadLCD.setItems(obsListLCDData.sorted());
	}
  
  private void setOnActionItems(){
	  cBoxAliveLED.setOnAction(event -> {onLiveLEDSelection();});
	  cBoxButtonLEDSelect.setOnAction(event -> {onButtonLEDSelection();});
	  cBoxDemoButtonSelect.setOnAction(event -> {onSwitchSelect();});
	  cBoxLoadPot.setOnAction(event -> {onPotSelectEnable();});
	  cBoxLoadLCD.setOnAction(event -> {onLCDSelect();});
  }
  
  @Override
  protected void reinitializeView(){
  	// Handlers come off first because setting combo values fires their action events.
  	removeUIHandlerItems();
  	populateUIItems();
  	updateComboBoxValue();
  	setOnActionItems();
  	// Runs after the handlers are back; clearing a stale value to null fires a handler, but each
  	// handler ignores null.
  	resetComboBoxValues();
  }
  
  /**
   * Restores each combo from its saved token. A key unknown to the token manager, or one with no
   * stored value, leaves that combo as populated.
   */
  private void updateComboBoxValue()
  {
  	String value;
  	
  	CustomKey liveLedSelectKey = getController().getTokenManager().getCustomKeyForName("aliveLedSelect");
  	if(liveLedSelectKey!=null && tokenStore.hasKey(liveLedSelectKey) && tokenStore.hasValue(liveLedSelectKey))
  	{
  		value = (String)tokenStore.getValue(liveLedSelectKey);
  		updateComboValue(cBoxAliveLED,value);
  	}
  	
  	CustomKey buttonLedSelectKey = getController().getTokenManager().getCustomKeyForName("buttonLEDSelect");
  	if(buttonLedSelectKey!=null && tokenStore.hasKey(buttonLedSelectKey) && tokenStore.hasValue(buttonLedSelectKey))
  	{
  		value = (String)tokenStore.getValue(buttonLedSelectKey);
  		updateComboValue(cBoxButtonLEDSelect,value);
  	}
  	
  	CustomKey demoButtonSelectKey = getController().getTokenManager().getCustomKeyForName("switchSelect");
  	if(demoButtonSelectKey!=null && tokenStore.hasKey(demoButtonSelectKey) && tokenStore.hasValue(demoButtonSelectKey))
  	{
  		value = (String)tokenStore.getValue(demoButtonSelectKey);
  		updateComboValue(cBoxDemoButtonSelect,value);
  	}
	
  	CustomKey potSelectKey = getController().getTokenManager().getCustomKeyForName("potSelect");
  	if(potSelectKey!=null && tokenStore.hasKey(potSelectKey) && tokenStore.hasValue(potSelectKey))
  	{
  		value = (String)tokenStore.getValue(potSelectKey);
  		updateComboValue(cBoxLoadPot,value);
  	}
  	
  	CustomKey lcdSelectKey = getController().getTokenManager().getCustomKeyForName("lcdSelect");
  	if(lcdSelectKey!=null && tokenStore.hasKey(lcdSelectKey) && tokenStore.hasValue(lcdSelectKey))
  	{
  		value = (String)tokenStore.getValue(lcdSelectKey);
  		updateComboValue(cBoxLoadLCD,value);
  	}
  }
  
  private void resetComboBoxValues()
  {
	  // A value survives only if the refreshed list still holds it; for example, a restored "LED1"
	  // whose module was unloaded is cleared.
	  if(!obsListLEDData.contains(cBoxAliveLED.getValue()))
		{
			cBoxAliveLED.setValue(null);
		}
		if(!obsListLEDData.contains(cBoxButtonLEDSelect.getValue()))
		{
			cBoxButtonLEDSelect.setValue(null);
		}
		if(!obsListSwitchData.contains(cBoxDemoButtonSelect.getValue()))
		{
			cBoxDemoButtonSelect.setValue(null);
		}
		if(!obsListLCDData.contains(cBoxLoadLCD.getValue()))
		{
			cBoxLoadLCD.setValue(null);
		}
		if(!obsListPotData.contains(cBoxLoadPot.getValue()))
		{
			cBoxLoadPot.setValue(null);
		}
  }
  
  private void removeUIHandlerItems(){
	  cBoxAliveLED.setOnAction(null);
	  cBoxButtonLEDSelect.setOnAction(null);
	  cBoxDemoButtonSelect.setOnAction(null);
	  cBoxLoadPot.setOnAction(null);
	  cBoxLoadLCD.setOnAction(null);
  }
  
  private void clearComboSelection(){
  cBoxAliveLED.getSelectionModel().clearSelection();
	cBoxButtonLEDSelect.getSelectionModel().clearSelection();
	cBoxDemoButtonSelect.getSelectionModel().clearSelection();
	cBoxLoadLCD.getSelectionModel().clearSelection();
	cBoxLoadPot.getSelectionModel().clearSelection();
  }
  
	private ExplorerDemoController getController(){
  // The cast depends on this viewer being paired with ExplorerDemoController, and the assert
  // checks this only when assertions are enabled.
  assert (controller instanceof ExplorerDemoController);
  return (ExplorerDemoController)this.controller;
  }
	
	/**
	 * A null value comes from a cleared selection and is not passed to the controller; the other
	 * handlers follow the same rule.
	 */
	@FXML
	public void onLiveLEDSelection(){
		if (cBoxAliveLED.getValue() != null){
			getController().aliveLEDSelected(cBoxAliveLED.getValue());			
		}
	}
	
	@FXML
	public void onButtonLEDSelection(){
		if(cBoxButtonLEDSelect.getValue() != null){
		getController().buttonLEDSelected(cBoxButtonLEDSelect.getValue());
	}
	}
	
	@FXML
	public void onSwitchSelect(){
		if(cBoxDemoButtonSelect.getValue() != null){
		getController().switchSelected(cBoxDemoButtonSelect.getValue());
	}
	}
	
	@FXML
	public void onPotSelectEnable(){
		if(cBoxLoadPot.getValue() != null){
			getController().potSelected(cBoxLoadPot.getValue());
		}
	}
	
	@FXML
	public void onLCDSelect(){
		if(cBoxLoadLCD.getValue() != null){
			getController().lcdSelected(cBoxLoadLCD.getValue());
			}
	}
	
	/**
	 * The saved value is set even if it is not among the combo's items; resetComboBoxValues clears
	 * it afterwards in that case.
	 */
	private void updateComboValue(ComboBox<String> combo, String sValue)
	{
		ArrayList<String> arrayList = new ArrayList<String>();
		arrayList.add(sValue);
		safeSetValue(combo, arrayList);
		combo.setValue(sValue);
	}
}
