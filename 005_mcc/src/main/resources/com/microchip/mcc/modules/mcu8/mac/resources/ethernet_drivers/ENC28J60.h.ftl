/**
  ENC28J60 registers and SPI instructions (bank in bits 6..5 of a register value)
*/
#ifndef ENC28J60_H
#define ENC28J60_H

#define ENC_RCR     0x00u
#define ENC_RBM     0x3Au
#define ENC_WCR     0x40u
#define ENC_WBM     0x7Au
#define ENC_BFS     0x80u
#define ENC_BFC     0xA0u
#define ENC_SRC     0xFFu

#define BANK(b)     ((uint8_t) ((b) << 5))
#define ENC_MAC_MII 0x80u       /* MAC and MII registers answer after a dummy byte */

/* all banks */
#define EIE         0x1Bu
#define EIR         0x1Cu
#define ESTAT       0x1Du
#define ECON2       0x1Eu
#define ECON1       0x1Fu
/* bank 0 */
#define ERDPTL      (BANK(0) | 0x00u)
#define EWRPTL      (BANK(0) | 0x02u)
#define ETXSTL      (BANK(0) | 0x04u)
#define ETXNDL      (BANK(0) | 0x06u)
#define ERXSTL      (BANK(0) | 0x08u)
#define ERXNDL      (BANK(0) | 0x0Au)
#define ERXRDPTL    (BANK(0) | 0x0Cu)
/* bank 1 */
#define ERXFCON     (BANK(1) | 0x18u)
#define EPKTCNT     (BANK(1) | 0x19u)
/* bank 2 */
#define MACON1      (BANK(2) | ENC_MAC_MII | 0x00u)
#define MACON3      (BANK(2) | ENC_MAC_MII | 0x02u)
#define MABBIPG     (BANK(2) | ENC_MAC_MII | 0x04u)
#define MAIPGL      (BANK(2) | ENC_MAC_MII | 0x06u)
#define MAMXFLL     (BANK(2) | ENC_MAC_MII | 0x0Au)
#define MICMD       (BANK(2) | ENC_MAC_MII | 0x12u)
#define MIREGADR    (BANK(2) | ENC_MAC_MII | 0x14u)
#define MIWRL       (BANK(2) | ENC_MAC_MII | 0x16u)
#define MIRDL       (BANK(2) | ENC_MAC_MII | 0x18u)
/* bank 3 */
#define MAADR5      (BANK(3) | ENC_MAC_MII | 0x00u)
#define MAADR6      (BANK(3) | ENC_MAC_MII | 0x01u)
#define MAADR3      (BANK(3) | ENC_MAC_MII | 0x02u)
#define MAADR4      (BANK(3) | ENC_MAC_MII | 0x03u)
#define MAADR1      (BANK(3) | ENC_MAC_MII | 0x04u)
#define MAADR2      (BANK(3) | ENC_MAC_MII | 0x05u)
#define MISTAT      (BANK(3) | ENC_MAC_MII | 0x0Au)
/* PHY */
#define PHCON1      0x00u
#define PHSTAT2     0x11u
#define PHLCON      0x14u

#define ECON1_TXRTS     0x08u
#define ECON1_RXEN      0x04u
#define ECON2_AUTOINC   0x80u
#define ECON2_PKTDEC    0x40u
#define ESTAT_CLKRDY    0x01u
#define EIR_TXIF        0x08u
#define MISTAT_BUSY     0x01u
#define MICMD_MIIRD     0x01u
#define PHSTAT2_LSTAT   0x0400u

#define RX_START    0x0000u
#define RX_END      0x19FFu
#define TX_START    0x1A00u
#define MAX_FRAME   1518u

#endif /* ENC28J60_H */
