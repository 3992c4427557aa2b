/* USB descriptors */
#include "usb.h"

const USB_DEVICE_DESCRIPTOR device_dsc =
{
    sizeof(USB_DEVICE_DESCRIPTOR),
    USB_DESCRIPTOR_DEVICE,
    ${tokens.BCDUSB},                   /* bcdUSB */
    ${(tokens.DeviceClass == "CDC")?then("0x02", (tokens.DeviceClass == "Vendor")?then("0xFF", "0x00"))},                      /* class: ${tokens.DeviceClass} */
    0x00,
    0x00,
    USB_EP0_BUFF_SIZE,
    ${tokens.DeviceVID},                   /* vendor ID */
    ${tokens.DevicePID},                     /* product ID */
    ${tokens.BCDDevice},                   /* device release */
    0x01,
    0x02,
    <#if tokens.SerialNumberString?has_content>0x03<#else>0x00</#if>,
    0x01
};

static const uint16_t sd001[] = { u"${tokens.ManufacturerString}" };
static const uint16_t sd002[] = { u"${tokens.ProductString}" };
<#if tokens.SerialNumberString?has_content>
static const uint16_t sd003[] = { u"${tokens.SerialNumberString}" };
</#if>

const uint16_t *const USB_SD_Ptr[] =
{
    sd001,
    sd002<#if tokens.SerialNumberString?has_content>,
    sd003</#if>
};
