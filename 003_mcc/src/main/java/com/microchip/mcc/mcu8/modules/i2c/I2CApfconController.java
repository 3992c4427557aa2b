/*
 * Adds alternate-pin handling for six serial functions (SDA, SCL, SCK, SDI, SDO, SS) to the
 * inherited I2C controller. createCustomKeys first builds one token key and one pin mapper per
 * function. addPinFunctions then registers each mapper unless the pin manager reports that
 * function as an Apfcon function, and setPinFunctions later assigns directions for a mode.
 * Function names are the root followed by the inherited instance value; for example, SDA with
 * instance 1 gives SDA1. The mappers must exist before addPinFunctions or setPinFunctions run, or
 * those calls receive null mappers.
 */
package com.microchip.mcc.mcu8.modules.i2c;

import com.microchip.mcc.core.pinManager.BasePinMapper;
import com.microchip.mcc.core.pinManager.FunctionDirection;
import com.microchip.mcc.core.pinManager.IPinMapper;
import com.microchip.mcc.core.tokenManager.ITokenKey;

/**
 * Extends the I2CController for devices which support alternate pin functions.
 */
public class I2CApfconController extends I2CController {

    /**
     * One value shared by every custom key and every SingletonPinMapper entry, so a mapper's only
     * entry matches its key's value.
     */
    protected static final String SINGLETON_VALUE = "enabled";
    
    protected final String SDA = "SDA";
    protected final String SCL = "SCL";
    protected final String SDO = "SDO";
    protected final String SDI = "SDI";
    protected final String SCK = "SCK";
    protected final String SS = "SS";

    protected ITokenKey sdaKey;
    protected ITokenKey sclKey;
    protected ITokenKey sdoKey;
    protected ITokenKey sdiKey;
    protected ITokenKey sckKey;
    protected ITokenKey ssKey;
    
    protected IPinMapper sdaPinMapper;
    protected IPinMapper sclPinMapper;
    protected IPinMapper sdoPinMapper;
    protected IPinMapper sdiPinMapper;
    protected IPinMapper sckPinMapper;
    protected IPinMapper ssPinMapper;
    
    /**
     * Registers a custom token key with the given name, whose value is SINGLETON_VALUE, and
     * returns that key.
     */
    private ITokenKey createSingletonKey(String keyName) {
        return tokenKeys.addCustomKey(keyName, SINGLETON_VALUE);
    }
    
    /**
     * Simple pin mapper with singleton key
     */
    class SingletonPinMapper extends BasePinMapper {

        /**
         * The mapper holds exactly one entry, from SINGLETON_VALUE to the given pin pattern, and
         * it is tied to singletonKey.
         */
        public SingletonPinMapper(ITokenKey singletonKey, String pinRegexp) {
            this.key = singletonKey;
            map.put(SINGLETON_VALUE, pinRegexp);
        }
    }
    
    class SSInputMapperWithKey extends BasePinMapper {
        public SSInputMapperWithKey() {
            // Takes its key from the SSPM alias and maps the SCKx_nSSxenabled value group to SS
            // plus the instance. It is built only after createPinKeys has found that alias.
            this.key = tokenKeys.getSettingKeyForAlias("SSPM");
            map.put("SCKx_nSSxenabled", "SS" + instance); // hard-coded value group
        }
    }
    
    private void createPinKeys() {
        
        sdaKey = createSingletonKey("sdapin");
        sclKey = createSingletonKey("sclpin");
        sckKey = createSingletonKey("sckpin");
        sdoKey = createSingletonKey("sdopin");
        sdiKey = createSingletonKey("sdipin");        
        ssKey = createSingletonKey("sspin");
        
        //if the SS settings key is already available in the xml, use that instead of custom key
        if(tokenKeys.getSettingKeyForAlias("SSPM")!=null)
        {
            //this token has valuegroups associated with it
            ssKey = tokenKeys.getSettingKeyForAlias("SSPM");
            // This mapper looks up the SSPM key itself, so it stays on the same key that ssKey now
            // holds.
            ssPinMapper = new SSInputMapperWithKey();
        }
        else
        {
            //if SSPM mux is not available in xml, create custom key
            ssKey = createSingletonKey("sspin");
            // Without the alias, SS uses a singleton mapper, as the other five functions do.
            ssPinMapper = new SingletonPinMapper(ssKey, (SS + instance));
        }
        
        // These five mappers take the keys created at the top of this method, so those keys must
        // be created first.
        sdaPinMapper = new SingletonPinMapper(sdaKey, (SDA + instance));
        sclPinMapper = new SingletonPinMapper(sclKey, (SCL + instance));
        sckPinMapper = new SingletonPinMapper(sckKey, (SCK + instance));
        sdiPinMapper = new SingletonPinMapper(sdiKey, (SDI + instance));
        sdoPinMapper = new SingletonPinMapper(sdoKey, (SDO + instance));
        
    }
    
