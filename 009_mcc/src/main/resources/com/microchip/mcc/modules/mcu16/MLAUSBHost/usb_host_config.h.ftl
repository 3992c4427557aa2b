/* USB host configuration for ${selectedDevice} */
#ifndef USB_HOST_CONFIG_H
#define USB_HOST_CONFIG_H

#define USB_NUM_CONTROL_NAKS     ${tokens.numControlNaks}
#define USB_NUM_BULK_NAKS        ${tokens.numBulkNaks}
#define USB_NUM_INTERRUPT_NAKS   ${tokens.numInterruptNaks}
#define USB_INITIAL_VBUS_CURRENT (${tokens.VbusCurrentInput} / 2)
#define USB_VBUS_CURRENT_OUT     ${tokens.VbusCurrentOutput}
#define USB_INSERT_TIME          ${tokens.insertTime}
#define USB_NUM_TPL_ENTRIES      ${tokens.NumTPLEntries}
<#if tokens.InterruptMode == "enabled">
#define USB_INTERRUPT
<#else>
#define USB_POLLING
</#if>
<#if tokens.CDCenabled == "enabled">
#define USB_SUPPORT_CDC
</#if>
<#if tokens.HIDenabled == "enabled">
#define USB_SUPPORT_HID
</#if>

#endif
