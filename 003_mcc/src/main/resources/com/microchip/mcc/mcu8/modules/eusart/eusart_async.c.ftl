/**
  ${moduleNameUpperCase} Generated Driver File

  @File Name
    ${moduleNameLowerCase}.c

  @Summary
    EUSART driver for ${selectedDevice}.
*/

#include <xc.h>
#include "${moduleNameLowerCase}.h"
<#if usesInterrupt>

#define ${moduleNameUpperCase}_TX_BUFFER_SIZE ${transmitBufferSize}
#define ${moduleNameUpperCase}_RX_BUFFER_SIZE ${receiveBufferSize}

static volatile uint8_t txHead, txTail, txCount;
static volatile uint8_t txBuffer[${moduleNameUpperCase}_TX_BUFFER_SIZE];
static volatile uint8_t rxHead, rxTail, rxCount;
static volatile uint8_t rxBuffer[${moduleNameUpperCase}_RX_BUFFER_SIZE];

void (*${moduleNameUpperCase}_${defaultInterruptTransmitHandlerFunctionName})(void);
void (*${moduleNameUpperCase}_${defaultInterruptReceiveHandlerFunctionName})(void);
</#if>

void ${initializers[0]}(void)
{
<#if usesInterrupt>
    ${transmitInterruptEnable} = 0;
    ${receiveInterruptEnable} = 0;
</#if>
<#list initRegisters as reg>
    // ${reg.comment}
    ${reg.name} = ${reg.value};
</#list>
<#if usesInterrupt>
    txHead = txTail = 0;
    txCount = ${moduleNameUpperCase}_TX_BUFFER_SIZE;
    rxHead = rxTail = rxCount = 0;
    ${moduleNameUpperCase}_SetTxInterruptHandler(${moduleNameUpperCase}_${interruptTransmitFunctionName});
    ${moduleNameUpperCase}_SetRxInterruptHandler(${moduleNameUpperCase}_${interruptReceiveFunctionName});
    ${receiveInterruptEnable} = 1;
</#if>
}

bool ${moduleNameUpperCase}_is_tx_ready(void)
{
<#if usesInterruptTXI>
    return (txCount ? true : false);
<#else>
    return (bool)(${interruptTransmitFlagName} && ${transmitEnable});
</#if>
}

bool ${moduleNameUpperCase}_is_rx_ready(void)
{
<#if usesInterruptRCI>
    return (rxCount ? true : false);
<#else>
    return (bool)(${interruptReceiveFlagName});
</#if>
}

bool ${moduleNameUpperCase}_is_tx_done(void)
{
    return ${tsrStatusFlag};
}

uint8_t ${moduleNameUpperCase}_Read(void)
{
<#if usesInterruptRCI>
    uint8_t readValue;
    while (0 == rxCount)
    {
    }
    readValue = rxBuffer[rxTail++];
    if (sizeof(rxBuffer) <= rxTail)
    {
        rxTail = 0;
    }
    ${receiveInterruptEnable} = 0;
    rxCount--;
    ${receiveInterruptEnable} = 1;
    return readValue;
<#else>
    while (!${interruptReceiveFlagName})
    {
    }
    if (${overrunError})
    {
        ${continousReceiveEnable} = 0;
        ${continousReceiveEnable} = 1;
    }
    return ${receiveDataRegister};
</#if>
}

void ${moduleNameUpperCase}_Write(uint8_t txData)
{
<#if usesInterruptTXI>
    while (0 == txCount)
    {
    }
    if (0 == ${transmitInterruptEnable})
    {
        ${transmitDataRegister} = txData;
    }
    else
    {
        ${transmitInterruptEnable} = 0;
        txBuffer[txHead++] = txData;
        if (sizeof(txBuffer) <= txHead)
        {
            txHead = 0;
        }
        txCount--;
    }
    ${transmitInterruptEnable} = 1;
<#else>
    while (0 == ${interruptTransmitFlagName})
    {
    }
    ${transmitDataRegister} = txData;
</#if>
}
<#if usesInterrupt>

void ${moduleNameUpperCase}_${interruptTransmitFunctionName}(void)
{
    if (sizeof(txBuffer) > txCount)
    {
        ${transmitDataRegister} = txBuffer[txTail++];
        if (sizeof(txBuffer) <= txTail)
        {
            txTail = 0;
        }
        txCount++;
    }
    else
    {
        ${transmitInterruptEnable} = 0;
    }
}

void ${moduleNameUpperCase}_${interruptReceiveFunctionName}(void)
{
    if (${overrunError})
    {
        ${continousReceiveEnable} = 0;
        ${continousReceiveEnable} = 1;
    }
    rxBuffer[rxHead++] = ${receiveDataRegister};
    if (sizeof(rxBuffer) <= rxHead)
    {
        rxHead = 0;
    }
    rxCount++;
}

void ${moduleNameUpperCase}_SetTxInterruptHandler(void (*interruptHandler)(void))
{
    ${moduleNameUpperCase}_${defaultInterruptTransmitHandlerFunctionName} = interruptHandler;
}

void ${moduleNameUpperCase}_SetRxInterruptHandler(void (*interruptHandler)(void))
{
    ${moduleNameUpperCase}_${defaultInterruptReceiveHandlerFunctionName} = interruptHandler;
}
</#if>
<#if useStdio>

void putch(char txData)
{
    ${moduleNameUpperCase}_Write((uint8_t)txData);
}

char getch(void)
{
    return (char)${moduleNameUpperCase}_Read();
}
</#if>
