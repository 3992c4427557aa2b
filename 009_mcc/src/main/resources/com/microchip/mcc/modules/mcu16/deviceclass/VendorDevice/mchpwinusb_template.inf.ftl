; WinUSB driver package for ${MANSTR_COPY} ${PRODSTR_COPY} (unsigned template)
[Version]
Signature   = "$Windows NT$"
Class       = USBDevice
ClassGUID   = {88BAE032-5A81-49f0-BC3D-A4FF138216D6}
Provider    = %ManufacturerName%
DriverVer   = 01/01/2024,1.0.0.0

[Manufacturer]
%ManufacturerName% = Standard,NTamd64

[Standard.NTamd64]
%DeviceName% = USB_Install, USB\VID_${VID_COPY?keep_after("0x")?left_pad(4, "0")}&PID_${PID_COPY?keep_after("0x")?left_pad(4, "0")}

[USB_Install]
Include = winusb.inf
Needs   = WINUSB.NT

[USB_Install.Services]
Include = winusb.inf
Needs   = WINUSB.NT.Services

[Strings]
ManufacturerName = "${MANSTR_COPY}"
DeviceName       = "${PRODSTR_COPY}"
