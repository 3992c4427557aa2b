/*
 * Extends the MSSP controller to handle pins that may be remapped through APFCON. It creates a
 * token key and pin mapper for each of the six serial signals: SDA, SCL, SCK, SDI, SDO and SS. It
 * registers with the pin manager only the signals that are not APFCON functions. On each MSSP mode
 * set or change, it assigns pin directions for that mode. Before code generation it stores the SCK
 * pin's direction bit name in the token store. createCustomKeys must run before the other methods,
 * because it assigns pinManager and the keys and mappers they use.
 */
package com.microchip.mcc.mcu8.modules.mssp;

import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnChangeFunction;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.Pin;
import com.microchip.mcc.core.device.PinAlias;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.pinManager.BasePinMapper;
import com.microchip.mcc.core.pinManager.FunctionDirection;
import com.microchip.mcc.core.pinManager.IPinMapper;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.SettingKey;

import java.util.Collection;
import java.util.List;

@MCCHelpMap(helpFilePath = "mssp.hs", helpTopicMapId = "mcu8_mssp_controls")
public class MSSPApfconController extends MSSPController {

    /**
     * Serves as both the fixed value of every singleton key and the map entry of every
     * SingletonPinMapper, so each such mapper always finds its pin pattern.
     */
    protected static final String SINGLETON_VALUE = "enabled";

    protected final String SDA = "SDA";
    protected final String SCL = "SCL";
    protected final String SDO = "SDO";
    protected final String SDI = "SDI";
    protected final String SCK = "SCK";
    protected final String SS = "SS";
    /**
     * ssKey starts as a singleton key but is replaced by the SSPM setting key when the device has
     * one.
     */
    protected ITokenKey sdaKey, sclKey, sdoKey, sdiKey, sckKey, ssKey;
    protected IPinMapper sdaPinMapper, sclPinMapper, sdoPinMapper, sdiPinMapper, sckPinMapper, ssPinMapper;

    private ITokenKey createSingletonKey(String keyName) {

        return tokenKeys.addCustomKey(keyName, SINGLETON_VALUE);
    }

    /**
     * Ties a pin pattern, such as "SDA" followed by the instance, to a key that always holds the
     * singleton value.
     */
    class SingletonPinMapper extends BasePinMapper {

        public SingletonPinMapper(ITokenKey singletonKey, String pinRegexp) {

            key = singletonKey;
            map.put(SINGLETON_VALUE, pinRegexp);
        }
    }

    /**
     * Binds the SS pin to the SSPM setting instead of a singleton key. The SS pattern is mapped
     * only under the SSPM value "SCKx_nSSxenabled".
     */
    class SSInputMapperWithKey extends BasePinMapper {

        public SSInputMapperWithKey() {

            key = MSSPApfconController.this.tokenKeys.getSettingKeyForAlias("SSPM");
            map.put("SCKx_nSSxenabled", SS + MSSPApfconController.this.instance);
        }

    }

    /**
     * Creates all six singleton keys first, and only then builds the mappers that use them. The
     * "sspin" key is created even when SSPM later takes its place in ssKey.
     */
    private void createPinKeys() {

        sdaKey = createSingletonKey("sdapin");
        sclKey = createSingletonKey("sclpin");
        sckKey = createSingletonKey("sckpin");
        sdoKey = createSingletonKey("sdopin");
        sdiKey = createSingletonKey("sdipin");
        ssKey = createSingletonKey("sspin");

        if (tokenKeys.getSettingKeyForAlias("SSPM") != null) {

            ssKey = tokenKeys.getSettingKeyForAlias("SSPM");
            ssPinMapper = new SSInputMapperWithKey();
        }
        else {

            ssPinMapper = new SingletonPinMapper(ssKey, SS + instance);
        }

        sdaPinMapper = new SingletonPinMapper(sdaKey, SDA + instance);
        sclPinMapper = new SingletonPinMapper(sclKey, SCL + instance);
        sckPinMapper = new SingletonPinMapper(sckKey, SCK + instance);
        sdiPinMapper = new SingletonPinMapper(sdiKey, SDI + instance);
        sdoPinMapper = new SingletonPinMapper(sdoKey, SDO + instance);
    }

    /**
     * systemManager and pinManager are assigned here, before any other method in this class uses
     * pinManager.
     */
    @Override
    public void createCustomKeys() {

        systemManager = (ASystemManagerController) ServiceFactory.getProjectService().getProject().getSystemManagerController().get();
        pinManager = (IPinService) ServiceFactory.getPinManagerService().get();
        super.createCustomKeys();
        createPinKeys();
    }

