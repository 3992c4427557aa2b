package com.microchip.mcc.mcu8.systemManager.wdt;

import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.moduleController.BasePeripheralController;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.mcu8.systemManager.SystemBackwardCompatibility;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

/**
 * Watchdog Timer (WDT) Module
 *
 * Description: The watchdog timer (WDT) module provides access to the watchdog timer settings for the devices.
 *
 **/
public class WDTController extends BasePeripheralController {

   /**
    * Assigned in createCustomKeys, so this is null until then. getWdtEnableKey and load depend on
    * it.
    */
   protected ASystemManagerController systemManager;

   protected IPinService pinManager;

   private final WdtBackwardCompatibilty backwardCompatibility = new WdtBackwardCompatibilty();

   /**
    * Returns a collection of generatable items for Watchdog Timer
    *
    * @return Collection <IGeneratable>
    *
    **/
   @Override
   public Collection<IGeneratable> getGeneratableItems() {
      return Collections.emptyList();
   }

   /**
    * Retrieves the setting key for watchdog enablement
    * since the configuration settings vary on devices
    * @return the setting key for watch dog enablement
    */
   protected SettingKey getWdtEnableKey() {
      // Tries the aliases WDTEN, WDTE and WDT in that order and returns the first one the device
      // defines. Returns null when none exist, so callers must check.
      SettingKey wdtenKey = systemManager.getTokenManager().getSettingKeyForAlias("WDTEN");
      if (wdtenKey == null) { // fall back to the WDTE setting
         wdtenKey = systemManager.getTokenManager().getSettingKeyForAlias("WDTE");
         if (wdtenKey == null) {// if WDTE is also null, fall back to the WDT setting
            wdtenKey = systemManager.getTokenManager().getSettingKeyForAlias("WDT");
         }
      }
      return wdtenKey;
   }

   /**
    * Creates custom keys like wdtPeriod etc
    */
   @Override
   protected void createCustomKeys() {
      // systemManager has to be assigned before getWdtEnableKey is called below, because that
      // method reads it.
      systemManager = (ASystemManagerController) ServiceFactory.getProjectService().getProject()
            .getSystemManagerController().get();
      pinManager = ServiceFactory.getPinManagerService().get();
      if(getWdtEnableKey()!=null) {
         // Makes OFF the default for the watchdog enable setting on any device that has one.
         systemManager.getTokenManager().overrideDefault(getWdtEnableKey(), "OFF");
      }
      // Registers wdtPeriod so handlePrescalerOnSet can write the derived period into it.
      tokenKeys.addCustomKey("wdtPeriod");
   }

   /**
    * Load Method
    *
    * Description: Load method of watchdog timer
    */
   @Override
   protected void load() {
      super.load();
      // Recomputes wdtPeriod from the stored WDTPS value on load. Devices without WDTPS skip this
      // step.
      if (systemManager.getTokenManager().getSettingKeyForAlias("WDTPS") != null) {
         handlePrescalerOnSet(systemManager.getTokenManager().getSettingKeyForAlias("WDTPS"));
      }
   }

   /**
    * <p>
    * Overrides the reload() method of the BasePeripheralController
    * </p>
    */
   @Override
   protected void reload() {
      super.reload();
      backwardCompatibility.reload();
   }

   /**
    * <p>
    * Overrides the reloaded() method of the BasePeripheralController
    * </p>
    */
   @Override
   protected void reloaded() {
      super.reloaded();
      backwardCompatibility.reloaded();
   }

   /**
    * Only a change to WDTPS recomputes the period. Any other key is accepted unchanged and returns
    * true.
    */
   protected boolean calculateDerivedValues(ITokenKey key) {
      if (key.equals(systemManager.getTokenManager().getSettingKeyForAlias("WDTPS"))) {
         return handlePrescalerOnSet(key);
      }
      return true;
   }

