/**
  ICMP: answers echo requests (ping) and reports unreachable ports
*/
#include "icmp.h"
#include "ipv4.h"
#include "ethernet_driver.h"

#define ICMP_MAX_ECHO   64u

error_msg ICMP_Receive(const ipv4Header_t *header, uint16_t length)
{
#if ICMP_ECHO_RESPONSE
    uint8_t data[ICMP_MAX_ECHO];
    uint16_t identifier, sequence, checksum;
    uint16_t start = ETH_GetReadPtr();
    uint16_t dataLength;

    if (ETH_RxComputeChecksum(length, 0) != 0u) {
        return ICMP_CHECKSUM_FAILS;
    }
    ETH_SetReadPtr(start);
    if (ETH_Read8() != ICMP_ECHO_REQUEST) {
        return SUCCESS;
    }
    ETH_Dump(3);                        /* code, checksum */
    identifier = ETH_Read16();
    sequence = ETH_Read16();
    dataLength = ETH_ReadBlock(data, (uint16_t) ((length - 8u > ICMP_MAX_ECHO) ? ICMP_MAX_ECHO : length - 8u));
    if (IPV4_Start(header->srcIpAddress, ICMP_TCPIP) != SUCCESS) {
        return MAC_NOT_FOUND;
    }
    start = ETH_GetWritePtr();
    ETH_Write8(ICMP_ECHO_REPLY);
    ETH_Write8(0);
    ETH_Write16(0);
    ETH_Write16(identifier);
    ETH_Write16(sequence);
    ETH_WriteBlock(data, dataLength);
    checksum = htons(ETH_TxComputeChecksum(start, (uint16_t) (8u + dataLength), 0));
    ETH_Insert(&checksum, 2, (uint16_t) (start + 2u));
    return IPV4_Send((uint16_t) (8u + dataLength));
#else
    (void) header;
    (void) length;
    return SUCCESS;
#endif
}

error_msg ICMP_PortUnreachable(const ipv4Header_t *header, uint16_t length)
{
#if ICMP_PORT_UNREACHABLE
    uint8_t original[8];
    uint16_t start, checksum;

    (void) length;
    ETH_ReadBlock(original, sizeof(original));      /* first 8 bytes of the datagram */
    if (IPV4_Start(header->srcIpAddress, ICMP_TCPIP) != SUCCESS) {
        return MAC_NOT_FOUND;
    }
    start = ETH_GetWritePtr();
    ETH_Write8(ICMP_DEST_UNREACHABLE);
    ETH_Write8(ICMP_PORT_UNREACHABLE_CODE);
    ETH_Write16(0);
    ETH_Write32(0);
    ETH_Write16(0x4500u);
    ETH_Write16(header->length);
    ETH_Write16(header->identification);
    ETH_Write16(header->fragment);
    ETH_Write8(header->timeToLive);
    ETH_Write8(header->protocol);
    ETH_Write16(header->headerChecksum);
    ETH_Write32(header->srcIpAddress);
    ETH_Write32(header->dstIpAddress);
    ETH_WriteBlock(original, sizeof(original));
    checksum = htons(ETH_TxComputeChecksum(start, 36u, 0));
    ETH_Insert(&checksum, 2, (uint16_t) (start + 2u));
    return IPV4_Send(36u);
#else
    (void) header;
    (void) length;
    return PORT_NOT_AVAILABLE;
#endif
}