    /**
     * Signals handled through APFCON are skipped here and set up later in setPinFunction. SCK is
     * added as a bidirectional function when isSckPinPps is true. The key returned by that call is
     * what "SPI Master" mode later activates.
     */
    @Override
    protected void addPinFunctions() {

        if (!pinManager.isApfconFunction(SDA + instance)) {

            pinManager.addDigitalBidirectionalPinMapper(sdaPinMapper);
        }
        if (!pinManager.isApfconFunction(SCL + instance)) {

            pinManager.addDigitalBidirectionalPinMapper(sclPinMapper);
        }
        if (!pinManager.isApfconFunction(SCK + instance)) {
            if (isSckPinPps()) {
                sckBidirectionalKey = pinManager.addBidirectional(this, spiSCKFunctionName, spiSCKFunctionName, spiSCKFunctionName);
            }
            else {
                pinManager.addDigitalInputPinMapper(sckPinMapper);
            }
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
     * Builds the function name from the root and the instance, then takes the APFCON path or the
     * regular mapper path. A null direction means the signal is unused in the current mode, so
     * nothing is changed for it.
     */
    private void setPinFunction(String rootName, IPinMapper mapper, FunctionDirection direction) {

        String functionName = rootName + this.instance;

        if (pinManager.isApfconFunction(functionName)) {

            // we need to set APFCON pin functions

            if (SDO.equals(rootName)) {

                pinManager.setApfconOutput(this, functionName);
                return;
            }

            if (direction == null) {

                return;
            }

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
        else {

            // we need to set regular pin functions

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
     * Each mode gives a direction to the signals it uses and null to the rest. Both I2C modes
     * drive SCL and SDA bidirectional. A mode string other than these four changes no pins.
     */
    protected void setPinFunctions(String mode) {

        switch (mode) {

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
            case "SPI Master":
                // With a PPS SCK pin, SCK was added as a bidirectional function in
                // addPinFunctions, so it is activated instead of being given a direction.
                if (!isSckPinPps()) {
                    setPinFunction(SCK, sckPinMapper, FunctionDirection.OUTPUT);
                }
                else {
                    pinManager.activateBidirectional(sckBidirectionalKey);
                }

                setPinFunction(SCL, sclPinMapper, null);
                setPinFunction(SDA, sdaPinMapper, null);
                setPinFunction(SDI, sdiPinMapper, FunctionDirection.INPUT);
                setPinFunction(SDO, sdoPinMapper, FunctionDirection.OUTPUT);
                setPinFunction(SS, ssPinMapper, null);
                break;
            case "SPI Slave":
                // In SPI Slave, SCK and SS are inputs and are driven by the master. The PPS
                // bidirectional path is not used here.
                setPinFunction(SCK, sckPinMapper, FunctionDirection.INPUT);
                setPinFunction(SCL, sclPinMapper, null);
                setPinFunction(SDA, sdaPinMapper, null);
                setPinFunction(SDI, sdiPinMapper, FunctionDirection.INPUT);
                setPinFunction(SDO, sdoPinMapper, FunctionDirection.OUTPUT);
                setPinFunction(SS, ssPinMapper, FunctionDirection.INPUT);
                break;
        }
    }

    /**
     * The first pin with an SCK alias for this instance, matched in any letter case, supplies its
     * TRIS setting. A register named R and a setting named S are stored as "Rbits.S". If no pin
     * matches, the stored value is left as it was.
     */
    @Override
    public Collection<IGeneratable> getGeneratableItems() {

        // find our sck pin direction setting key and populate the SckPinDirectionKey

        // first find the sck pin for our instance
        List<Pin> pinList = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getPins();
        Pin sckPin = null;

        for (Pin pin : pinList) {

            if (containsAlias(pin, SCK + instance)) {

                sckPin = pin;
                break;
            }
        }

        if (sckPin != null) {

            SettingKey sckSettingKey = pinManager.getPinManagerTokenManager().getSettingKeyForAlias(sckPin.getTris());
            tokenStore.setValue(sckPinDirectionKey, sckSettingKey.getRegister().getName() + "bits." + sckSettingKey.getName());
        }

        return super.getGeneratableItems();
    }

    /**
     * Returns true on the first alias that equals the given name, ignoring case, and false for a
     * pin with no aliases.
     */
    private boolean containsAlias(Pin pin, String alias) {

        for (PinAlias pinAlias : pin.getPinAlias()) {
            if (pinAlias.getAlias().equalsIgnoreCase(alias)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Setting and changing the mode both reapply the pin functions from the token's current value.
     */
    @Override
    @MCCOnSetFunction(custom = "msspMode")
    public void handleOnSetCustomMSSPMODE(ITokenKey key) {

        String modeValue = (String) tokenStore.getValue(key);
        setPinFunctions(modeValue);
    }

    @MCCOnChangeFunction(custom = "msspMode")
    public void handleOnChangeCustomMSSPMODE(ITokenKey key) {

        String modeValue = (String) tokenStore.getValue(key);
        setPinFunctions(modeValue);
    }

    @Override
    protected void reload() {

        super.reload();
    }

    @Override
    protected void reloaded() {

        super.reloaded();
    }
}
