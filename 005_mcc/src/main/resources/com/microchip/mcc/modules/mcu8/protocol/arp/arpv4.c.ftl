/**
  ARP for IPv4
*/
#include <string.h>
#include "arpv4.h"
#include "ethernet_driver.h"
#include "ip_database.h"

#define ARP_REQUEST 1u
#define ARP_REPLY   2u

typedef struct {
    uint32_t ipAddress;
    mac48Address_t mac;
    uint16_t age;
} arpEntry_t;

static arpEntry_t arpTable[ARP_TABLE_SIZE];
static const mac48Address_t broadcastMAC = {{0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF}};

void ARPV4_Init(void)
{
    memset(arpTable, 0, sizeof(arpTable));
}

void ARPV4_Update(void)
{
    for (uint8_t i = 0; i < ARP_TABLE_SIZE; i++) {
        if (arpTable[i].ipAddress != 0u && ++arpTable[i].age > ARP_ENTRY_LIFETIME) {
            arpTable[i].ipAddress = 0;
        }
    }
}

static void ARPV4_Store(uint32_t ipAddress, const mac48Address_t *mac)
{
    arpEntry_t *slot = &arpTable[0];
    for (uint8_t i = 0; i < ARP_TABLE_SIZE; i++) {
        if (arpTable[i].ipAddress == ipAddress) {
            slot = &arpTable[i];
            break;
        }
        if (arpTable[i].ipAddress == 0u || arpTable[i].age > slot->age) {
            slot = &arpTable[i];     /* a free or the oldest entry */
        }
    }
    slot->ipAddress = ipAddress;
    slot->mac = *mac;
    slot->age = 0;
}

const mac48Address_t *ARPV4_Lookup(uint32_t ipAddress)
{
    for (uint8_t i = 0; i < ARP_TABLE_SIZE; i++) {
        if (arpTable[i].ipAddress == ipAddress) {
            return &arpTable[i].mac;
        }
    }
    return NULL;
}

static error_msg ARPV4_Send(uint16_t operation, const mac48Address_t *targetMac, uint32_t targetIp)
{
    ETH_WriteStart((operation == ARP_REQUEST) ? &broadcastMAC : targetMac, ETHERTYPE_ARP);
    ETH_Write16(1);                 /* Ethernet */
    ETH_Write16(ETHERTYPE_IPV4);
    ETH_Write8(6);
    ETH_Write8(4);
    ETH_Write16(operation);
    ETH_WriteBlock(ETH_GetMAC()->mac, 6);
    ETH_Write32(ipdb_getAddress());
    ETH_WriteBlock(targetMac->mac, 6);
    ETH_Write32(targetIp);
    return ETH_Send();
}

error_msg ARPV4_Request(uint32_t ipAddress)
{
    static const mac48Address_t unknown = {{0, 0, 0, 0, 0, 0}};
    return ARPV4_Send(ARP_REQUEST, &unknown, ipAddress);
}

error_msg ARPV4_Packet(void)
{
    uint16_t operation;
    mac48Address_t senderMac;
    uint32_t senderIp, targetIp;

    if (ETH_Read16() != 1u || ETH_Read16() != ETHERTYPE_IPV4 || ETH_Read8() != 6u || ETH_Read8() != 4u) {
        return ERROR;
    }
    operation = ETH_Read16();
    ETH_ReadBlock(senderMac.mac, 6);
    senderIp = ETH_Read32();
    ETH_Dump(6);
    targetIp = ETH_Read32();
    if (targetIp != ipdb_getAddress()) {
        return ARP_IP_NOT_MATCHED;
    }
    ARPV4_Store(senderIp, &senderMac);
    if (operation == ARP_REQUEST) {
        return ARPV4_Send(ARP_REPLY, &senderMac, senderIp);
    }
    return SUCCESS;
}
