<#assign N = tokens.moduleNameUpperCase>
#include "swuart.h"
#include "swuart_internal.h"
<#if timerHeader??>
#include "${timerHeader}"
</#if>
<#if pinHeader??>
#include "${pinHeader}"
</#if>

volatile swuart_flags_t serialFlag;
static volatile uint8_t txBuffer[SWUART_TX_BUFFER_SIZE], txHead, txTail, txCount;
static volatile uint8_t rxBuffer[SWUART_RX_BUFFER_SIZE], rxHead, rxTail, rxCount;
static volatile uint16_t txShift;
static volatile uint8_t txBits, rxShift, rxBits;

/* One bit time a timer interrupt: samples RX and shifts the next bit out on TX. */
static void ${N}_bitISR(void)
{
<#if RxPin_getInputValue??>
    if (rxBits == 0)
    {
        if (!${RxPin_getInputValue})
        {
            rxBits = 9;                                             /* start bit: 8 data bits, then stop */
        }
    }
    else if (--rxBits)
    {
        rxShift = (uint8_t) ((rxShift >> 1) | (${RxPin_getInputValue} ? 0x80 : 0));
    }
    else
    {
        serialFlag.SW_FERR = !${RxPin_getInputValue};
        if (!serialFlag.SW_FERR && rxCount < SWUART_RX_BUFFER_SIZE)
        {
            rxBuffer[rxHead] = rxShift;
            rxHead = (rxHead + 1) % SWUART_RX_BUFFER_SIZE;
            rxCount++;
        }
    }
</#if>
    if (txBits == 0 && txCount)
    {
        txShift = (uint16_t) ((0x200 | txBuffer[txTail]) << 1);     /* start, 8 data, stop */
        txTail = (txTail + 1) % SWUART_TX_BUFFER_SIZE;
        txCount--;
        txBits = 10;
        serialFlag.SW_TRMT = 0;
    }
    if (txBits)
    {
<#if TxPin_setOutputLevel??>
        ${TxPin_setOutputLevel} = txShift & 1;
</#if>
        txShift >>= 1;
        txBits--;
    }
    else
    {
        serialFlag.SW_TRMT = 1;
    }
}

void ${N}_Initialize(void)
{
    txHead = txTail = txCount = 0;
    rxHead = rxTail = rxCount = 0;
    serialFlag.SW_TRMT = 1;
<#if SetInterruptHandler??>
    ${SetInterruptHandler}(${N}_bitISR);
</#if>
<#if StartTimer??>
    ${StartTimer}();
</#if>
}

bool ${N}_DataReady(void)
{
    return rxCount != 0;
}

uint8_t ${N}_Read(void)
{
    uint8_t data;
    while (!rxCount)
    {
    }
    data = rxBuffer[rxTail];
    rxTail = (rxTail + 1) % SWUART_RX_BUFFER_SIZE;
    rxCount--;
    return data;
}

void ${N}_Write(uint8_t data)
{
    while (txCount == SWUART_TX_BUFFER_SIZE)
    {
    }
    txBuffer[txHead] = data;
    txHead = (txHead + 1) % SWUART_TX_BUFFER_SIZE;
    txCount++;
}
