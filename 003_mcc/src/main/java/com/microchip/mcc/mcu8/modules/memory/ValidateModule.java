/*
 * Checks that a memory module's device description has usable values for three flash properties:
 * WRITE_FLASH_BLOCKSIZE, ERASE_FLASH_BLOCKSIZE and END_FLASH. isModuleValid builds a reason string
 * as it checks and logs it on failure. getInvalidReason then returns that text until the next
 * check.
 */
package com.microchip.mcc.mcu8.modules.memory;

import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.device.Property;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.service.BaseLoggingService;

public class ValidateModule {

    private final PeripheralModule mModule;
    private final String ERROR_STR = "Device desciption missing for module ";
    private StringBuffer mInvalidReason = new StringBuffer();

    public ValidateModule(PeripheralModule module) {
        mModule = module;
    }

    /**
     * A value passes only when the whole string is decimal digits or "0x" followed by hex digits.
     * For example, "64" and "0x40" pass, while "0X40", "-1" and "" fail. Every missing or bad
     * property is added to the reason, not just the first. A null module returns false before the
     * reason is rebuilt, so the previous reason text stays in place.
     */
    public boolean isModuleValid() {

        if (mModule == null) {

            return false;
        }
        
        PeripheralModuleDescription pmd = mModule.getModuleDescription();
        Property pWriteFlashBlockSize = pmd.getPropertyByName("WRITE_FLASH_BLOCKSIZE");
        Property pEraseFlashBlockSize = pmd.getPropertyByName("ERASE_FLASH_BLOCKSIZE");
        Property pEndFlash = pmd.getPropertyByName("END_FLASH");

        boolean isValid = true;

        // The reason is rebuilt on each call, so failures from an earlier call do not carry over.
        mInvalidReason = new StringBuffer();
        mInvalidReason.append(ERROR_STR).append( mModule.getName() ).append(": ");

        if (pWriteFlashBlockSize == null || !pWriteFlashBlockSize.getValue().matches("\\d+|^0x[0-9A-Fa-f]+$")) {

            mInvalidReason = mInvalidReason.append("WRITE_FLASH_BLOCKSIZE").append(" ");
            isValid = false;
        }

        if (pEraseFlashBlockSize == null || !pEraseFlashBlockSize.getValue().matches("\\d+|^0x[0-9A-Fa-f]+$")) {

            mInvalidReason = mInvalidReason.append("ERASE_FLASH_BLOCKSIZE").append(" ");
            isValid = false;
        }

        if (pEndFlash == null || !pEndFlash.getValue().matches("\\d+|^0x[0-9A-Fa-f]+$")) {

            mInvalidReason = mInvalidReason.append("END_FLASH").append(" ");
            isValid = false;
        }

        // On success the reason is cleared to an empty string. On failure it reads like "…for
        // module X: END_FLASH " and is logged.
        if (isValid) {

            mInvalidReason = new StringBuffer();
        }
        else {

            BaseLoggingService.Log.Error(this, getInvalidReason());
        }

        return isValid;
    }

    public String getInvalidReason() {

        return mInvalidReason.toString();
    }
}
