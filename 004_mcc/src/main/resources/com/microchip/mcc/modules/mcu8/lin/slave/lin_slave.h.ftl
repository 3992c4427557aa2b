/**
  LIN Slave Driver API Header File

  The slave waits for a header (break, sync, protected identifier). For a frame it transmits it
  answers with its data and checksum; for a frame it receives it reads the data and checksum.
  LIN_timerHandler() must run every LIN_TICK_MS milliseconds.
*/
#ifndef LIN_SLAVE_H
#define LIN_SLAVE_H

#include <stdint.h>
#include <stdbool.h>

#define LIN_CLASSIC_CHECKSUM    0u
#define LIN_ENHANCED_CHECKSUM   1u
#define LIN_CHECKSUM_TYPE       <#if tokens.checksumSetting == "Enhanced">LIN_ENHANCED_CHECKSUM<#else>LIN_CLASSIC_CHECKSUM</#if>
#define LIN_MAX_DATA_LENGTH     8u
#define LIN_TICK_MS             1u
#define LIN_SYNC_BYTE           0x55u
#define LIN_RX_TIMEOUT_MS       10u     /* longest gap allowed inside a frame */

typedef enum {
    TRANSMIT,
    RECEIVE
} lin_packet_type_t;

typedef enum {
    LIN_IDLE,
    LIN_RX_BREAK,
    LIN_RX_SYNC,
    LIN_RX_PID,
    LIN_RX_DATA,
    LIN_RX_RDY,
    LIN_TX_IP,
    LIN_ERROR
} lin_state_t;

typedef struct {
    uint8_t cmd;                /* frame identifier (0x00..0x3F) */
    lin_packet_type_t type;     /* TRANSMIT: this slave answers, RECEIVE: this slave listens */
    uint8_t length;             /* data bytes, 1..8 */
    uint8_t *data;
} lin_cmd_packet_t;

void LIN_init(uint8_t tableLength, lin_cmd_packet_t * const table, void (*processData)(void));
uint8_t LIN_getPacket(uint8_t *data);
lin_state_t LIN_handler(void);
void LIN_timerHandler(void);
uint8_t LIN_calcParity(uint8_t id);
uint8_t LIN_getChecksum(uint8_t length, uint8_t pid, const uint8_t *data);

#endif /* LIN_SLAVE_H */
