/**
  Ethernet module of the PIC18F..J6x device (registers reached directly)
*/
#include <xc.h>
#include <string.h>
#include <stdbool.h>
#include "ethernet_driver.h"
#include "mac_address.h"

#define RX_START    0x0000u
#define RX_END      0x19FFu
#define TX_START    0x1A00u

static uint16_t nextPacket = RX_START;

<#include "eth_buffers.inc.ftl">

static void ETH_WritePhy(uint8_t address, uint16_t value)
{
    MIREGADR = address;
    MIWRL = (uint8_t) value;
    MIWRH = (uint8_t) (value >> 8);
    while (MISTATbits.BUSY) {
    }
}

static uint16_t ETH_ReadPhy(uint8_t address)
{
    MIREGADR = address;
    MICMDbits.MIIRD = 1;
    while (MISTATbits.BUSY) {
    }
    MICMDbits.MIIRD = 0;
    return (uint16_t) (MIRDL | ((uint16_t) MIRDH << 8));
}

static void ETH_HW_Init(void)
{
    ECON2bits.ETHEN = 1;
    while (!ESTATbits.PHYRDY) {
    }
    nextPacket = RX_START;
    ERXSTL = (uint8_t) RX_START;  ERXSTH = (uint8_t) (RX_START >> 8);
    ERXRDPTL = (uint8_t) RX_END;  ERXRDPTH = (uint8_t) (RX_END >> 8);
    ERXNDL = (uint8_t) RX_END;    ERXNDH = (uint8_t) (RX_END >> 8);
    ETXSTL = (uint8_t) TX_START;  ETXSTH = (uint8_t) (TX_START >> 8);
    MACON1 = 0x0D;                  /* MARXEN, TXPAUS, RXPAUS */
    MACON3 = 0x32;                  /* pad to 60, append CRC, check frame length */
    MAMXFLL = (uint8_t) 1518u;    MAMXFLH = (uint8_t) (1518u >> 8);
    MABBIPG = 0x12;
    MAIPGL = 0x12;
    MAADR1 = ownMAC.mac[0];
    MAADR2 = ownMAC.mac[1];
    MAADR3 = ownMAC.mac[2];
    MAADR4 = ownMAC.mac[3];
    MAADR5 = ownMAC.mac[4];
    MAADR6 = ownMAC.mac[5];
    ETH_WritePhy(0x14u, 0x3472u);   /* PHLCON: LED A link, LED B activity */
    ECON2bits.AUTOINC = 1;
    ECON1bits.RXEN = 1;
}

bool ETH_CheckLinkUp(void)
{
    return (ETH_ReadPhy(0x01u) & 0x0004u) != 0u;   /* PHSTAT1: LLSTAT */
}

static uint16_t ETH_HW_Receive(uint8_t *frame, uint16_t size)
{
    uint8_t header[6];
    uint16_t length;

    if (EPKTCNT == 0u) {
        return 0;
    }
    ERDPTL = (uint8_t) nextPacket;
    ERDPTH = (uint8_t) (nextPacket >> 8);
    for (uint8_t i = 0; i < sizeof(header); i++) {
        header[i] = EDATA;
    }
    nextPacket = (uint16_t) (header[0] | ((uint16_t) header[1] << 8));
    length = (uint16_t) ((header[2] | ((uint16_t) header[3] << 8)) - 4u);
    if (length > size) {
        length = 0;
    } else {
        for (uint16_t i = 0; i < length; i++) {
            frame[i] = EDATA;
        }
    }
    {
        uint16_t read = (nextPacket == RX_START) ? RX_END : (uint16_t) (nextPacket - 1u);
        ERXRDPTL = (uint8_t) read;
        ERXRDPTH = (uint8_t) (read >> 8);
    }
    ECON2bits.PKTDEC = 1;
    return length;
}

static bool ETH_HW_Transmit(const uint8_t *frame, uint16_t length)
{
    uint16_t end = (uint16_t) (TX_START + length);

    while (ECON1bits.TXRTS) {
    }
    EWRPTL = (uint8_t) TX_START;
    EWRPTH = (uint8_t) (TX_START >> 8);
    EDATA = 0;                      /* per-packet control: use MACON3 */
    for (uint16_t i = 0; i < length; i++) {
        EDATA = frame[i];
    }
    ETXNDL = (uint8_t) end;
    ETXNDH = (uint8_t) (end >> 8);
    EIRbits.TXIF = 0;
    ECON1bits.TXRTS = 1;
    return true;
}
