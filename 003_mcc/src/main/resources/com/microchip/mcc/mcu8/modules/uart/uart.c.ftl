/**
  ${moduleNameUpperCase} Generated Driver File

  Device: ${selectedDevice}
*/
#include <xc.h>
#include "${moduleNameLowerCase}.h"
<#if useStdio>
#include <stdio.h>
</#if>

<#if usesInterruptUTXI>
#define ${moduleNameUpperCase}_TX_BUFFER_SIZE ${transmitBufferSize!"8"}
static volatile uint8_t txHead = 0;
static volatile uint8_t txTail = 0;
static volatile uint8_t txBuffer[${moduleNameUpperCase}_TX_BUFFER_SIZE];
static volatile uint8_t txBufferRemaining;
</#if>
<#if usesInterruptURXI>
#define ${moduleNameUpperCase}_RX_BUFFER_SIZE ${receiveBufferSize!"8"}
static volatile uint8_t rxHead = 0;
static volatile uint8_t rxTail = 0;
static volatile uint8_t rxBuffer[${moduleNameUpperCase}_RX_BUFFER_SIZE];
static volatile uint8_t rxCount;
</#if>
<#if usesInterruptUTXI>
void (*${moduleNameUpperCase}_TxInterruptHandler)(void);
</#if>
<#if usesInterruptURXI>
void (*${moduleNameUpperCase}_RxInterruptHandler)(void);
</#if>
<#if usesInterruptUEI>
void (*${moduleNameUpperCase}_FramingErrorInterruptHandler)(void);
</#if>
<#if usesInterruptUI>
void (*${moduleNameUpperCase}_UARTInterruptHandler)(void);
</#if>

void ${moduleNameUpperCase}_Initialize(void)
{
<#if usesInterruptUTXI>
    // Disable the transmit interrupt while initializing
    ${transmitInterruptEnable} = 0;
</#if>
<#if usesInterruptURXI>
    // Disable the receive interrupt while initializing
    ${receiveInterruptEnable} = 0;
</#if>

<#list initRegisters as reg>
    // ${reg.comment}
    ${reg.name} = ${reg.value};

</#list>
<#if usesInterruptUTXI>
    txHead = 0;
    txTail = 0;
    txBufferRemaining = sizeof(txBuffer);
    ${moduleNameUpperCase}_SetTxInterruptHandler(${moduleNameUpperCase}_${interruptTransmitFunctionName});
</#if>
<#if usesInterruptUEI>
    ${moduleNameUpperCase}_FramingErrorInterruptHandler = ${moduleNameUpperCase}_${interruptFramingErrorFunctionName};
</#if>
<#if usesInterruptUI>
    ${moduleNameUpperCase}_UARTInterruptHandler = ${moduleNameUpperCase}_${interruptUartFunctionName};
</#if>
<#if usesInterruptURXI>
    rxHead = 0;
    rxTail = 0;
    rxCount = 0;
    ${moduleNameUpperCase}_SetRxInterruptHandler(${moduleNameUpperCase}_${interruptReceiveFunctionName});

    // Enable the receive interrupt
    ${receiveInterruptEnable} = 1;
</#if>
}

bool ${moduleNameUpperCase}_is_rx_ready(void)
{
<#if usesInterruptURXI>
    return (rxCount ? true : false);
<#else>
    return (bool)(${interruptReceiveFlagName});
</#if>
}

bool ${moduleNameUpperCase}_is_tx_ready(void)
{
<#if usesInterruptUTXI>
    return (txBufferRemaining ? true : false);
<#else>
    return (bool)(${interruptTransmitFlagName} && ${transmitEnable});
</#if>
}

bool ${moduleNameUpperCase}_is_tx_done(void)
{
    return ${tsrStatusFlag};
}

uint8_t ${moduleNameUpperCase}_Read(void)
{
<#if usesInterruptURXI>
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
    return ${receiveDataRegister};
</#if>
}

void ${moduleNameUpperCase}_Write(uint8_t txData)
{
<#if usesInterruptUTXI>
    while (0 == txBufferRemaining)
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
        txBufferRemaining--;
    }
    ${transmitInterruptEnable} = 1;
<#else>
    while (0 == ${interruptTransmitFlagName})
    {
    }
    ${transmitDataRegister} = txData;
</#if>
}
<#if usesInterruptUTXI>

void ${moduleNameUpperCase}_${interruptTransmitFunctionName}(void)
{
    // add your ${moduleNameUpperCase} transmit interrupt custom code
    if (sizeof(txBuffer) > txBufferRemaining)
    {
        ${transmitDataRegister} = txBuffer[txTail++];
        if (sizeof(txBuffer) <= txTail)
        {
            txTail = 0;
        }
        txBufferRemaining++;
    }
    else
    {
        ${transmitInterruptEnable} = 0;
    }
}

void ${moduleNameUpperCase}_SetTxInterruptHandler(void (*InterruptHandler)(void))
{
    ${moduleNameUpperCase}_TxInterruptHandler = InterruptHandler;
}
</#if>
<#if usesInterruptURXI>

void ${moduleNameUpperCase}_${interruptReceiveFunctionName}(void)
{
    // add your ${moduleNameUpperCase} receive interrupt custom code
    rxBuffer[rxHead++] = ${receiveDataRegister};
    if (sizeof(rxBuffer) <= rxHead)
    {
        rxHead = 0;
    }
    rxCount++;
}

void ${moduleNameUpperCase}_SetRxInterruptHandler(void (*InterruptHandler)(void))
{
    ${moduleNameUpperCase}_RxInterruptHandler = InterruptHandler;
}
</#if>
<#if usesInterruptUEI>

void ${moduleNameUpperCase}_${interruptFramingErrorFunctionName}(void)
{
    // a framing or overflow error occurred: clear the error flags
    ${framingErrorInterruptFlag} = 0;
    ${overflowErrorInterruptFlag} = 0;
}
</#if>
<#if usesInterruptUI>

void ${moduleNameUpperCase}_${interruptUartFunctionName}(void)
{
    // a wake-up or auto-baud event occurred
    ${uartWakeupInterruptFlagName} = 0;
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
