/**
  UDP over IPv4: datagrams go to the handler of their port (udpv4_port_handler_table.c)<#if ICMPkey == "enabled" && tokens.ICMP_port_unreach == "enabled">;
  a datagram for a port without a handler is answered with ICMP port unreachable</#if>
*/
#include "udpv4.h"
#include "udpv4_port_handler_table.h"
#include "ipv4.h"
#include "ethernet_driver.h"
<#if ICMPkey == "enabled" && tokens.ICMP_port_unreach == "enabled">
#include "icmp.h"
</#if>

static uint16_t txStart;
static uint16_t txLength;
static uint32_t txDestination;
static uint16_t rxSourcePort;
static uint16_t rxDestinationPort;

error_msg UDP_Start(uint32_t destinationAddress, uint16_t sourcePort, uint16_t destinationPort)
{
    error_msg result = IPV4_Start(destinationAddress, UDP_TCPIP);
    if (result != SUCCESS) {
        return result;
    }
    txDestination = destinationAddress;
    txStart = ETH_GetWritePtr();
    ETH_Write16(sourcePort);
    ETH_Write16(destinationPort);
    ETH_Write16(0);                 /* length: UDP_Send */
    ETH_Write16(0);                 /* checksum: UDP_Send */
    txLength = UDP_HEADER_LENGTH;
    return SUCCESS;
}

void UDP_Write8(uint8_t data)
{
    ETH_Write8(data);
    txLength++;
}

void UDP_Write16(uint16_t data)
{
    ETH_Write16(data);
    txLength += 2u;
}

void UDP_Write32(uint32_t data)
{
    ETH_Write32(data);
    txLength += 4u;
}

uint16_t UDP_WriteBlock(const void *data, uint16_t length)
{
    length = ETH_WriteBlock(data, length);
    txLength += length;
    return length;
}

error_msg UDP_Send(void)
{
    uint16_t value = htons(txLength);
    uint16_t checksum;

    ETH_Insert(&value, 2, (uint16_t) (txStart + 4u));
    checksum = ETH_TxComputeChecksum(txStart, txLength,
            IPV4_PseudoHeaderChecksum(ipdb_getAddress(), txDestination, UDP_TCPIP, txLength));
    value = htons((checksum == 0u) ? 0xFFFFu : checksum);
    ETH_Insert(&value, 2, (uint16_t) (txStart + 6u));
    return IPV4_Send(txLength);
}

error_msg UDP_Receive(uint32_t pseudoHeaderChecksum)
{
    uint16_t start = ETH_GetReadPtr();
    uint16_t length, checksum;

    rxSourcePort = ETH_Read16();
    rxDestinationPort = ETH_Read16();
    length = ETH_Read16();
    checksum = ETH_Read16();
    if (checksum != 0u) {
        ETH_SetReadPtr(start);
        if (ETH_RxComputeChecksum(length, pseudoHeaderChecksum) != 0u) {
            return UDP_CHECKSUM_FAILS;
        }
        ETH_SetReadPtr((uint16_t) (start + UDP_HEADER_LENGTH));
    }
    for (uint8_t i = 0; i < UDP_CallBackTableSize; i++) {
        if (UDP_CallBackTable[i].port == rxDestinationPort) {
            UDP_CallBackTable[i].handler((int16_t) (length - UDP_HEADER_LENGTH));
            return SUCCESS;
        }
    }
<#if ICMPkey == "enabled" && tokens.ICMP_port_unreach == "enabled">
    ETH_SetReadPtr(start);
    return ICMP_PortUnreachable(IPV4_GetHeader(), length);
<#else>
    return PORT_NOT_AVAILABLE;
</#if>
}

uint8_t UDP_Read8(void)
{
    return ETH_Read8();
}

uint16_t UDP_Read16(void)
{
    return ETH_Read16();
}

uint32_t UDP_Read32(void)
{
    return ETH_Read32();
}

uint16_t UDP_ReadBlock(void *data, uint16_t length)
{
    return ETH_ReadBlock(data, length);
}

uint32_t UDP_GetSrcIP(void)
{
    return IPV4_GetSourceAddress();
}

uint16_t UDP_GetSrcPort(void)
{
    return rxSourcePort;
}

uint16_t UDP_GetDestPort(void)
{
    return rxDestinationPort;
}
