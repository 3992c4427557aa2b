/**
  LLDP TLV types and the functions that take them from a received LLDPDU
*/
#ifndef LLDP_TLV_HANDLER_TABLE_H
#define LLDP_TLV_HANDLER_TABLE_H

#include <stdint.h>

#define LLDP_TLV_END            0u
#define LLDP_TLV_CHASSIS_ID     1u
#define LLDP_TLV_PORT_ID        2u
#define LLDP_TLV_TTL            3u
#define LLDP_TLV_SYSTEM_NAME    5u

typedef void (*lldpTlvHandler_t)(const uint8_t *value, uint16_t length);

typedef struct {
    uint8_t type;
    lldpTlvHandler_t handler;
} lldp_tlv_handler_t;

extern const lldp_tlv_handler_t LLDP_TlvHandlers[];
extern const uint8_t LLDP_TlvHandlersSize;

extern char lldpNeighbourName[32];
extern uint16_t lldpNeighbourTtl;

#endif /* LLDP_TLV_HANDLER_TABLE_H */
