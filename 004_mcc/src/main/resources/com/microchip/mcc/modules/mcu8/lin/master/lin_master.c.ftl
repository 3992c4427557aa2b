/**
  LIN Master Driver

  Checksum: <#if tokens.checksumSetting == "Enhanced">enhanced (protected identifier and data)<#else>classic (data only)</#if>;
  the diagnostic frames 0x3C and 0x3D always use the classic checksum.
*/
#include <string.h>
#include "lin_master.h"
#include "../${uartFunctions.uartheader}"

static lin_cmd_packet_t *scheduleTable;
static uint8_t scheduleLength;
static void (*LIN_processData)(void);
static uint16_t periodCount[64];
static volatile uint16_t timeoutCount;
static volatile bool timeoutExpired;
static int8_t queuedIndex = -1;
static int8_t activeIndex = -1;
static lin_state_t state = LIN_IDLE;
static uint8_t rxBuffer[LIN_HEADER_ECHO_LENGTH + LIN_MAX_DATA_LENGTH + 1u];
static uint8_t rxCount;
static uint8_t lastCmd;
static uint8_t lastData[LIN_MAX_DATA_LENGTH];

static int8_t LIN_findIndex(uint8_t cmd)
{
    for (uint8_t i = 0; i < scheduleLength; i++) {
        if (scheduleTable[i].cmd == cmd) {
            return (int8_t) i;
        }
    }
    return -1;
}

void LIN_init(uint8_t tableLength, lin_cmd_packet_t * const table, void (*processData)(void))
{
    scheduleTable = table;
    scheduleLength = tableLength;
    LIN_processData = processData;
    for (uint8_t i = 0; i < tableLength; i++) {
        periodCount[i] = table[i].period;
    }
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

void LIN_queuePacket(uint8_t cmd)
{
    queuedIndex = LIN_findIndex(cmd);
}

uint8_t LIN_getPacket(uint8_t *data)
{
    memcpy(data, lastData, LIN_MAX_DATA_LENGTH);
    return lastCmd;
}

void LIN_timerHandler(void)
{
    for (uint8_t i = 0; i < scheduleLength; i++) {
        if (scheduleTable[i].period > 0u && periodCount[i] > 0u) {
            periodCount[i]--;
        }
    }
    if (timeoutCount > 0u && --timeoutCount == 0u) {
        timeoutExpired = true;
    }
}

static void LIN_sendHeader(uint8_t pid)
{
    ${uartFunctions.SENDB} = 1;         /* the next write goes out after a break */
    ${uartFunctions.Write}(LIN_SYNC_BYTE);
    ${uartFunctions.Write}(pid);
}

static void LIN_startFrame(int8_t index)
{
    lin_cmd_packet_t *packet = &scheduleTable[index];
    uint8_t pid = LIN_calcParity(packet->cmd);

    while (${uartFunctions.DataReady}()) {
        (void) ${uartFunctions.Read}();   /* drop what is left on the bus */
    }
    activeIndex = index;
    LIN_sendHeader(pid);
    if (packet->type == TRANSMIT) {
        for (uint8_t i = 0; i < packet->length; i++) {
            ${uartFunctions.Write}(packet->data[i]);
        }
        ${uartFunctions.Write}(LIN_getChecksum(packet->length, pid, packet->data));
        state = LIN_TX_IP;
    } else {
        rxCount = 0;
        timeoutExpired = false;
        timeoutCount = packet->timeout;
        state = LIN_RX_IP;
    }
}

lin_state_t LIN_handler(void)
{
    lin_cmd_packet_t *packet;

    switch (state) {
    case LIN_IDLE:
        if (queuedIndex >= 0) {
            LIN_startFrame(queuedIndex);
            queuedIndex = -1;
            break;
        }
        for (uint8_t i = 0; i < scheduleLength; i++) {
            if (scheduleTable[i].period > 0u && periodCount[i] == 0u) {
                periodCount[i] = scheduleTable[i].period;
                LIN_startFrame((int8_t) i);
                break;
            }
        }
        break;
    case LIN_TX_IP:
        if (${uartFunctions.TransmitDone}()) {
            state = LIN_IDLE;
        }
        break;
    case LIN_RX_IP:
        packet = &scheduleTable[activeIndex];
        while (${uartFunctions.DataReady}() && rxCount < sizeof(rxBuffer)) {
            rxBuffer[rxCount++] = ${uartFunctions.Read}();
        }
        if (rxCount >= LIN_HEADER_ECHO_LENGTH + packet->length + 1u) {
            uint8_t *data = &rxBuffer[LIN_HEADER_ECHO_LENGTH];
            timeoutCount = 0;
            if (data[packet->length] == LIN_getChecksum(packet->length, LIN_calcParity(packet->cmd), data)) {
                memcpy(packet->data, data, packet->length);
                memset(lastData, 0, LIN_MAX_DATA_LENGTH);
                memcpy(lastData, data, packet->length);
                lastCmd = packet->cmd;
                state = LIN_RX_RDY;
            } else {
                state = LIN_RX_ERROR;
            }
        } else if (timeoutExpired) {
            state = LIN_RX_ERROR;
        }
        break;
    case LIN_RX_RDY:
        if (LIN_processData) {
            LIN_processData();
        }
        state = LIN_IDLE;
        break;
    default:
        state = LIN_IDLE;
        break;
    }
    return state;
}
