package com.microchip.mcc.mcu8.systemManager.wwdt;

import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.moduleController.BasePeripheralController;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.mcu8.systemManager.SystemBackwardCompatibility;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Windowed WatchDog Timer (WWDT) Module
 *
 * Description: The watchdog timer (WWDT) is a system timer that protects against software lock ups and system cycle
 * overruns. If the software fails to clear the WWDT periodically, a reset is initiated.
 *
 **/
public class WWDTController extends BasePeripheralController {

   protected ASystemManagerController systemManager;

   protected IPinService pinManager;

   private final WWDTBackwardCompatibilty backwardCompatibility = new WWDTBackwardCompatibilty();

   /**
    * Maps each WDTCPS option name to its postscaler count. It is filled in createCustomKeys.
    */
   private final Map<String, Integer> postscalerMap = new HashMap<>();

   /**
    * Returns a collection of generatable items for Windowed Watchdog Timer
    *
    * @return Collection <IGeneratable>
    *
    **/
   @Override
   public Collection<IGeneratable> getGeneratableItems() {
      return Collections.emptyList();
   }

   /**
    * Creates custom keys like wwdtPeriod etc
    */
   @Override
   protected void createCustomKeys() {
      systemManager = (ASystemManagerController) ServiceFactory.getProjectService().getProject()
            .getSystemManagerController().get();
      pinManager = ServiceFactory.getPinManagerService().get();
      // Makes OFF the default for WDTE on any device that defines it.
      if (tokenKeys.getSettingKeyForAlias("WDTE") != null) {
         systemManager.getTokenManager().overrideDefault(tokenKeys.getSettingKeyForAlias("WDTE"), "OFF");
      }
      tokenKeys.addCustomKey("wwdtPeriod");
      // Each step doubles the count, starting from 32. Without an underscore the suffix is hex:
      // WDTCPSA is 32768 and WDTCPS10 is 2097152. WDTCPS1F maps to 65536.
      postscalerMap.put("WDTCPS0", 32);
      postscalerMap.put("WDTCPS1", 64);
      postscalerMap.put("WDTCPS2", 128);
      postscalerMap.put("WDTCPS3", 256);
      postscalerMap.put("WDTCPS4", 512);
      postscalerMap.put("WDTCPS5", 1024);
      postscalerMap.put("WDTCPS6", 2048);
      postscalerMap.put("WDTCPS7", 4096);
      postscalerMap.put("WDTCPS8", 8192);
      postscalerMap.put("WDTCPS9", 16384);
      postscalerMap.put("WDTCPSA", 32768);
      postscalerMap.put("WDTCPSB", 65536);
      postscalerMap.put("WDTCPSC", 131072);
      postscalerMap.put("WDTCPSD", 262144);
      postscalerMap.put("WDTCPSE", 524288);
      postscalerMap.put("WDTCPSF", 1048576);
      postscalerMap.put("WDTCPS10", 2097152);
      postscalerMap.put("WDTCPS11", 4194304);
      postscalerMap.put("WDTCPS12", 8388608);
      postscalerMap.put("WDTCPS1F", 65536);
      // Alternate option names in the WDTCPS_ form
      postscalerMap.put("WDTCPS_0", 32);
      postscalerMap.put("WDTCPS_1", 64);
      postscalerMap.put("WDTCPS_2", 128);
      postscalerMap.put("WDTCPS_3", 256);
      postscalerMap.put("WDTCPS_4", 512);
      postscalerMap.put("WDTCPS_5", 1024);
      postscalerMap.put("WDTCPS_6", 2048);
      postscalerMap.put("WDTCPS_7", 4096);
      postscalerMap.put("WDTCPS_8", 8192);
      postscalerMap.put("WDTCPS_9", 16384);
      postscalerMap.put("WDTCPS_10", 32768);
      postscalerMap.put("WDTCPS_11", 65536);
      postscalerMap.put("WDTCPS_12", 131072);
      postscalerMap.put("WDTCPS_13", 262144);
      postscalerMap.put("WDTCPS_14", 524288);
      postscalerMap.put("WDTCPS_15", 1048576);
      postscalerMap.put("WDTCPS_16", 2097152);
      postscalerMap.put("WDTCPS_17", 4194304);
      postscalerMap.put("WDTCPS_18", 8388608);
      postscalerMap.put("WDTCPS_31", 65536);
   }

