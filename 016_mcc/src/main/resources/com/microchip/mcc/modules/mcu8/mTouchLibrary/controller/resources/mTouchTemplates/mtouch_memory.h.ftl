<#include "model.inc.ftl">
<#assign hi = mtouch.hostInterfaceComms>
/**
  mTouch host interface: I2C client at address ${hi.deviceAddress} (mask ${hi.addressMask}), ${(hi.hostInterruptMode!"Polling")}
  Memory map:
<#list hi.items![] as r>
    ${r.address}..${r.endAddress}  ${r.RWStatus?right_pad(2)}  ${r.name}
</#list>
*/
#ifndef MTOUCH_MEMORY_H
#define MTOUCH_MEMORY_H

#include <stdint.h>
#include <stdbool.h>

#define MTOUCH_HOST_I2C_ADDRESS     ${hi.deviceAddress}u
#define MTOUCH_HOST_ADDRESS_MASK    ${hi.addressMask}u
#define MTOUCH_HOST_INTERRUPT       ${((hi.hostInterruptMode!"Polling") == "Interrupt")?then("1", "0")}
#define MTOUCH_HOST_INTERRUPT_PULSE ${(hi.hostInterruptPulseWidth!"10")}u   /* us */

uint8_t MTOUCH_Memory_Read(uint8_t address);
bool MTOUCH_Memory_Write(uint8_t address, uint8_t value);     /* false: read-only or unmapped */
void MTOUCH_Memory_NotifyHost(void);

#endif /* MTOUCH_MEMORY_H */
