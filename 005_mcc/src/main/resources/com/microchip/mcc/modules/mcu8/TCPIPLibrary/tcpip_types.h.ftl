/**
  TCP/IP Lite stack types
*/
#ifndef TCPIP_TYPES_H
#define TCPIP_TYPES_H

#include <stdint.h>
#include <stdbool.h>
#include <stddef.h>

#define ETHERTYPE_IPV4      0x0800u
#define ETHERTYPE_ARP       0x0806u
#define ETHERTYPE_LLDP      0x88CCu

#define ETH_HEADER_LENGTH   14u
#define IPV4_HEADER_LENGTH  20u

typedef struct {
    uint8_t mac[6];
} mac48Address_t;

typedef enum {
    ICMP_TCPIP = 1,
    TCP_TCPIP = 6,
    UDP_TCPIP = 17
} ipProtocolNumbers;

typedef struct {
    uint8_t versionIhl;         /* 0x45: version 4, 5 words */
    uint8_t typeOfService;
    uint16_t length;
    uint16_t identification;
    uint16_t fragment;
    uint8_t timeToLive;
    uint8_t protocol;
    uint16_t headerChecksum;
    uint32_t srcIpAddress;
    uint32_t dstIpAddress;
} ipv4Header_t;

typedef enum {
    ERROR = 0,
    SUCCESS,
    LINK_NOT_FOUND,
    BUFFER_BUSY,
    MAC_NOT_FOUND,
    IP_WRONG_VERSION,
    IPV4_CHECKSUM_FAILS,
    DEST_IP_NOT_MATCHED,
    ICMP_CHECKSUM_FAILS,
    UDP_CHECKSUM_FAILS,
    TCP_CHECKSUM_FAILS,
    PORT_NOT_AVAILABLE,
    ARP_IP_NOT_MATCHED
} error_msg;

#define htons(a) ((uint16_t) (((uint16_t) (a) << 8) | ((uint16_t) (a) >> 8)))
#define ntohs(a) htons(a)
#define htonl(a) ((((uint32_t) (a) & 0x000000FFul) << 24) | (((uint32_t) (a) & 0x0000FF00ul) << 8) \
               | (((uint32_t) (a) & 0x00FF0000ul) >> 8) | (((uint32_t) (a) & 0xFF000000ul) >> 24))
#define ntohl(a) htonl(a)

#endif /* TCPIP_TYPES_H */
