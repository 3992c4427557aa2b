/**
  TCP over IPv4: sockets (tcpTCB_t) the application owns and polls
*/
#ifndef TCPV4_H
#define TCPV4_H

#include "tcpip_types.h"

#define TCP_HEADER_LENGTH   20u
#define TCP_MAX_RETRIES     3u
#define TCP_RETRY_SECONDS   2u

typedef enum {
    CLOSED, LISTEN, SYN_SENT, SYN_RECEIVED, ESTABLISHED,
    FIN_WAIT_1, FIN_WAIT_2, CLOSE_WAIT, CLOSING, LAST_ACK, TIME_WAIT
} tcp_fsm_states_t;

typedef struct tcpTCB {
    tcp_fsm_states_t state;
    uint16_t localPort;
    uint16_t remotePort;
    uint32_t remoteAddress;
    uint32_t sendUnacked;       /* first byte not acknowledged */
    uint32_t sendNext;
    uint32_t receiveNext;
    uint8_t *rxBuffer;
    uint16_t rxSize;
    uint16_t rxLength;
    const uint8_t *txBuffer;
    uint16_t txLength;
    uint8_t timer;
    uint8_t retries;
    struct tcpTCB *next;
} tcpTCB_t;

void TCP_Init(void);
void TCP_Update(void);          /* once a second: retransmissions and time-outs */
error_msg TCP_Receive(const ipv4Header_t *header, uint16_t length);

error_msg TCP_SocketInit(tcpTCB_t *socket);
error_msg TCP_SocketRemove(tcpTCB_t *socket);
tcp_fsm_states_t TCP_SocketPoll(const tcpTCB_t *socket);
error_msg TCP_Bind(tcpTCB_t *socket, uint16_t port);    /* listen on the port */
error_msg TCP_Connect(tcpTCB_t *socket, uint32_t address, uint16_t port);
error_msg TCP_Close(tcpTCB_t *socket);
error_msg TCP_Send(tcpTCB_t *socket, const uint8_t *data, uint16_t length);
bool TCP_SendDone(const tcpTCB_t *socket);
error_msg TCP_InsertRxBuffer(tcpTCB_t *socket, uint8_t *buffer, uint16_t size);
uint16_t TCP_GetReceivedData(tcpTCB_t *socket);

#endif /* TCPV4_H */