    //Initialize necessary token keys
    @Override
    public void createCustomKeys() 
    {
        // Parent keys come first. The pin keys and mappers that addPinFunctions and
        // setPinFunctions read are then built here.
        super.createCustomKeys();
        createPinKeys();
    }
    
    /**
     * Registers SDA and SCL as bidirectional, SCK, SDI and SS as inputs and SDO as an output. A
     * function the pin manager reports as an Apfcon function gets no mapper; setPinFunction
     * handles it through the pin manager's Apfcon setters instead.
     */
    @Override
    protected void addPinFunctions() 
    {

        if (!pinManager.isApfconFunction(SDA + instance))
        {
            pinManager.addDigitalBidirectionalPinMapper(sdaPinMapper);
        }
        if (!pinManager.isApfconFunction(SCL + instance))
        {
            pinManager.addDigitalBidirectionalPinMapper(sclPinMapper);
        }
        if (!pinManager.isApfconFunction(SCK + instance))
        {
            pinManager.addDigitalInputPinMapper(sckPinMapper);
        }
        if (!pinManager.isApfconFunction(SDI + instance))
        {
            pinManager.addDigitalInputPinMapper(sdiPinMapper);
        }
        if (!pinManager.isApfconFunction(SDO + instance))
        {
            pinManager.addDigitalOutputPinMapper(sdoPinMapper);
        }
        if (!pinManager.isApfconFunction(SS + instance))
        {
            pinManager.addDigitalInputPinMapper(ssPinMapper);
        }
    }

    /**
     * Builds the function name from the root and the instance. An Apfcon function goes to the pin
     * manager's matching Apfcon setter; any other function has its direction set on the given
     * mapper. A null direction changes nothing, except for an Apfcon SDO.
     */
    private void setPinFunction(String rootName, IPinMapper mapper, FunctionDirection direction) 
    {
        
        String functionName = rootName + instance;
        
        if (pinManager.isApfconFunction(functionName)) 
        {
            // special handling for SDO
            if (SDO.equals(rootName)) 
            {
                // An Apfcon SDO is always set as an output, whatever direction is passed. For
                // example, setPinFunctions passes null for SDO, yet this branch still runs for it.
                pinManager.setApfconOutput(this, functionName);
                return;
            }
            // A null direction means leave the function alone. It has to be checked before the
            // switch, because switching on a null enum throws NullPointerException.
            if (direction == null) 
            {
                return;
            }
            switch(direction) 
            {
                case INPUT:
                {
                    pinManager.setApfconInput(this, functionName);    
                    break;
                } 
                case OUTPUT:
                {
                    pinManager.setApfconOutput(this, functionName);
                    break;
                }
                case BIDIRECTIONAL:
                {
                    pinManager.setApfconBidirectional(this, functionName);
                    break;
                }
                default:
                    break;
            }
        } 
        else
        {
            // The same null guard, needed here for the same reason before the switch on non-Apfcon
            // functions.
            if (direction == null)
            {
                return;
            }

            switch (direction)
            {
                case INPUT:
                {
                    // Each case passes on the constant it matched, so only the three known
                    // directions reach the mapper and any other value is ignored.
                    pinManager.setMapperDirection(mapper, functionName, FunctionDirection.INPUT);
                    break;
                }
                case OUTPUT:
                {
                    pinManager.setMapperDirection(mapper, functionName, FunctionDirection.OUTPUT);
                    break;
                }
                case BIDIRECTIONAL:
                {
                    pinManager.setMapperDirection(mapper, functionName, FunctionDirection.BIDIRECTIONAL);
                    break;
                    
                }
                default:
                    break;
            }
        }
    }

    /**
     * Both I2C modes apply the same settings: SCL and SDA bidirectional, and the other four passed
     * null, so of those only an Apfcon SDO is changed. Any other mode string changes nothing.
     */
    protected void setPinFunctions(String mode) 
    {
        
        // mode must not be null, because a switch on a null String throws NullPointerException.
        switch(mode) 
        {
            case "I2C Master":
            {
                setPinFunction(SCK, sckPinMapper, null);
                setPinFunction(SCL, sclPinMapper, FunctionDirection.BIDIRECTIONAL);
                setPinFunction(SDA, sdaPinMapper, FunctionDirection.BIDIRECTIONAL);
                setPinFunction(SDI, sdiPinMapper, null);
                setPinFunction(SDO, sdoPinMapper, null);
                setPinFunction(SS, ssPinMapper, null);
                break;
            }
            case "I2C Slave":
            {
                setPinFunction(SCK, sckPinMapper, null);
                setPinFunction(SCL, sclPinMapper, FunctionDirection.BIDIRECTIONAL);
                setPinFunction(SDA, sdaPinMapper, FunctionDirection.BIDIRECTIONAL);
                setPinFunction(SDI, sdiPinMapper, null);
                setPinFunction(SDO, sdoPinMapper, null);
                setPinFunction(SS, ssPinMapper, null);
                break;
            }
            default:
                break;
        }
    }
}