   /**
    * Load Method
    *
    * Description: Load method of Watchdog Timer
    */
   @Override
   protected void load() {
      super.load();
      // Runs after super.load so the stored settings are available when the period is computed.
      disableWDT();
      calculateWWDTPeriod();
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

   // Only looks up the WDTE key; no value is changed here.
   void disableWDT() {
      tokenKeys.getSettingKeyForAlias("WDTE");
   }

   /**
    * Only a change to WDTCPS or WDTCCS recomputes the period. Any other key returns true.
    */
   protected boolean calculateDerivedValues(ITokenKey key) {
      if (key.equals(systemManager.getTokenManager().getSettingKeyForAlias("WDTCPS"))
            || key.equals(systemManager.getTokenManager().getSettingKeyForAlias("WDTCCS"))) {
         return calculateWWDTPeriod();
      }
      return true;
   }

   private boolean calculateWWDTPeriod() {
      // Both WDTCPS and WDTCCS need values. Otherwise wwdtPeriod is left unchanged and the method
      // returns true.
      if (!tokenStore.hasValue(systemManager.getTokenManager().getSettingKeyForAlias("WDTCPS"))) {
         return true;
      }
      if (!tokenStore.hasValue(systemManager.getTokenManager().getSettingKeyForAlias("WDTCCS"))) {
         return true;
      }
      // Looked up by option name, so the stored WDTCPS value has to be one of the postscalerMap
      // keys.
      Integer postscalerValue = postscalerMap
            .get(tokenStore.getValue(systemManager.getTokenManager().getSettingKeyForAlias("WDTCPS")));
      String clockSource = (String) tokenStore
            .getValue(systemManager.getTokenManager().getSettingKeyForAlias("WDTCCS"));
      // Worked example: WDTCPS5 (1024) with HFINTOSC (31250) gives 1024 / 31250 = 0.03277. The
      // result has scale 5 and rounds half up.
      Integer clockValue = 31000;
      if (clockSource.equalsIgnoreCase("HFINTOSC") || clockSource.equalsIgnoreCase("MFINTOSC")) {// For HFINTOSC/MFINTOSC
         clockValue = 31250;
      }
      else if (clockSource.equalsIgnoreCase("SOSC")) {// For SOSC
         clockValue = 32000;
      }
      // For any other clock source the frequency is the default 31000
      BigDecimal wwdtPeriod = BigDecimal.valueOf(postscalerValue).divide(BigDecimal.valueOf(clockValue), 5,
            RoundingMode.HALF_UP);
      return tokenStore.setValue(tokenKeys.getCustomKeyForName("wwdtPeriod"), wwdtPeriod.toString());
   }

   /**
    * Class to retain backward compatibility for MCC projects created using earlier versions of MCC
    *
    * <ul>
    * <ol>
    * Implements a {@code portAll} method which initializes all uninitialized tokens
    * </ol>
    * <ol>
    * Adds backward compatibility to wwdt
    * </ol>
    * </ul>
    *
    */
   private class WWDTBackwardCompatibilty extends SystemBackwardCompatibility {

      public WWDTBackwardCompatibilty() {
         super(WWDTController.this);
      }

      @Override
      protected void portAll(Set<ITokenKey> legacyKeys) {
         Set<ITokenKey> uninitialisedItems = tokenStore.getUninitializedItems();
         // Sets PCON to "60" only when it is uninitialized.
         if (uninitialisedItems.contains(tokenKeys.getRegisterKeyForAlias("PCON"))) {
            tokenStore.setValue(tokenKeys.getRegisterKeyForAlias("PCON"), "60");
         }
         // Calculate wwdtPeriod from the current settings if it hasn't been set yet
         if (uninitialisedItems.contains(tokenKeys.getCustomKeyForName("wwdtPeriod"))) {
            // Computed from the current WDTCPS and WDTCCS values, not from their defaults.
            calculateWWDTPeriod();
         }
      }
   }
}
