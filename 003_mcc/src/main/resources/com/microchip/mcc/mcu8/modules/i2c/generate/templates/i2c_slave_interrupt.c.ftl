/**
  ${moduleNameUpperCase} Generated Driver File (client mode)

  @File Name
    ${moduleNameLowerCase}_slave.c

  @Summary
    ${componentName} on ${selectedDevice} answers at address ${i2cSlaveAddr} (mask ${i2cMaskAddr}).
*/

#include <xc.h>
#include "${moduleNameLowerCase}_slave.h"

static void (*${moduleNameLowerCase}_writeCallback)(uint8_t data);
static uint8_t (*${moduleNameLowerCase}_readCallback)(void);

void ${moduleNameUpperCase}_Initialize(void)
{
<#list ["I2CADR0", "I2CADR1", "I2CADR2", "I2CADR3", "I2CCON1", "I2CCON2", "I2CCLK", "I2CPIE", "I2CERR", "I2CCNT", "I2CCON0"] as r>
<#if .vars[r]??>
    // ${.vars[r].csvComment}
    ${.vars[r].name} = ${.vars[r].hexValue};
</#if>
</#list>
    ${I2CPIR.name} = 0x00;
<#list ["ICI", "ICEI", "ICTXI", "ICRXI"] as i>
<#if .vars[i + "_ENABLE"]?? && .vars[i + "_ENABLE"].value == "enabled">
    ${.vars[i + "_ENABLE"].name} = 1;
</#if>
</#list>
    ${I2CCON0.name}bits.EN = 1;
}

void ${moduleNameUpperCase}_SetWriteCallback(void (*callback)(uint8_t data))
{
    ${moduleNameLowerCase}_writeCallback = callback;
}

void ${moduleNameUpperCase}_SetReadCallback(uint8_t (*callback)(void))
{
    ${moduleNameLowerCase}_readCallback = callback;
}

/** Called by the interrupt manager for the I2C interrupts. */
void ${moduleNameUpperCase}_InterruptHandler(void)
{
    if (${I2CSTAT1.name}bits.RXBF && ${moduleNameLowerCase}_writeCallback)
    {
        ${moduleNameLowerCase}_writeCallback(${I2CRXB.name});
    }
    if (${I2CSTAT0.name}bits.R && ${I2CSTAT1.name}bits.TXBE && ${moduleNameLowerCase}_readCallback)
    {
        ${I2CTXB.name} = ${moduleNameLowerCase}_readCallback();
    }
    ${I2CPIR.name} = 0x00;
    ${I2CCON0.name}bits.CSTR = 0;
}
