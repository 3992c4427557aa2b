/**
  LIN Slave Driver

  Checksum: <#if tokens.checksumSetting == "Enhanced">enhanced (protected identifier and data)<#else>classic (data only)</#if>;
  the diagnostic frames 0x3C and 0x3D always use the classic checksum.
*/
#include <string.h>
#include "lin_slave.h"
#include "../${uartFunctions.uartheader}"

static lin_cmd_packet_t *scheduleTable;
static uint8_t scheduleLength;
static void (*LIN_processData)(void);
static lin_state_t state = LIN_IDLE;
static volatile uint16_t timeoutCount;
static volatile bool timeoutExpired;
static lin_cmd_packet_t *active;
static uint8_t pid;
static uint8_t rxBuffer[LIN_MAX_DATA_LENGTH + 1u];
static uint8_t rxCount;
static uint8_t lastCmd;
static uint8_t lastData[LIN_MAX_DATA_LENGTH];

void LIN_init(uint8_t tableLength, lin_cmd_packet_t * const table, void (*processData)(void))
{
    scheduleTable = table;
    scheduleLength = tableLength;
    LIN_processData = processData;
    state = LIN_IDLE;
}

uint8_t LIN_calcParity(uint8_t id)
{
    uint8_t p0 = ((id >> 0) ^ (id >> 1) ^ (id >> 2) ^ (id >> 4)) & 0x01u;
    uint8_t p1 = (uint8_t) (~((id >> 1) ^ (id >> 3) ^ (id >> 4) ^ (id >> 5))) & 0x01u;
    return (uint8_t) ((id & 0x3Fu) | (uint8_t) (p0 << 6) | (uint8_t) (p1 << 7));
}

uint8_t LIN_getChecksum(uint8_t length, uint8_t pid, const uint8_t *data)
{
    uint16_t sum = 0;
    uint8_t id = pid & 0x3Fu;
    if (LIN_CHECKSUM_TYPE == LIN_ENHANCED_CHECKSUM && id != 0x3Cu && id != 0x3Du) {
        sum = pid;
    }
    for (uint8_t i = 0; i < length; i++) {
        sum += data[i];
        if (sum > 0xFFu) {
            sum -= 0xFFu;   /* add the carry back in */
        }
    }
    return (uint8_t) ~sum;
}

uint8_t LIN_getPacket(uint8_t *data)
{
    memcpy(data, lastData, LIN_MAX_DATA_LENGTH);
    return lastCmd;
}

void LIN_timerHandler(void)
{
    if (timeoutCount > 0u && --timeoutCount == 0u) {
        timeoutExpired = true;
    }
}

static void LIN_restartTimeout(void)
{
    timeoutExpired = false;
    timeoutCount = LIN_RX_TIMEOUT_MS;
}

static lin_cmd_packet_t *LIN_find(uint8_t id)
{
    for (uint8_t i = 0; i < scheduleLength; i++) {
        if (scheduleTable[i].cmd == id) {
            return &scheduleTable[i];
        }
    }
    return NULL;
}

lin_state_t LIN_handler(void)
{
    uint8_t byte;

    if (state != LIN_IDLE && state != LIN_TX_IP && timeoutExpired) {
        state = LIN_IDLE;       /* the frame stopped half-way */
    }
    switch (state) {
    case LIN_IDLE:
    case LIN_RX_BREAK:
        if (${uartFunctions.DataReady}()) {
            bool framingError = ${uartFunctions.FERR};
            byte = ${uartFunctions.Read}();
            if (byte == 0x00u && framingError) {
                LIN_restartTimeout();
                state = LIN_RX_SYNC;    /* a break reads as 0x00 with a framing error */
            }
        }
        break;
    case LIN_RX_SYNC:
        if (${uartFunctions.DataReady}()) {
            state = (${uartFunctions.Read}() == LIN_SYNC_BYTE) ? LIN_RX_PID : LIN_IDLE;
            LIN_restartTimeout();
        }
        break;
    case LIN_RX_PID:
        if (${uartFunctions.DataReady}()) {
            pid = ${uartFunctions.Read}();
            active = LIN_find(pid & 0x3Fu);
            if (active == NULL || LIN_calcParity(pid & 0x3Fu) != pid) {
                state = LIN_IDLE;       /* not ours, or a parity error */
            } else if (active->type == TRANSMIT) {
                for (uint8_t i = 0; i < active->length; i++) {
                    ${uartFunctions.Write}(active->data[i]);
                }
                ${uartFunctions.Write}(LIN_getChecksum(active->length, pid, active->data));
                state = LIN_TX_IP;
            } else {
                rxCount = 0;
                LIN_restartTimeout();
                state = LIN_RX_DATA;
            }
        }
        break;
    case LIN_RX_DATA:
        while (${uartFunctions.DataReady}() && rxCount <= active->length) {
            rxBuffer[rxCount++] = ${uartFunctions.Read}();
            LIN_restartTimeout();
        }
        if (rxCount > active->length) {
            timeoutCount = 0;
            if (rxBuffer[active->length] == LIN_getChecksum(active->length, pid, rxBuffer)) {
                memcpy(active->data, rxBuffer, active->length);
                memset(lastData, 0, LIN_MAX_DATA_LENGTH);
                memcpy(lastData, rxBuffer, active->length);
                lastCmd = active->cmd;
                state = LIN_RX_RDY;
            } else {
                state = LIN_ERROR;
            }
        }
        break;
    case LIN_RX_RDY:
        if (LIN_processData) {
            LIN_processData();
        }
        state = LIN_IDLE;
        break;
    case LIN_TX_IP:
        if (${uartFunctions.TransmitDone}()) {
            while (${uartFunctions.DataReady}()) {
                (void) ${uartFunctions.Read}();   /* drop the echo of the answer */
            }
            state = LIN_IDLE;
        }
        break;
    default:
        state = LIN_IDLE;
        break;
    }
    return state;
}
