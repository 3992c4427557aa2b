/*
 * Builds the pin mappers for one MSSP instance's I2C and SPI signals and sets each signal's
 * direction from the selected mode. createCustomKeys makes one key and one mapper per signal.
 * addPinFunctions then registers the mappers for signals the pin manager does not treat as APFCON
 * functions. When the mode token is set or changed, setPinFunctions sends each signal either to
 * the pin manager's APFCON input, output or bidirectional call, or to the mapper's direction. The
 * reload wrappers register two legacy SCK keys before the base reload and, after it, move or drop
 * their stored values.
 */
package com.microchip.mcc.mcu8.modules.mssp_v2;

import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnChangeFunction;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.pinManager.BasePinMapper;
import com.microchip.mcc.core.pinManager.FunctionDirection;
import com.microchip.mcc.core.pinManager.IPinMapper;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.tokenManager.ITokenKey;

@MCCHelpMap(
    helpFilePath = "mssp.hs",
    helpTopicMapId = "mcu8_mssp_controls"
)
public class MSSP_v2ApfconController extends MSSP_v2Controller {

    /**
     * Value passed to every singleton key when it is created, and the key of the one map entry
     * each SingletonPinMapper holds.
     */
    final protected static String SINGLETON_VALUE = "enabled";

    // pin functions
    final protected String SDA = "SDA";
    final protected String SCL = "SCL";
    final protected String SDO = "SDO";
    final protected String SDI = "SDI";
    final protected String SCK = "SCK";
    final protected String SS = "SS";

    // token keys
    protected ITokenKey sdaKey;
    protected ITokenKey sclKey;
    protected ITokenKey sdoKey;
    protected ITokenKey sdiKey;
    protected ITokenKey sckKey;
    protected ITokenKey ssKey;

    // pin mappers
    protected IPinMapper sdaPinMapper;
    protected IPinMapper sclPinMapper;
    protected IPinMapper sdoPinMapper;
    protected IPinMapper sdiPinMapper;
    protected IPinMapper sckPinMapper;
    protected IPinMapper ssPinMapper;

    /**
     * Mapper with a single entry that ties the key's SINGLETON_VALUE to a pin function name, such
     * as "SDA1" for instance "1".
     */
    class SingletonPinMapper extends BasePinMapper {

        public SingletonPinMapper(ITokenKey singletonKey, String pinRegexp) {
            key = singletonKey;
            map.put(SINGLETON_VALUE, pinRegexp);
        }
    }

    /**
     * Registers a custom key under keyName with SINGLETON_VALUE, so that a SingletonPinMapper
     * built on it has a value to match.
     */
    private ITokenKey createSingletonKey(String keyName) {
        return tokenKeys.addCustomKey(keyName, SINGLETON_VALUE);
    }

    /**
     * Hack: Map the SS slave input onto the SSPM - it is directionless unless
     * we're in slave mode. TODO: need to use SPI mode tables to make this more
     * general.
     */
    class SSInputMapperWithKey extends BasePinMapper {

        /**
         * Uses the device's SSPM setting key instead of a custom key, with its one entry tying the
         * SSPM value "SCKx_nSSxenabled" to SS plus instance.
         */
        public SSInputMapperWithKey() {
            key = tokenKeys.getSettingKeyForAlias("SSPM");
            map.put("SCKx_nSSxenabled", SS + instance);
        }

    }

    /**
     * Fills the key and mapper fields that addPinFunctions and setPinFunctions hand to the pin
     * manager, so it has to run before either of them uses those fields.
     */
    private void createPinKeys() {
        sdaKey = createSingletonKey("sdapin");
        sclKey = createSingletonKey("sclpin");
        sckKey = createSingletonKey("sckpin");
        sdoKey = createSingletonKey("sdopin");
        sdiKey = createSingletonKey("sdipin");

        // hack for multiple chips and tables: prefer to use the SSPM table if there, otherwise create custom mapper
        // When the device has an SSPM setting, the SS mapper follows that setting. Otherwise a
        // standalone sspin key and mapper are created.
        if (tokenKeys.getSettingKeyForAlias("SSPM") != null) {
            ssKey = tokenKeys.getSettingKeyForAlias("SSPM");
            ssPinMapper = new SSInputMapperWithKey();
        } else {
            ssKey = createSingletonKey("sspin");
            // Without an SSPM setting, SS gets its own "sspin" singleton key, like the other
            // signals.
            ssPinMapper = new SingletonPinMapper(ssKey, SS + instance);
        }

        sdaPinMapper = new SingletonPinMapper(sdaKey, SDA + instance);
        sclPinMapper = new SingletonPinMapper(sclKey, SCL + instance);
        sckPinMapper = new SingletonPinMapper(sckKey, SCK + instance);
        sdiPinMapper = new SingletonPinMapper(sdiKey, SDI + instance);
        sdoPinMapper = new SingletonPinMapper(sdoKey, SDO + instance);
    }

