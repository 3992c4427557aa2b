/**
  Files the TFTP client gets, each with the function that takes its data blocks
*/
#ifndef TFTP_HANDLER_TABLE_H
#define TFTP_HANDLER_TABLE_H

#include <stdint.h>

typedef void (*tftpDataHandler_t)(uint16_t block, const uint8_t *data, uint16_t length);

typedef struct {
    const char *fileName;
    tftpDataHandler_t handler;
} tftp_handler_t;

void TFTP_DefaultHandler(uint16_t block, const uint8_t *data, uint16_t length);

#define TFTP_HANDLER_TABLE { {NULL, TFTP_DefaultHandler} }    /* NULL: any file */

#endif /* TFTP_HANDLER_TABLE_H */
