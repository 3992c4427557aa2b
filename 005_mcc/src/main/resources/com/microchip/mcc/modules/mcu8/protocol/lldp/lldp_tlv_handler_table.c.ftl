/**
  LLDP TLV handlers: the neighbour's system name and time to live
*/
#include <string.h>
#include "lldp_tlv_handler_table.h"

char lldpNeighbourName[32];
uint16_t lldpNeighbourTtl;

static void LLDP_SystemName(const uint8_t *value, uint16_t length)
{
    if (length >= sizeof(lldpNeighbourName)) {
        length = sizeof(lldpNeighbourName) - 1u;
    }
    memcpy(lldpNeighbourName, value, length);
    lldpNeighbourName[length] = '\0';
}

static void LLDP_Ttl(const uint8_t *value, uint16_t length)
{
    if (length == 2u) {
        lldpNeighbourTtl = (uint16_t) ((value[0] << 8) | value[1]);
    }
}

const lldp_tlv_handler_t LLDP_TlvHandlers[] = {
    {LLDP_TLV_TTL, LLDP_Ttl},
    {LLDP_TLV_SYSTEM_NAME, LLDP_SystemName}
};

const uint8_t LLDP_TlvHandlersSize = sizeof(LLDP_TlvHandlers) / sizeof(LLDP_TlvHandlers[0]);
