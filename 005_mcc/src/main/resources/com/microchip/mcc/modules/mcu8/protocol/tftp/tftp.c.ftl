/**
  TFTP client: gets a file block by block and hands each block to the file's handler
*/
#include <string.h>
#include "tftp.h"
#include "tftp_handler_table.h"
#include "udpv4.h"

#define TFTP_RRQ    1u
#define TFTP_DATA   3u
#define TFTP_ACK    4u
#define TFTP_ERROR  5u

static const tftp_handler_t handlers[] = TFTP_HANDLER_TABLE;
static tftpDataHandler_t handler;
static tftpState_t state = TFTP_IDLE;
static uint16_t expectedBlock;
static uint8_t block[TFTP_BLOCK_SIZE];

void TFTP_DefaultHandler(uint16_t blockNumber, const uint8_t *data, uint16_t length)
{
    (void) blockNumber;
    (void) data;
    (void) length;
}

error_msg TFTP_Get(uint32_t server, const char *fileName)
{
    handler = TFTP_DefaultHandler;
    for (uint8_t i = 0; i < sizeof(handlers) / sizeof(handlers[0]); i++) {
        if (handlers[i].fileName == NULL || strcmp(handlers[i].fileName, fileName) == 0) {
            handler = handlers[i].handler;
            break;
        }
    }
    if (UDP_Start(server, TFTP_SOURCE_PORT, TFTP_SERVER_PORT) != SUCCESS) {
        return MAC_NOT_FOUND;
    }
    UDP_Write16(TFTP_RRQ);
    UDP_WriteBlock(fileName, (uint16_t) (strlen(fileName) + 1u));
    UDP_WriteBlock("octet", 6);
    expectedBlock = 1;
    state = TFTP_BUSY;
    return UDP_Send();
}

tftpState_t TFTP_State(void)
{
    return state;
}

void TFTP_Handler(int16_t length)
{
    uint16_t opcode = UDP_Read16();
    uint16_t number = UDP_Read16();
    uint16_t dataLength = (uint16_t) (length - 4);

    if (state != TFTP_BUSY) {
        return;
    }
    if (opcode == TFTP_ERROR) {
        state = TFTP_FAILED;
        return;
    }
    if (opcode != TFTP_DATA) {
        return;
    }
    if (number == expectedBlock) {
        dataLength = UDP_ReadBlock(block, (dataLength > TFTP_BLOCK_SIZE) ? TFTP_BLOCK_SIZE : dataLength);
        handler(number, block, dataLength);
        expectedBlock++;
        if (dataLength < TFTP_BLOCK_SIZE) {
            state = TFTP_DONE;      /* a short block is the last one */
        }
    }
    if (UDP_Start(UDP_GetSrcIP(), TFTP_SOURCE_PORT, UDP_GetSrcPort()) == SUCCESS) {
        UDP_Write16(TFTP_ACK);
        UDP_Write16(number);
        UDP_Send();
    }
}
