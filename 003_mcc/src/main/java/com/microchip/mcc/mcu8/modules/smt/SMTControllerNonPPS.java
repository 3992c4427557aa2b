package com.microchip.mcc.mcu8.modules.smt;

import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.pinManager.BasePinMapper;

/*
 * When a device does not support PPS, then this controller is used.
 * 
 * This extends the PPS controller so it has most of the same functionality.
 * In addition it adds a custom token and extends the input pins with WIN and SIG inputs. 
 */

@MCCHelpMap(helpFilePath = "smt.hs", helpTopicMapId = "mcu8_smt_controls")
public class SMTControllerNonPPS extends SMTControllerPPS
{

    //-----------------------------------------------------------------

    private final static String NON_PPS_PIN = "nonpps";

    //-----------------------------------------------------------------
    // override to add the extra token 
    
    @Override
    protected void createCustomKeys()
    {
        // Parent keys come first; the extra "nonpps" key is then added alongside them.
        super.createCustomKeys();
        tokenKeys.addCustomKey(NON_PPS_PIN, "enabled");
    }

    //-----------------------------------------------------------------

    @Override
    protected void load()
    {
        // Mappers are registered before the parent's load so they are in place when it runs;
        // reload follows the same order.
        addMappers();
        super.load();
    }

    //-----------------------------------------------------------------

    @Override
    protected void reload()
    {
        addMappers();
        super.reload();
    }

    //-----------------------------------------------------------------

    @Override
    protected void unload()
    {
        super.unload();
    }

    //-----------------------------------------------------------------
    // Window input mapper 

    class SmtWinInputMapper extends BasePinMapper
    {
        public SmtWinInputMapper()
        {
            // Keyed on the same SMTWSEL setting that the viewer's window-select combo box binds
            // to.
            key = tokenKeys.getSettingKeyForAlias("SMTWSEL");
            // The template name maps to the instance's pin, e.g. instance 1 gives "SMT1WIN".
            map.put("SMTWINx", "SMT" + instance + "WIN");
        }
    }

    //-----------------------------------------------------------------
    // Signal input mapper 

    class SmtSigInputMapper extends BasePinMapper
    {
        public SmtSigInputMapper()
        {
            // Keyed on SMTSSEL, the setting behind the viewer's signal combo box.
            key = tokenKeys.getSettingKeyForAlias("SMTSSEL");
            // For instance 2, "SMTxSIG" maps to "SMT2SIG".
            map.put("SMTxSIG", "SMT" + instance + "SIG");
        }
    }

    //-----------------------------------------------------------------

    private void addMappers()
    {
        // add the SMT window and signal input mappings
        pinManager.addDigitalInputPinMapper(new SmtWinInputMapper());
        // Each call adds new mapper instances; load and reload both call this.
        pinManager.addDigitalInputPinMapper(new SmtSigInputMapper());
    }

}