   @MCCOnSetFunction(settingAlias = "WDTPS")
   public boolean handlePrescalerOnSet(ITokenKey key) {
      // A WDTPS setting with no value leaves wdtPeriod untouched and reports success.
      if (!tokenStore.hasValue(key)) {
         return true;
      }
      String value = (String) tokenStore.getValue(key);
      // Option text such as "1:65536" becomes 65536. If anything other than digits remains,
      // parseInt throws NumberFormatException.
      Integer prescaler = Integer.parseInt(value.replaceAll("1:", ""));
      PeripheralModuleDescription wdtDescription = ((PeripheralModule) getModule()).getModuleDescription();
      String version = wdtDescription.getVersion();
      String type = wdtDescription.getType();
      BigDecimal wdtPeriod;
      // Worked example: 65536 / 250 = 262.14400 here, and 65536 / 31000 = 2.11406 in the other
      // branch. Both results have scale 5 and round half up.
      if (type.equalsIgnoreCase("wdt_wdtpwrt") && (version.equalsIgnoreCase("v1") || version.equalsIgnoreCase("v3"))) {
         wdtPeriod = BigDecimal.valueOf(prescaler).divide(BigDecimal.valueOf(250), 5, RoundingMode.HALF_UP);
      }
      else {
         wdtPeriod = BigDecimal.valueOf(prescaler).divide(BigDecimal.valueOf(31000), 5, RoundingMode.HALF_UP);
      }
      // Stored as a string. The return value is the result of setValue.
      return tokenStore.setValue(tokenKeys.getCustomKeyForName("wdtPeriod"), wdtPeriod.toString());
   }

   /**
    * Class to retain backward compatibility for MCC projects created using earlier versions of MCC
    *
    * <ul>
    * <ol>
    * Implements a {@code portAll} method which initializes all uninitialized tokens
    * </ol>
    * <ol>
    * Adds backward compatibility to wdt and wdt_wdtpwrt,osc_int31k peripherals
    * </ol>
    * </ul>
    *
    */
   private class WdtBackwardCompatibilty extends SystemBackwardCompatibility {

      public WdtBackwardCompatibilty() {
         super(WDTController.this);
      }
      @Override
      protected void portAll(Set<ITokenKey> legacyKeys) {
         // Fills only the tokens that are still uninitialized. Values are collected in
         // missingValuesMap and written in a single call at the end.
         Set<ITokenKey> uninitialisedItems = tokenStore.getUninitializedItems();
         HashMap<ITokenKey, String> missingValuesMap = new HashMap<>();
         if (uninitialisedItems.contains(tokenKeys.getSettingKeyForAlias("SWDTEN"))) {
            if (tokenKeys.getSettingKeyForAlias("SWDTEN") != null) {
               // SWDTEN and WDTSEN copy the current value of the watchdog enable setting.
               missingValuesMap.put(tokenKeys.getSettingKeyForAlias("SWDTEN"), tokenStore.getValue(getWdtEnableKey()));
            }
         }
         if (uninitialisedItems.contains(tokenKeys.getSettingKeyForAlias("WDTSEN"))) {
            if (tokenKeys.getSettingKeyForAlias("WDTSEN") != null) {
               missingValuesMap.put(tokenKeys.getSettingKeyForAlias("WDTSEN"), tokenStore.getValue(getWdtEnableKey()));
            }
         }
         // Ensure WDTPS setting and WDTCON0 register value are set, as project might have
         // been generated using older library
         if (tokenKeys.getSettingKeyForAlias("WDTPS") != null) {
            if (uninitialisedItems.contains(tokenKeys.getSettingKeyForAlias("WDTPS"))) {
               // Uninitialized WDTPS defaults to 1:65536.
               missingValuesMap.put(tokenKeys.getSettingKeyForAlias("WDTPS"), "1:65536");
            }
         }
         if (tokenKeys.getRegisterKeyForAlias("WDTCON0") != null) {
            if (uninitialisedItems.contains(tokenKeys.getRegisterKeyForAlias("WDTCON0"))) {
               missingValuesMap.put(tokenKeys.getRegisterKeyForAlias("WDTCON0"), "32");
            }
         }
         // Initialise value for wdtPeriod based on the current value of WDTPS
         // instead of initial or default setting value
         if (uninitialisedItems.contains(tokenKeys.getCustomKeyForName("wdtPeriod"))) {
            // Prefers the module's own WDTPS key and falls back to the system manager's. This
            // writes wdtPeriod directly instead of going through missingValuesMap.
            ITokenKey key = tokenKeys.getSettingKeyForAlias("WDTPS");
            if (key == null) { // fall back to the WDTPS setting of the system manager
               key = systemManager.getTokenManager().getSettingKeyForAlias("WDTPS");
            }
            if (key != null) {
               handlePrescalerOnSet(key);
            }
         }
         tokenStore.setValues(missingValuesMap);
      }
   }
}
