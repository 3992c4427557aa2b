/**
  ENCx24J600 SPI instructions and (unbanked) registers
*/
#ifndef ENCX24J600_TYPES_H
#define ENCX24J600_TYPES_H

/* single-byte instructions */
#define SETETHRST   0xCAu
#define SETPKTDEC   0xCCu
#define SETTXRTS    0xD4u
#define ENABLERX    0xE8u
/* three-byte instructions: pointer write */
#define WGPWRPT     0x6Cu
#define WRXRDPT     0x64u
/* n-byte instructions */
#define RCRU        0x20u
#define WCRU        0x22u
#define BFSU        0x24u
#define BFCU        0x26u
#define WGPDATA     0x2Au
#define RRXDATA     0x2Cu

/* registers (low byte address; the high byte follows) */
#define ETXST       0x00u
#define ETXLEN      0x02u
#define ERXST       0x04u
#define ERXTAIL     0x06u
#define EUDAST      0x16u
#define ESTAT       0x1Au
#define EIR         0x1Cu
#define ECON1       0x1Eu
#define MAADR3      0x60u
#define MAADR2      0x62u
#define MAADR1      0x64u

#define ESTAT_PKTCNT_MASK   0x00FFu
#define ESTAT_PHYLNK        0x0100u
#define ECON1_TXRTS         0x0002u
#define ECON1_RXEN          0x0001u

#define TX_START    0x0000u
#define RX_START    0x1000u
#define RX_TAIL     0x5FFEu

#endif /* ENCX24J600_TYPES_H */
