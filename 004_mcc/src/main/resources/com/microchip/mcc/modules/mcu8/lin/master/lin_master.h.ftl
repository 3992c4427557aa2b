/**
  LIN Master Driver API Header File

  Break, sync and protected identifier are sent by the master; a TRANSMIT frame carries the
  master's data and checksum, a RECEIVE frame is answered by a slave within its timeout.
  LIN_timerHandler() must run every LIN_TICK_MS milliseconds.
*/
#ifndef LIN_MASTER_H
#define LIN_MASTER_H

#include <stdint.h>
#include <stdbool.h>

#define LIN_CLASSIC_CHECKSUM    0u
#define LIN_ENHANCED_CHECKSUM   1u
#define LIN_CHECKSUM_TYPE       <#if tokens.checksumSetting == "Enhanced">LIN_ENHANCED_CHECKSUM<#else>LIN_CLASSIC_CHECKSUM</#if>
#define LIN_MAX_DATA_LENGTH     8u
#define LIN_TICK_MS             1u
#define LIN_SYNC_BYTE           0x55u
#define LIN_HEADER_ECHO_LENGTH  3u  /* break, sync and PID come back on the single-wire bus */

typedef enum {
    TRANSMIT,
    RECEIVE
} lin_packet_type_t;

typedef enum {
    LIN_IDLE,
    LIN_TX_IP,
    LIN_RX_IP,
    LIN_RX_RDY,
    LIN_RX_ERROR
} lin_state_t;

typedef struct {
    uint8_t cmd;                /* frame identifier (0x00..0x3F) */
    lin_packet_type_t type;
    uint8_t length;             /* data bytes, 1..8 */
    uint16_t timeout;           /* ms a slave has to answer a RECEIVE frame */
    uint16_t period;            /* ms between two sends of a TRANSMIT frame, 0 = on request only */
    uint8_t *data;
} lin_cmd_packet_t;

void LIN_init(uint8_t tableLength, lin_cmd_packet_t * const table, void (*processData)(void));
void LIN_queuePacket(uint8_t cmd);
uint8_t LIN_getPacket(uint8_t *data);
lin_state_t LIN_handler(void);
void LIN_timerHandler(void);
uint8_t LIN_calcParity(uint8_t id);
uint8_t LIN_getChecksum(uint8_t length, uint8_t pid, const uint8_t *data);

#endif /* LIN_MASTER_H */
