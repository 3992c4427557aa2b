<#assign s = pcgConfiguration.settings>
<#assign N = s.globalSettings.moduleName>
<#assign i = s.globalSettings.instance>
<#assign tx = pcgConfiguration.data.getInterrupt("U${i}TX")>
<#assign rx = pcgConfiguration.data.getInterrupt("U${i}RX")>
/**
  ${N} Generated Driver File (interrupt driven)
  Device: ${pcgConfiguration.device}; ${pcgConfiguration.productVersion}
*/
#include "${N?lower_case}.h"

#define ${N}_TX_BUFFER_SIZE ${s.transmitBufferSize}
#define ${N}_RX_BUFFER_SIZE ${s.receiveBufferSize}

static volatile uint8_t txBuffer[${N}_TX_BUFFER_SIZE];
static volatile uint8_t txHead, txTail, txCount;
static volatile uint8_t rxBuffer[${N}_RX_BUFFER_SIZE];
static volatile uint8_t rxHead, rxTail, rxCount;
static void (*${N}_TxInterruptHandler)(void) = ${N}_Transmit_ISR;
static void (*${N}_RxInterruptHandler)(void) = ${N}_Receive_ISR;

void ${N}_Initialize(void)
{
    ${tx.enable} = 0;
    ${rx.enable} = 0;
<#list pcgConfiguration.data.registers as reg>
    // ${reg.comment}
    ${reg.name} = ${reg.value};
</#list>
    txHead = txTail = txCount = 0;
    rxHead = rxTail = rxCount = 0;
    ${rx.flag} = 0;
    ${rx.enable} = ${rx.enabled?then("1", "0")};
}

uint8_t ${N}_Read(void)
{
    uint8_t data;
    while (rxCount == 0)
    {
    }
    data = rxBuffer[rxTail];
    rxTail = (rxTail + 1) % ${N}_RX_BUFFER_SIZE;
    ${rx.enable} = 0;
    rxCount--;
    ${rx.enable} = 1;
    return data;
}

void ${N}_Write(uint8_t txData)
{
    while (txCount == ${N}_TX_BUFFER_SIZE)
    {
    }
    ${tx.enable} = 0;
    txBuffer[txHead] = txData;
    txHead = (txHead + 1) % ${N}_TX_BUFFER_SIZE;
    txCount++;
    ${tx.enable} = 1;
}

bool ${N}_IsRxReady(void)  { return rxCount != 0; }
bool ${N}_IsTxReady(void)  { return txCount < ${N}_TX_BUFFER_SIZE; }
bool ${N}_IsTxDone(void)   { return txCount == 0 && U${i}STAbits.TRMT; }

void ${N}_SetTxInterruptHandler(void (*handler)(void)) { ${N}_TxInterruptHandler = handler; }
void ${N}_SetRxInterruptHandler(void (*handler)(void)) { ${N}_RxInterruptHandler = handler; }

void ${N}_Transmit_ISR(void)
{
    while (txCount && !U${i}STAbits.UTXBF)
    {
        U${i}TXREG = txBuffer[txTail];
        txTail = (txTail + 1) % ${N}_TX_BUFFER_SIZE;
        txCount--;
    }
    if (txCount == 0)
    {
        ${tx.enable} = 0;
    }
}

void ${N}_Receive_ISR(void)
{
    while (U${i}STAbits.URXDA)
    {
        rxBuffer[rxHead] = U${i}RXREG;
        rxHead = (rxHead + 1) % ${N}_RX_BUFFER_SIZE;
        if (rxCount < ${N}_RX_BUFFER_SIZE)
        {
            rxCount++;
        }
        else
        {
            rxTail = (rxTail + 1) % ${N}_RX_BUFFER_SIZE;
        }
    }
}

void __attribute__ ((interrupt, no_auto_psv)) _${tx.vector!"U${i}TXInterrupt"}(void)
{
    ${tx.flag} = 0;
    (*${N}_TxInterruptHandler)();
}

void __attribute__ ((interrupt, no_auto_psv)) _${rx.vector!"U${i}RXInterrupt"}(void)
{
    ${rx.flag} = 0;
    (*${N}_RxInterruptHandler)();
}
<#if s.usePrintf>

/* printf and the other stdio output go out on ${N}. */
int __attribute__((__section__(".libc.write"))) write(int handle, void *buffer, unsigned int len)
{
    unsigned int n;
    for (n = 0; n < len; n++)
    {
        ${N}_Write(((uint8_t *) buffer)[n]);
    }
    return len;
}
</#if>
