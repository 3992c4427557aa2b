/**
  LLDP: an LLDPDU every LLDP_TX_INTERVAL seconds to the nearest-bridge group address
*/
#include <string.h>
#include "lldp.h"
#include "lldp_tlv_handler_table.h"
#include "ethernet_driver.h"

static const mac48Address_t lldpMulticast = {{0x01, 0x80, 0xC2, 0x00, 0x00, 0x0E}};
static uint16_t txTimer;

static void LLDP_WriteTlv(uint8_t type, uint16_t length)
{
    ETH_Write16((uint16_t) (((uint16_t) type << 9) | length));
}

void LLDP_Init(void)
{
    txTimer = 1;
}

error_msg LLDP_Send(void)
{
    ETH_WriteStart(&lldpMulticast, ETHERTYPE_LLDP);
    LLDP_WriteTlv(LLDP_TLV_CHASSIS_ID, 7);
    ETH_Write8(4);                  /* MAC address */
    ETH_WriteBlock(ETH_GetMAC()->mac, 6);
    LLDP_WriteTlv(LLDP_TLV_PORT_ID, 7);
    ETH_Write8(3);                  /* MAC address */
    ETH_WriteBlock(ETH_GetMAC()->mac, 6);
    LLDP_WriteTlv(LLDP_TLV_TTL, 2);
    ETH_Write16(LLDP_TTL);
    LLDP_WriteTlv(LLDP_TLV_SYSTEM_NAME, (uint16_t) strlen(LLDP_SYSTEM_NAME));
    ETH_WriteBlock(LLDP_SYSTEM_NAME, (uint16_t) strlen(LLDP_SYSTEM_NAME));
    LLDP_WriteTlv(LLDP_TLV_END, 0);
    return ETH_Send();
}

void LLDP_Manage(void)
{
    if (--txTimer == 0u) {
        txTimer = LLDP_TX_INTERVAL;
        LLDP_Send();
    }
}

error_msg LLDP_Packet(void)
{
    uint8_t value[64];

    for (;;) {
        uint16_t header = ETH_Read16();
        uint8_t type = (uint8_t) (header >> 9);
        uint16_t length = header & 0x01FFu;
        uint16_t taken;

        if (type == LLDP_TLV_END) {
            return SUCCESS;
        }
        taken = ETH_ReadBlock(value, (length > sizeof(value)) ? sizeof(value) : length);
        ETH_Dump((uint16_t) (length - taken));
        if (taken == 0u && length != 0u) {
            return ERROR;           /* ran past the frame */
        }
        for (uint8_t i = 0; i < LLDP_TlvHandlersSize; i++) {
            if (LLDP_TlvHandlers[i].type == type) {
                LLDP_TlvHandlers[i].handler(value, taken);
            }
        }
    }
}
