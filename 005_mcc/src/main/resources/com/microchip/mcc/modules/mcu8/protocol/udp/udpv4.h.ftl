/**
  UDP over IPv4
*/
#ifndef UDPV4_H
#define UDPV4_H

#include "tcpip_types.h"

#define UDP_HEADER_LENGTH   8u

typedef void (*udpHandler_t)(int16_t length);

typedef struct {
    uint16_t port;
    udpHandler_t handler;
} udp_handler_t;

error_msg UDP_Start(uint32_t destinationAddress, uint16_t sourcePort, uint16_t destinationPort);
error_msg UDP_Send(void);
error_msg UDP_Receive(uint32_t pseudoHeaderChecksum);

uint8_t UDP_Read8(void);
uint16_t UDP_Read16(void);
uint32_t UDP_Read32(void);
uint16_t UDP_ReadBlock(void *data, uint16_t length);
void UDP_Write8(uint8_t data);
void UDP_Write16(uint16_t data);
void UDP_Write32(uint32_t data);
uint16_t UDP_WriteBlock(const void *data, uint16_t length);

uint32_t UDP_GetSrcIP(void);
uint16_t UDP_GetSrcPort(void);
uint16_t UDP_GetDestPort(void);

#endif /* UDPV4_H */
