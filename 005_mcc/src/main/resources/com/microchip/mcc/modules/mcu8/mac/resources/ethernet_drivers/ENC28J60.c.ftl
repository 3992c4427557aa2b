/**
  ENC28J60 Ethernet controller on ${spi_configuration} SPI, chip select ${ChipSelect?has_content?then(ChipSelect, "not selected yet")}
*/
#include <string.h>
#include "ethernet_driver.h"
#include "mac_address.h"
#include "ENC28J60.h"
<#include "spi_cs.inc.ftl">

static uint16_t nextPacket = RX_START;
static uint8_t bank = 0xFFu;

static void ENC_Op(uint8_t op, uint8_t address, uint8_t data)
{
    ETH_CS_LOW();
    ETH_SPI_BYTE((uint8_t) (op | (address & 0x1Fu)));
    ETH_SPI_BYTE(data);
    ETH_CS_HIGH();
}

static void ENC_Bank(uint8_t address)
{
    uint8_t wanted = (uint8_t) ((address >> 5) & 0x03u);
    if ((address & 0x1Fu) < EIE && wanted != bank) {
        ENC_Op(ENC_BFC, ECON1, 0x03u);
        ENC_Op(ENC_BFS, ECON1, wanted);
        bank = wanted;
    }
}

static uint8_t ENC_Read(uint8_t address)
{
    uint8_t value;
    ENC_Bank(address);
    ETH_CS_LOW();
    ETH_SPI_BYTE((uint8_t) (ENC_RCR | (address & 0x1Fu)));
    if (address & ENC_MAC_MII) {
        ETH_SPI_BYTE(0);
    }
    value = ETH_SPI_BYTE(0);
    ETH_CS_HIGH();
    return value;
}

static void ENC_Write(uint8_t address, uint8_t value)
{
    ENC_Bank(address);
    ENC_Op(ENC_WCR, address, value);
}

static void ENC_Write16(uint8_t address, uint16_t value)
{
    ENC_Write(address, (uint8_t) value);
    ENC_Write((uint8_t) (address + 1u), (uint8_t) (value >> 8));
}

static uint16_t ENC_ReadPhy(uint8_t address)
{
    ENC_Write(MIREGADR, address);
    ENC_Write(MICMD, MICMD_MIIRD);
    while (ENC_Read(MISTAT) & MISTAT_BUSY) {
    }
    ENC_Write(MICMD, 0);
    return (uint16_t) (ENC_Read(MIRDL) | ((uint16_t) ENC_Read((uint8_t) (MIRDL + 1u)) << 8));
}

static void ENC_WritePhy(uint8_t address, uint16_t value)
{
    ENC_Write(MIREGADR, address);
    ENC_Write16(MIWRL, value);
    while (ENC_Read(MISTAT) & MISTAT_BUSY) {
    }
}

static void ENC_Buffer(uint8_t op, uint8_t *data, uint16_t length)
{
    ETH_CS_LOW();
    ETH_SPI_BYTE(op);
    for (uint16_t i = 0; i < length; i++) {
        uint8_t b = ETH_SPI_BYTE((op == ENC_WBM) ? data[i] : 0u);
        if (op == ENC_RBM) {
            data[i] = b;
        }
    }
    ETH_CS_HIGH();
}

#include <stdbool.h>
<#include "eth_buffers.inc.ftl">

static void ETH_HW_Init(void)
{
    ETH_CS_HIGH();
    ETH_SPI_OPEN();
    ETH_CS_LOW();
    ETH_SPI_BYTE(ENC_SRC);      /* soft reset */
    ETH_CS_HIGH();
    bank = 0xFFu;
    while (!(ENC_Read(ESTAT) & ESTAT_CLKRDY)) {
    }
    nextPacket = RX_START;
    ENC_Write16(ERXSTL, RX_START);
    ENC_Write16(ERXRDPTL, RX_END);
    ENC_Write16(ERXNDL, RX_END);
    ENC_Write16(ETXSTL, TX_START);
    ENC_Write(MACON1, 0x0Du);               /* MARXEN, TXPAUS, RXPAUS */
    ENC_Write(MACON3, 0x32u);               /* pad to 60, append CRC, check frame length */
    ENC_Write16(MAMXFLL, MAX_FRAME);
    ENC_Write(MABBIPG, 0x12u);
    ENC_Write16(MAIPGL, 0x0C12u);
    ENC_Write(MAADR1, ownMAC.mac[0]);
    ENC_Write(MAADR2, ownMAC.mac[1]);
    ENC_Write(MAADR3, ownMAC.mac[2]);
    ENC_Write(MAADR4, ownMAC.mac[3]);
    ENC_Write(MAADR5, ownMAC.mac[4]);
    ENC_Write(MAADR6, ownMAC.mac[5]);
    ENC_WritePhy(PHLCON, 0x3472u);          /* LED A link, LED B activity */
    ENC_Op(ENC_BFS, ECON2, ECON2_AUTOINC);
    ENC_Op(ENC_BFS, ECON1, ECON1_RXEN);
}

bool ETH_CheckLinkUp(void)
{
    return (ENC_ReadPhy(PHSTAT2) & PHSTAT2_LSTAT) != 0u;
}

static uint16_t ETH_HW_Receive(uint8_t *frame, uint16_t size)
{
    uint8_t header[6];
    uint16_t length;

    if (ENC_Read(EPKTCNT) == 0u) {
        return 0;
    }
    ENC_Write16(ERDPTL, nextPacket);
    ENC_Buffer(ENC_RBM, header, sizeof(header));    /* next packet, byte count, status */
    nextPacket = (uint16_t) (header[0] | ((uint16_t) header[1] << 8));
    length = (uint16_t) ((header[2] | ((uint16_t) header[3] << 8)) - 4u);   /* without the CRC */
    if (length > size) {
        length = 0;                                 /* too long for the buffer: dropped */
    } else {
        ENC_Buffer(ENC_RBM, frame, length);
    }
    /* ERXRDPT must be odd */
    ENC_Write16(ERXRDPTL, (nextPacket == RX_START) ? RX_END : (uint16_t) (nextPacket - 1u));
    ENC_Op(ENC_BFS, ECON2, ECON2_PKTDEC);
    return length;
}

static bool ETH_HW_Transmit(const uint8_t *frame, uint16_t length)
{
    uint8_t control = 0;

    while (ENC_Read(ECON1) & ECON1_TXRTS) {
    }
    ENC_Write16(EWRPTL, TX_START);
    ENC_Buffer(ENC_WBM, &control, 1);               /* per-packet control: use MACON3 */
    ENC_Buffer(ENC_WBM, (uint8_t *) frame, length);
    ENC_Write16(ETXNDL, (uint16_t) (TX_START + length));
    ENC_Op(ENC_BFC, EIR, EIR_TXIF);
    ENC_Op(ENC_BFS, ECON1, ECON1_TXRTS);
    return true;
}
