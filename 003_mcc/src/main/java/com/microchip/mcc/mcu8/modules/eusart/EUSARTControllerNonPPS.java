/*
 * Builds the pin mappers and custom setting keys for the NonPPS EUSART controller and migrates one
 * legacy saved key. createCustomKeys must run before addPinFunctions, because it creates the
 * mappers that addPinFunctions hands to the pin manager: RX as input, TX as output, and DT and CK
 * as bidirectional. On reload, a legacy key is created before the saved state is read, and its
 * value is moved into the CK enable key once reloading finishes.
 */
package com.microchip.mcc.mcu8.modules.eusart;

import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.pinManager.BasePinMapper;
import com.microchip.mcc.core.pinManager.IPinMapper;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.util.EnablePinMapper;

@MCCHelpMap(
        helpFilePath = "eusart.hs",
        helpTopicMapId = "mcu8_eusart_controls"
)
public class EUSARTControllerNonPPS extends EUSARTController {

    /**
     * Default value of the DT key and the only entry that SingletonPinMapper maps, so the DT pin
     * mapping matches when that key holds this value.
     */
    protected static final String SINGLETON_VALUE = "disabled";
    private static final String DT_PIN_DIRECTION = "dt_pin_direction";
    private ITokenKey enableDTKey;
    private ITokenKey enableCKKey;
    private ITokenKey dtPinDirectionKey;
    private ITokenKey csrcKey;
    private IPinMapper dtPinMapper;
    private IPinMapper ckPinMapper;
    private IPinMapper rxPinMapper;
    private IPinMapper txPinMapper;

    private ITokenKey createSingletonKey(String keyName) {
        return tokenKeys.addCustomKey(keyName, SINGLETON_VALUE);
    }

    /**
     * Pin mapper with a single value-to-pin entry: SINGLETON_VALUE maps to the given pin pattern.
     * The key and map fields come from BasePinMapper.
     */
    class SingletonPinMapper extends BasePinMapper {

        public SingletonPinMapper(ITokenKey singletonKey, String pinRegexp) {
            key = singletonKey;
            map.put(SINGLETON_VALUE, pinRegexp);
        }
    }

    @Override
    public void createCustomKeys() {
        super.createCustomKeys();

        // The DT key defaults to the singleton value so that its one mapper entry applies; CK
        // starts as enabled and DT direction as out.
        enableDTKey = createSingletonKey(dtPinName);
        enableCKKey = tokenKeys.addCustomKey(ckPinName, "enabled");
        dtPinDirectionKey = tokenKeys.addCustomKey(DT_PIN_DIRECTION, "out");
        csrcKey = tokenKeys.getSettingKeyForAlias("TXSTA", "CSRC");

        // RX and TX use the inherited enable keys, which must already be set when this runs.
        dtPinMapper = new SingletonPinMapper(enableDTKey, dtPinName);
        ckPinMapper = new EnablePinMapper(enableCKKey, ckPinName);
        rxPinMapper = new EnablePinMapper(enableRXKey, rxPinName);
        txPinMapper = new EnablePinMapper(enableTXKey, txPinName);
    }

    @Override
    protected void addPinFunctions() {
        pinManager.addDigitalInputPinMapper(rxPinMapper);
        pinManager.addDigitalOutputPinMapper(txPinMapper);
        pinManager.addDigitalBidirectionalPinMapper(dtPinMapper);
        pinManager.addDigitalBidirectionalPinMapper(ckPinMapper);
    }

    /**
     * Runs when TXSTA.CSRC is set and only logs the key and its new value at fine level.
     */
    @MCCOnSetFunction(
            registerAlias = "TXSTA",
            settingAlias = "CSRC"
    )
    public void handleSCRC(ITokenKey key) {
        String value = (String) tokenStore.getValue(key);
        BaseLoggingService.Log.Fine(this, key + " = " + value);  
    }

    boolean handleDTDirectionRunning = false;

    private ITokenKey oldCkInPinKey;

    /**
     * Registers the legacy key so that a value saved under that name has somewhere to load into
     * during reload.
     */
    private void createBackwardCompatableKeys() {
        oldCkInPinKey = tokenKeys.addCustomKey("enableCKInr"); // legacy key name, migrated on reload
    }

    private void removeBackwardCompatableKeys() {
        migrateKey(oldCkInPinKey, enableCKKey);
    }

    /**
     * Copies the old key's value into the new key when the old key exists and holds a value, then
     * removes the old key whether or not the copy succeeded. Returns false only when setValue on
     * the new key fails, and true when there was nothing to migrate.
     */
    private boolean migrateKey(ITokenKey oldKey, ITokenKey newKey) {
        if (tokenStore.hasKey(oldKey) && tokenStore.hasValue(oldKey)) {
            String value = (String) tokenStore.getValue(oldKey);

            if (!tokenStore.setValue(newKey, value)) {
                BaseLoggingService.Log.Warning(this, "Coulld not migrate old key " + oldKey.toString() + " to new key " + newKey.toString() + ".");

                tokenStore.remove(oldKey);
                return false;
            } else {
                tokenStore.remove(oldKey);
            }
        }
        return true;
    }

    @Override
    protected void reload() {
        // The legacy key must exist before super.reload so that saved data under it is read in.
        createBackwardCompatableKeys();
        super.reload();
    }

    @Override
    protected void reloaded() {
        // Migration runs after super.reloaded so that the loaded values are already in place
        // before the CK key is set from the legacy one.
        super.reloaded();
        removeBackwardCompatableKeys();
    }
}
