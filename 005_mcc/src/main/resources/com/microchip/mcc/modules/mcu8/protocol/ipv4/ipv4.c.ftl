/**
  IPv4: receives datagrams for this station<#if ICMPkey == "enabled">, ICMP</#if><#if UDPkey == "enabled">, UDP</#if><#if TCPkey == "enabled">, TCP</#if>
*/
#include "ipv4.h"
#include "ethernet_driver.h"
#include "tcpip_config.h"
<#if ARPkey == "enabled">
#include "arpv4.h"
</#if>
<#if ICMPkey == "enabled">
#include "icmp.h"
</#if>
<#if UDPkey == "enabled">
#include "udpv4.h"
</#if>
<#if TCPkey == "enabled">
#include "tcpv4.h"
</#if>

static ipv4Header_t rxHeader;
static uint16_t identification;
static uint16_t txStart;

void IPV4_Init(void)
{
    ipdb_init();
}

const ipv4Header_t *IPV4_GetHeader(void)
{
    return &rxHeader;
}

uint32_t IPV4_GetSourceAddress(void)
{
    return rxHeader.srcIpAddress;
}

uint32_t IPV4_GetDestinationAddress(void)
{
    return rxHeader.dstIpAddress;
}

uint32_t IPV4_PseudoHeaderChecksum(uint32_t source, uint32_t destination, uint8_t protocol, uint16_t length)
{
    return (source >> 16) + (source & 0xFFFFu) + (destination >> 16) + (destination & 0xFFFFu)
        + protocol + length;
}

error_msg IPV4_Packet(const mac48Address_t *source)
{
    uint16_t start = ETH_GetReadPtr();
    uint16_t payloadLength;

    (void) source;
    rxHeader.versionIhl = ETH_Read8();
    if ((rxHeader.versionIhl >> 4) != 4u) {
        return IP_WRONG_VERSION;
    }
    rxHeader.typeOfService = ETH_Read8();
    rxHeader.length = ETH_Read16();
    rxHeader.identification = ETH_Read16();
    rxHeader.fragment = ETH_Read16();
    rxHeader.timeToLive = ETH_Read8();
    rxHeader.protocol = ETH_Read8();
    rxHeader.headerChecksum = ETH_Read16();
    rxHeader.srcIpAddress = ETH_Read32();
    rxHeader.dstIpAddress = ETH_Read32();

    ETH_SetReadPtr(start);
    if (ETH_RxComputeChecksum((uint16_t) ((rxHeader.versionIhl & 0x0Fu) * 4u), 0) != 0u) {
        return IPV4_CHECKSUM_FAILS;
    }
    if (rxHeader.dstIpAddress != ipdb_getAddress() && rxHeader.dstIpAddress != 0xFFFFFFFFul
            && ipdb_getAddress() != 0u) {
        return DEST_IP_NOT_MATCHED;
    }
    ETH_SetReadPtr((uint16_t) (start + (rxHeader.versionIhl & 0x0Fu) * 4u));
    payloadLength = (uint16_t) (rxHeader.length - (rxHeader.versionIhl & 0x0Fu) * 4u);

    switch (rxHeader.protocol) {
<#if ICMPkey == "enabled">
    case ICMP_TCPIP:
        return ICMP_Receive(&rxHeader, payloadLength);
</#if>
<#if UDPkey == "enabled">
    case UDP_TCPIP:
        return UDP_Receive(IPV4_PseudoHeaderChecksum(rxHeader.srcIpAddress, rxHeader.dstIpAddress, UDP_TCPIP, payloadLength));
</#if>
<#if TCPkey == "enabled">
    case TCP_TCPIP:
        return TCP_Receive(&rxHeader, payloadLength);
</#if>
    default:
        return ERROR;
    }
}

error_msg IPV4_Start(uint32_t destinationAddress, ipProtocolNumbers protocol)
{
    const mac48Address_t *destinationMac;
    static const mac48Address_t broadcast = {{0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF}};
    uint32_t nextHop = destinationAddress;

    if (destinationAddress == 0xFFFFFFFFul) {
        destinationMac = &broadcast;
    } else {
        if ((destinationAddress & ipdb_getSubNet()) != (ipdb_getAddress() & ipdb_getSubNet())) {
            nextHop = ipdb_getRouter();     /* off this network: through the gateway */
        }
<#if ARPkey == "enabled">
        destinationMac = ARPV4_Lookup(nextHop);
        if (destinationMac == NULL) {
            ARPV4_Request(nextHop);
            return MAC_NOT_FOUND;
        }
<#else>
        (void) nextHop;
        destinationMac = &broadcast;
</#if>
    }
    ETH_WriteStart(destinationMac, ETHERTYPE_IPV4);
    txStart = ETH_GetWritePtr();
    ETH_Write16(0x4500u);                   /* version 4, 20-byte header */
    ETH_Write16(0);                         /* total length: IPV4_Send */
    ETH_Write16(identification++);
    ETH_Write16(0x4000u);                   /* don't fragment */
    ETH_Write8(IPV4_TTL);
    ETH_Write8((uint8_t) protocol);
    ETH_Write16(0);                         /* checksum: IPV4_Send */
    ETH_Write32(ipdb_getAddress());
    ETH_Write32(destinationAddress);
    return SUCCESS;
}

error_msg IPV4_Send(uint16_t payloadLength)
{
    uint16_t length = htons((uint16_t) (IPV4_HEADER_LENGTH + payloadLength));
    uint16_t checksum;

    ETH_Insert(&length, 2, (uint16_t) (txStart + 2u));
    checksum = htons(ETH_TxComputeChecksum(txStart, IPV4_HEADER_LENGTH, 0));
    ETH_Insert(&checksum, 2, (uint16_t) (txStart + 10u));
    return ETH_Send();
}
