/**
  TFTP client (RFC 1350, read requests) on source port ${tokens.SourcePort} (TFTP_SOURCE_PORT)
*/
#ifndef TFTP_H
#define TFTP_H

#include "tcpip_types.h"
#include "tcpip_config.h"

#define TFTP_SERVER_PORT    69u
#define TFTP_BLOCK_SIZE     512u

typedef enum { TFTP_IDLE, TFTP_BUSY, TFTP_DONE, TFTP_FAILED } tftpState_t;

error_msg TFTP_Get(uint32_t server, const char *fileName);
tftpState_t TFTP_State(void);
void TFTP_Handler(int16_t length);      /* UDP port TFTP_SOURCE_PORT */

#endif /* TFTP_H */
