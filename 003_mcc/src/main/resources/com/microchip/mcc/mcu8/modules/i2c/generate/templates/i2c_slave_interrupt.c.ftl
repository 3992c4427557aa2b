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

<#assign F = componentName f = componentName?lower_case>
static void (*${f}_addrHandler)(void);
static void (*${f}_readHandler)(void);
static void (*${f}_writeHandler)(void);
static void (*${f}_busColHandler)(void);
static void (*${f}_wrColHandler)(void);

static void ${moduleNameUpperCase}_DefaultIsr(void)
{
    if (${I2CPIR.name}bits.ADRIF && ${f}_addrHandler)
    {
        ${f}_addrHandler();
    }
    if (${I2CSTAT1.name}bits.RXBF)
    {
        if (${f}_writeHandler)
        {
            ${f}_writeHandler();
        }
        else if (${moduleNameLowerCase}_writeCallback)
        {
            ${moduleNameLowerCase}_writeCallback(${I2CRXB.name});
        }
    }
    if (${I2CSTAT0.name}bits.R && ${I2CSTAT1.name}bits.TXBE)
    {
        if (${f}_readHandler)
        {
            ${f}_readHandler();
        }
        else if (${moduleNameLowerCase}_readCallback)
        {
            ${I2CTXB.name} = ${moduleNameLowerCase}_readCallback();
        }
    }
    if (${I2CERR.name}bits.BCLIF)
    {
        ${I2CERR.name}bits.BCLIF = 0;
        if (${f}_busColHandler)
        {
            ${f}_busColHandler();
        }
    }
    if (${I2CSTAT1.name}bits.TXWE)
    {
        ${I2CSTAT1.name}bits.TXWE = 0;
        if (${f}_wrColHandler)
        {
            ${f}_wrColHandler();
        }
    }
    ${I2CPIR.name} = 0x00;
    ${I2CCON0.name}bits.CSTR = 0;
}

static void (*${f}_isrHandler)(void) = ${moduleNameUpperCase}_DefaultIsr;

/** Called by the interrupt manager for the I2C interrupts. */
void ${moduleNameUpperCase}_InterruptHandler(void)
{
    ${f}_isrHandler();
}

void ${F}_Open(void)
{
    ${I2CCON0.name}bits.EN = 1;
}

void ${F}_Close(void)
{
    ${I2CCON0.name}bits.EN = 0;
}

uint8_t ${F}_Read(void)
{
    return ${I2CRXB.name};
}

void ${F}_Write(uint8_t data)
{
    ${I2CTXB.name} = data;
}

void ${F}_Enable(void)
{
<#list ["ICI", "ICEI", "ICTXI", "ICRXI"] as i>
<#if .vars[i + "_ENABLE"]??>
    ${.vars[i + "_ENABLE"].name} = 1;
</#if>
</#list>
}

void ${F}_SendAck(void)
{
    ${I2CCON1.name}bits.ACKDT = 0;
}

void ${F}_SendNack(void)
{
    ${I2CCON1.name}bits.ACKDT = 1;
}

void ${F}_SlaveSetIsrHandle(void (*handler)(void))
{
    ${f}_isrHandler = handler;
}

void ${F}_SlaveSetAddrIntHandler(void (*handler)(void))
{
    ${f}_addrHandler = handler;
}

void ${F}_SlaveSetReadIntHandler(void (*handler)(void))
{
    ${f}_readHandler = handler;
}

void ${F}_SlaveSetWriteIntHandler(void (*handler)(void))
{
    ${f}_writeHandler = handler;
}

void ${F}_SlaveSetBusColIntHandler(void (*handler)(void))
{
    ${f}_busColHandler = handler;
}

void ${F}_SlaveSetWrColIntHandler(void (*handler)(void))
{
    ${f}_wrColHandler = handler;
}
