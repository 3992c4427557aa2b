/**
  IPv4 of the TCP/IP Lite stack
*/
#ifndef IPV4_H
#define IPV4_H

#include "tcpip_types.h"
#include "ip_database.h"

#define IPV4_TTL    64u

void IPV4_Init(void);
error_msg IPV4_Packet(const mac48Address_t *source);
error_msg IPV4_Start(uint32_t destinationAddress, ipProtocolNumbers protocol);
error_msg IPV4_Send(uint16_t payloadLength);
uint32_t IPV4_PseudoHeaderChecksum(uint32_t source, uint32_t destination, uint8_t protocol, uint16_t length);
const ipv4Header_t *IPV4_GetHeader(void);
uint32_t IPV4_GetSourceAddress(void);
uint32_t IPV4_GetDestinationAddress(void);

#endif /* IPV4_H */
