/**
  ENCx24J600 Ethernet controller (its factory MAC address is used)
*/
#include <string.h>
#include <stdbool.h>
#include "ethernet_driver.h"
#include "mac_address.h"
#include "ENCx24J600_spi.h"
#include "ENCx24J600_types.h"

static uint16_t nextPacket = RX_START;

<#include "eth_buffers.inc.ftl">

static void ETH_HW_Init(void)
{
    uint16_t address;

    ENC_SPI_Open();
    do {                                    /* the controller answers once EUDAST reads back */
        ENC_WriteRegister(EUDAST, 0x1234u);
    } while (ENC_ReadRegister(EUDAST) != 0x1234u);
    ENC_Command(SETETHRST);
    while (ENC_ReadRegister(EUDAST) != 0u) {
    }
    nextPacket = RX_START;
    ENC_WriteRegister(ERXST, RX_START);
    ENC_WriteRegister(ERXTAIL, RX_TAIL);
    address = ENC_ReadRegister(MAADR1);
    ownMAC.mac[0] = (uint8_t) address;
    ownMAC.mac[1] = (uint8_t) (address >> 8);
    address = ENC_ReadRegister(MAADR2);
    ownMAC.mac[2] = (uint8_t) address;
    ownMAC.mac[3] = (uint8_t) (address >> 8);
    address = ENC_ReadRegister(MAADR3);
    ownMAC.mac[4] = (uint8_t) address;
    ownMAC.mac[5] = (uint8_t) (address >> 8);
    ENC_Command(ENABLERX);
}

bool ETH_CheckLinkUp(void)
{
    return (ENC_ReadRegister(ESTAT) & ESTAT_PHYLNK) != 0u;
}

static uint16_t ETH_HW_Receive(uint8_t *frame, uint16_t size)
{
    uint8_t header[8];      /* next packet pointer, receive status vector */
    uint16_t length;

    if ((ENC_ReadRegister(ESTAT) & ESTAT_PKTCNT_MASK) == 0u) {
        return 0;
    }
    ENC_WritePointer(WRXRDPT, nextPacket);
    ENC_ReadData(RRXDATA, header, sizeof(header));
    nextPacket = (uint16_t) (header[0] | ((uint16_t) header[1] << 8));
    length = (uint16_t) ((header[2] | ((uint16_t) header[3] << 8)) - 4u);
    if (length > size) {
        length = 0;
    } else {
        ENC_ReadData(RRXDATA, frame, length);
    }
    ENC_WriteRegister(ERXTAIL, (nextPacket == RX_START) ? RX_TAIL : (uint16_t) (nextPacket - 2u));
    ENC_Command(SETPKTDEC);
    return length;
}

static bool ETH_HW_Transmit(const uint8_t *frame, uint16_t length)
{
    while (ENC_ReadRegister(ECON1) & ECON1_TXRTS) {
    }
    ENC_WritePointer(WGPWRPT, TX_START);
    ENC_WriteData(WGPDATA, frame, length);
    ENC_WriteRegister(ETXST, TX_START);
    ENC_WriteRegister(ETXLEN, length);
    ENC_Command(SETTXRTS);
    return true;
}