    @Override
    protected void createCustomKeys() {
        super.createCustomKeys();
        createPinKeys();
    }

    @Override
    protected void addPinFunctions() {
        // for APFCON Enabled pins, we don't need to handle assigning them in the pin manager
        if (!pinManager.isApfconFunction(SDA + instance)) {
            // The registration type follows the signal: SDA and SCL are bidirectional, SCK, SDI
            // and SS are inputs, and SDO is an output.
            pinManager.addDigitalBidirectionalPinMapper(sdaPinMapper);
        }
        if (!pinManager.isApfconFunction(SCL + instance)) {
            pinManager.addDigitalBidirectionalPinMapper(sclPinMapper);
        }
        if (!pinManager.isApfconFunction(SCK + instance)) {
            // SCK is registered as an input, but in SPI Master mode setPinFunctions later sets it
            // to output.
            pinManager.addDigitalInputPinMapper(sckPinMapper);
        }
        if (!pinManager.isApfconFunction(SDI + instance)) {
            pinManager.addDigitalInputPinMapper(sdiPinMapper);
        }
        if (!pinManager.isApfconFunction(SDO + instance)) {
            pinManager.addDigitalOutputPinMapper(sdoPinMapper);
        }
        if (!pinManager.isApfconFunction(SS + instance)) {
            pinManager.addDigitalInputPinMapper(ssPinMapper);
        }

    }

