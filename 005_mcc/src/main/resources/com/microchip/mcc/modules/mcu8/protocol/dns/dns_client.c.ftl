/**
  DNS client (RFC 1035, A records)
*/
#include <string.h>
#include "dns_client.h"
#include "udpv4.h"
#include "ip_database.h"
#include "ethernet_driver.h"

typedef struct {
    char name[DNS_MAX_NAME];
    uint32_t address;
} dnsEntry_t;

static dnsEntry_t cache[DNS_CACHE_SIZE];
static uint8_t nextEntry;
static uint16_t queryId;

void DNS_Init(void)
{
    memset(cache, 0, sizeof(cache));
}

error_msg DNS_Query(const char *name)
{
    const char *label = name;

    if (strlen(name) >= DNS_MAX_NAME || ipdb_getDNS() == 0u) {
        return ERROR;
    }
    strcpy(cache[nextEntry].name, name);
    cache[nextEntry].address = 0;
    if (UDP_Start(ipdb_getDNS(), DNS_LOCAL_PORT, DNS_SERVER_PORT) != SUCCESS) {
        return MAC_NOT_FOUND;
    }
    UDP_Write16(++queryId);
    UDP_Write16(0x0100u);           /* recursion desired */
    UDP_Write16(1);
    UDP_Write16(0);
    UDP_Write32(0);
    while (*label != '\0') {        /* "www.example.com" as 3www7example3com0 */
        const char *dot = strchr(label, '.');
        uint8_t length = (uint8_t) (dot ? (size_t) (dot - label) : strlen(label));
        UDP_Write8(length);
        UDP_WriteBlock(label, length);
        label += length + (dot ? 1u : 0u);
    }
    UDP_Write8(0);
    UDP_Write16(1);                 /* type A */
    UDP_Write16(1);                 /* class IN */
    nextEntry = (uint8_t) ((nextEntry + 1u) % DNS_CACHE_SIZE);
    return UDP_Send();
}

uint32_t DNS_Lookup(const char *name)
{
    for (uint8_t i = 0; i < DNS_CACHE_SIZE; i++) {
        if (strcmp(cache[i].name, name) == 0) {
            return cache[i].address;
        }
    }
    return 0;
}

static void DNS_SkipName(char *name)
{
    uint8_t length;
    uint8_t used = 0;

    while ((length = UDP_Read8()) != 0u) {
        if ((length & 0xC0u) == 0xC0u) {
            UDP_Read8();            /* compressed: a pointer ends the name */
            return;
        }
        if (name != NULL && used + length + 1u < DNS_MAX_NAME) {
            if (used != 0u) {
                name[used++] = '.';
            }
            UDP_ReadBlock(&name[used], length);
            used += length;
            name[used] = '\0';
        } else {
            ETH_Dump(length);
        }
    }
}

void DNS_Handler(int16_t length)
{
    char name[DNS_MAX_NAME] = "";
    uint16_t answers;

    if (length < 12 || UDP_Read16() != queryId || (UDP_Read16() & 0x000Fu) != 0u) {
        return;                     /* not our query, or an error code */
    }
    UDP_Read16();
    answers = UDP_Read16();
    UDP_Read32();
    DNS_SkipName(name);
    UDP_Read32();                   /* type and class of the question */
    while (answers-- > 0u) {
        uint16_t type, dataLength;
        DNS_SkipName(NULL);
        type = UDP_Read16();
        UDP_Read16();
        UDP_Read32();               /* time to live */
        dataLength = UDP_Read16();
        if (type == 1u && dataLength == 4u) {
            uint32_t address = UDP_Read32();
            for (uint8_t i = 0; i < DNS_CACHE_SIZE; i++) {
                if (strcmp(cache[i].name, name) == 0) {
                    cache[i].address = address;
                }
            }
            return;
        }
        ETH_Dump(dataLength);
    }
}
