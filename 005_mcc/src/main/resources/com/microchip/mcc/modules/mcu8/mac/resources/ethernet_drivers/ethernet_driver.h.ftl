/**
  Ethernet driver interface of the TCP/IP Lite stack (controller: ${Ethernet})

  A received frame is read from its start (destination MAC) on; a frame to send is built with
  ETH_WriteStart, the ETH_Write functions and ETH_Insert, then sent with ETH_Send.
*/
#ifndef ETHERNET_DRIVER_H
#define ETHERNET_DRIVER_H

#include "tcpip_types.h"

#define ETH_BUFFER_SIZE     590u    /* 576-byte IPv4 datagram and the Ethernet header */
#define ETH_MIN_FRAME       60u

void ETH_Init(void);
void ETH_EventHandler(void);
bool ETH_CheckLinkUp(void);
bool ETH_packetReady(void);

uint8_t ETH_Read8(void);
uint16_t ETH_Read16(void);
uint32_t ETH_Read32(void);
uint16_t ETH_ReadBlock(void *buffer, uint16_t length);
void ETH_Dump(uint16_t length);
void ETH_Flush(void);
uint16_t ETH_GetReadPtr(void);
void ETH_SetReadPtr(uint16_t position);
uint16_t ETH_RxComputeChecksum(uint16_t length, uint32_t seed);

error_msg ETH_WriteStart(const mac48Address_t *destination, uint16_t type);
void ETH_Write8(uint8_t data);
void ETH_Write16(uint16_t data);
void ETH_Write32(uint32_t data);
uint16_t ETH_WriteBlock(const void *buffer, uint16_t length);
uint16_t ETH_GetWritePtr(void);
void ETH_Insert(const void *data, uint16_t length, uint16_t position);
uint16_t ETH_TxComputeChecksum(uint16_t position, uint16_t length, uint32_t seed);
error_msg ETH_Send(void);

const mac48Address_t *ETH_GetMAC(void);

#endif /* ETHERNET_DRIVER_H */