    /**
     * Builds the function name from root plus instance, so "SCK" with instance "1" gives "SCK1".
     * For an APFCON function the pin manager's APFCON call is used; otherwise the mapper's
     * direction is set. A null direction makes no call at all, except for an APFCON SDO.
     */
    private void setPinFunction(String rootName, IPinMapper mapper, FunctionDirection direction) {
        String functionName = rootName + instance;
        if (pinManager.isApfconFunction(functionName)) {
            // SDO is tested before the null check, so in the I2C modes, which pass null for SDO,
            // an APFCON SDO is still claimed as an output.
            if (SDO.equals(rootName)) {
                pinManager.setApfconOutput(this, functionName);
            } else if (direction == null) {
                return;
            } else {
                switch (direction) {
                    case INPUT:
                        pinManager.setApfconInput(this, functionName);
                        break;
                    case OUTPUT:
                        pinManager.setApfconOutput(this, functionName);
                        break;
                    case BIDIRECTIONAL:
                        pinManager.setApfconBidirectional(this, functionName);
                        break;
                    default:
                        break;
                }
            }
        } else {
            // Null means the mode does not use this signal, and the mapper's direction is not
            // touched.
            if (direction == null) {
                return;
            }
            switch (direction) {
                case INPUT:
                    pinManager.setMapperDirection(mapper, functionName, FunctionDirection.INPUT);
                    break;
                case OUTPUT:
                    pinManager.setMapperDirection(mapper, functionName, FunctionDirection.OUTPUT);
                    break;
                case BIDIRECTIONAL:
                    pinManager.setMapperDirection(mapper, functionName, FunctionDirection.BIDIRECTIONAL);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only the four mode strings below change anything; any other string does nothing, and a null
     * mode throws NullPointerException at the String switch.
     */
    protected void setPinFunctions(String mode) {
        // APFCON SDO pins are always output; other directions depend on mode
        switch (mode) {
            // I2C Master and I2C Slave set the same directions: SCL and SDA are bidirectional, and
            // the SPI signals get null.
            case "I2C Master":
                setPinFunction(SCK, sckPinMapper, null);
                setPinFunction(SCL, sclPinMapper, FunctionDirection.BIDIRECTIONAL);
                setPinFunction(SDA, sdaPinMapper, FunctionDirection.BIDIRECTIONAL);
                setPinFunction(SDI, sdiPinMapper, null);
                setPinFunction(SDO, sdoPinMapper, null);
                setPinFunction(SS, ssPinMapper, null);
                break;
            case "I2C Slave":
                setPinFunction(SCK, sckPinMapper, null);
                setPinFunction(SCL, sclPinMapper, FunctionDirection.BIDIRECTIONAL);
                setPinFunction(SDA, sdaPinMapper, FunctionDirection.BIDIRECTIONAL);
                setPinFunction(SDI, sdiPinMapper, null);
                setPinFunction(SDO, sdoPinMapper, null);
                setPinFunction(SS, ssPinMapper, null);
                break;
            // In SPI Master, SS gets null and SCK drives out; SPI Slave below takes SCK and SS as
            // inputs.
            case "SPI Master":
                setPinFunction(SCK, sckPinMapper, FunctionDirection.OUTPUT);
                setPinFunction(SCL, sclPinMapper, null);
                setPinFunction(SDA, sdaPinMapper, null);
                setPinFunction(SDI, sdiPinMapper, FunctionDirection.INPUT);
                setPinFunction(SDO, sdoPinMapper, FunctionDirection.OUTPUT);
                setPinFunction(SS, ssPinMapper, null);
                break;
            case "SPI Slave":
                setPinFunction(SCK, sckPinMapper, FunctionDirection.INPUT);
                setPinFunction(SCL, sclPinMapper, null);
                setPinFunction(SDA, sdaPinMapper, null);
                setPinFunction(SDI, sdiPinMapper, FunctionDirection.INPUT);
                setPinFunction(SDO, sdoPinMapper, FunctionDirection.OUTPUT);
                setPinFunction(SS, ssPinMapper, FunctionDirection.INPUT);
                break;
            default:
                break;
        }
    }

    @MCCOnSetFunction(custom = "i2cMastermode")
    @Override
    public void handleModeChange(ITokenKey key) {
        String modeValue = (String) tokenStore.getValue(key);
        setPinFunctions(modeValue);
    }

    @MCCOnChangeFunction(custom = "i2cMastermode")
    public void handleModeChanged(ITokenKey key) {
        String modeValue = (String) tokenStore.getValue(key);
        setPinFunctions(modeValue);
    }

    //backward compatibility code...
    private ITokenKey oldSckInputKey;
    private ITokenKey oldSckOutputKey;

    /**
     * Registers "sckinputpin" and "sckoutputpin" so that the base reload can find values stored
     * under those names.
     */
    private void createBackwardCompatableKeys() {
        oldSckInputKey = tokenKeys.addCustomKey("sckinputpin"); //migrate to sckpin
        oldSckOutputKey = tokenKeys.addCustomKey("sckoutputpin"); //legacy key from MSSP - if populated during upgrade, remove
    }

    /**
     * After the reload, copies any legacy SCK input value into sckKey and deletes any stored
     * legacy SCK output value.
     */
    private void removeBackwardCompatableKeys() {
        migrateKey(oldSckInputKey, sckKey);

        if (oldSckOutputKey != null) {
            if (tokenStore.hasKey(oldSckOutputKey)) {
                if (tokenStore.hasValue(oldSckOutputKey)) {
                    tokenStore.remove(oldSckOutputKey);
                }
            }
        }
    }

    /**
     * Copies oldKey's String value to newKey and removes oldKey. If setValue fails, it logs a
     * warning, still removes oldKey and returns false. It returns true when the move succeeds or
     * there is nothing to move; removeBackwardCompatableKeys ignores the result.
     */
    private boolean migrateKey(ITokenKey oldKey, ITokenKey newKey) {
        if (tokenStore.hasKey(oldKey)) {
            if (tokenStore.hasValue(oldKey)) {
                String value = (String) tokenStore.getValue(oldKey);
                if (!tokenStore.setValue(newKey, value)) {
                    BaseLoggingService.Log.Warning(this, "Coulld not migrate old key " + oldKey.toString() + " to new key " + newKey.toString() + ".");
                    tokenStore.remove(oldKey);
                    return false;
                }
                tokenStore.remove(oldKey);
            }
        }
        return true;
    }

    //reload Wrappers...
    @Override
    protected void reload() {

        // The legacy keys must exist before super.reload(), because the reload is what loads
        // values into them.
        createBackwardCompatableKeys();
        super.reload();
    }

    @Override
    protected void reloaded() {

        super.reloaded();
        // Runs after super.reloaded(), so the values loaded for the legacy keys can be moved to
        // sckKey.
        removeBackwardCompatableKeys();
    }
}
