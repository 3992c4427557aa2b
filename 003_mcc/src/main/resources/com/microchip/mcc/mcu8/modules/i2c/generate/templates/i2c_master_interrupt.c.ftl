<#include "i2c_master_polled.c.ftl">

static void (*${moduleNameLowerCase}_callback)(void);

void ${moduleNameUpperCase}_SetCallback(void (*callback)(void))
{
    ${moduleNameLowerCase}_callback = callback;
}

/** Called by the interrupt manager for the I2C interrupts (${ICI_FLAG.name}, ${ICEI_FLAG.name}). */
void ${moduleNameUpperCase}_InterruptHandler(void)
{
    if (${I2CERR.name}bits.NACKIF || ${I2CERR.name}bits.BCLIF)
    {
        ${moduleNameLowerCase}_error = I2C_FAIL;
        ${I2CERR.name} = 0x00;
    }
    if (${I2CPIR.name}bits.PCIF && ${moduleNameLowerCase}_callback)
    {
        ${moduleNameLowerCase}_callback();
    }
    ${I2CPIR.name} = 0x00;
}
