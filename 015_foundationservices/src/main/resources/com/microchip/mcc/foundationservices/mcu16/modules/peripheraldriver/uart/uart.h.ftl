<#assign s = pcgConfiguration.settings>
<#assign N = s.globalSettings.moduleName>
/**
  ${N} Generated Driver API Header File (interrupt driven, ${s.transmitBufferSize}-byte TX and ${s.receiveBufferSize}-byte RX buffers)
  Device: ${pcgConfiguration.device}; ${pcgConfiguration.productVersion}
*/
#ifndef _${N}_H
#define _${N}_H

#include <xc.h>
#include <stdbool.h>
#include <stdint.h>

void ${N}_Initialize(void);
uint8_t ${N}_Read(void);
void ${N}_Write(uint8_t txData);
bool ${N}_IsRxReady(void);
bool ${N}_IsTxReady(void);
bool ${N}_IsTxDone(void);
void ${N}_SetTxInterruptHandler(void (*handler)(void));
void ${N}_SetRxInterruptHandler(void (*handler)(void));
void ${N}_Transmit_ISR(void);
void ${N}_Receive_ISR(void);

#endif /* _${N}_H */
