/* USB device configuration */
#ifndef USB_DEVICE_CONFIG_H
#define USB_DEVICE_CONFIG_H

#define USB_EP0_BUFF_SIZE            ${tokens.Ep0Size}
#define USB_MAX_NUM_INT              1
<#if tokens.PPBMode == "Full Ping Pong">
#define USB_PING_PONG_MODE           USB_PING_PONG__FULL_PING_PONG
<#else>
#define USB_PING_PONG_MODE           USB_PING_PONG__EP0_OUT_ONLY
</#if>
<#if tokens.InterruptMode == "Interrupt">
#define USB_INTERRUPT
<#else>
#define USB_POLLING
</#if>
<#if tokens.Speed == "Full">
#define USB_SPEED_OPTION             USB_FULL_SPEED
<#else>
#define USB_SPEED_OPTION             USB_LOW_SPEED
</#if>
#define USB_PULLUP_OPTION            USB_PULLUP_${(tokens.PullUp == "enabled")?then("ENABLE", "DISABLED")}
#define USB_TRANSCEIVER_OPTION       USB_${(tokens.Transceiver == "Internal")?then("INTERNAL", "EXTERNAL")}_TRANSCEIVER
<#if tokens.EnableStatusTO == "enabled">
#define USB_STATUS_STAGE_TIMEOUT     ${tokens.StatusTO}
</#if>
<#if tokens.AutoAttach == "enabled">
#define USB_AUTO_ATTACH
</#if>
<#list ["SuspendHandler", "WakeupHandler", "SOFHandler", "TransferTerminatedHandler", "ErrorHandler", "NonstandardEP0ReqHandler", "SetDescriptorHandler", "SetConfigurationHandler", "TransferCompleteHandler"] as h>
<#if tokens[h] == "enabled">
#define USB_ENABLE_${h?upper_case}
</#if>
</#list>
<#if tokens.DeviceClass == "CDC" && usb.CDCDevice??>
#define USB_USE_CDC
<#elseif tokens.DeviceClass == "Vendor" && usb.VendorDevice??>
#define USB_USE_GEN
#define USB_GEN_CLASS                "${usb.VendorDevice.generic}"
</#if>

#endif
