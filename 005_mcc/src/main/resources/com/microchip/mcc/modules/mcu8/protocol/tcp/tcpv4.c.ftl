/**
  TCP over IPv4<#if ICMPkey == "enabled" && tokens.ICMP_port_unreach == "enabled">; a segment for a port without a socket is answered with ICMP port unreachable<#else>; a segment for a port without a socket is answered with a reset</#if>
*/
#include <string.h>
#include "tcpv4.h"
#include "ipv4.h"
#include "ethernet_driver.h"
#include "lfsr.h"
<#if ICMPkey == "enabled" && tokens.ICMP_port_unreach == "enabled">
#include "icmp.h"
</#if>

#define FIN 0x01u
#define SYN 0x02u
#define RST 0x04u
#define PSH 0x08u
#define ACK 0x10u

static tcpTCB_t *sockets;

void TCP_Init(void)
{
    sockets = NULL;
}

static error_msg TCP_Segment(uint32_t address, uint16_t localPort, uint16_t remotePort, uint32_t sequence,
        uint32_t acknowledge, uint8_t flags, uint16_t window, const uint8_t *data, uint16_t length)
{
    uint16_t start, checksum;
    error_msg result = IPV4_Start(address, TCP_TCPIP);

    if (result != SUCCESS) {
        return result;
    }
    start = ETH_GetWritePtr();
    ETH_Write16(localPort);
    ETH_Write16(remotePort);
    ETH_Write32(sequence);
    ETH_Write32(acknowledge);
    ETH_Write8(0x50u);              /* 20-byte header */
    ETH_Write8(flags);
    ETH_Write16(window);
    ETH_Write16(0);
    ETH_Write16(0);
    ETH_WriteBlock(data, length);
    checksum = htons(ETH_TxComputeChecksum(start, (uint16_t) (TCP_HEADER_LENGTH + length),
            IPV4_PseudoHeaderChecksum(ipdb_getAddress(), address, TCP_TCPIP, (uint16_t) (TCP_HEADER_LENGTH + length))));
    ETH_Insert(&checksum, 2, (uint16_t) (start + 16u));
    return IPV4_Send((uint16_t) (TCP_HEADER_LENGTH + length));
}

static error_msg TCP_SendFlags(tcpTCB_t *s, uint8_t flags, const uint8_t *data, uint16_t length)
{
    uint16_t window = (s->rxBuffer != NULL) ? (uint16_t) (s->rxSize - s->rxLength) : 0u;
    s->timer = TCP_RETRY_SECONDS;
    return TCP_Segment(s->remoteAddress, s->localPort, s->remotePort, s->sendUnacked, s->receiveNext,
            flags, window, data, length);
}

error_msg TCP_SocketInit(tcpTCB_t *socket)
{
    memset(socket, 0, sizeof(*socket));
    socket->state = CLOSED;
    socket->next = sockets;
    sockets = socket;
    return SUCCESS;
}

error_msg TCP_SocketRemove(tcpTCB_t *socket)
{
    for (tcpTCB_t **link = &sockets; *link != NULL; link = &(*link)->next) {
        if (*link == socket) {
            *link = socket->next;
            return SUCCESS;
        }
    }
    return ERROR;
}

tcp_fsm_states_t TCP_SocketPoll(const tcpTCB_t *socket)
{
    return socket->state;
}

error_msg TCP_Bind(tcpTCB_t *socket, uint16_t port)
{
    socket->localPort = port;
    socket->state = LISTEN;
    return SUCCESS;
}

error_msg TCP_Connect(tcpTCB_t *socket, uint32_t address, uint16_t port)
{
    socket->remoteAddress = address;
    socket->remotePort = port;
    if (socket->localPort == 0u) {
        socket->localPort = (uint16_t) (49152u + (lfsrNext() & 0x3FFFu));
    }
    socket->sendUnacked = lfsrNext();
    socket->sendNext = socket->sendUnacked + 1u;
    socket->retries = TCP_MAX_RETRIES;
    socket->state = SYN_SENT;
    return TCP_SendFlags(socket, SYN, NULL, 0);
}

error_msg TCP_Close(tcpTCB_t *socket)
{
    switch (socket->state) {
    case ESTABLISHED:
    case SYN_RECEIVED:
        socket->state = FIN_WAIT_1;
        break;
    case CLOSE_WAIT:
        socket->state = LAST_ACK;
        break;
    default:
        socket->state = CLOSED;
        return SUCCESS;
    }
    socket->sendNext = socket->sendUnacked + 1u;
    socket->retries = TCP_MAX_RETRIES;
    return TCP_SendFlags(socket, FIN | ACK, NULL, 0);
}

error_msg TCP_Send(tcpTCB_t *socket, const uint8_t *data, uint16_t length)
{
    if (socket->state != ESTABLISHED && socket->state != CLOSE_WAIT) {
        return ERROR;
    }
    if (socket->txLength != 0u) {
        return BUFFER_BUSY;
    }
    socket->txBuffer = data;
    socket->txLength = length;
    socket->sendNext = socket->sendUnacked + length;
    socket->retries = TCP_MAX_RETRIES;
    return TCP_SendFlags(socket, PSH | ACK, data, length);
}

bool TCP_SendDone(const tcpTCB_t *socket)
{
    return socket->txLength == 0u;
}

error_msg TCP_InsertRxBuffer(tcpTCB_t *socket, uint8_t *buffer, uint16_t size)
{
    socket->rxBuffer = buffer;
    socket->rxSize = size;
    socket->rxLength = 0;
    return SUCCESS;
}

uint16_t TCP_GetReceivedData(tcpTCB_t *socket)
{
    uint16_t length = socket->rxLength;
    socket->rxLength = 0;           /* the buffer is the application's again */
    return length;
}

void TCP_Update(void)
{
    for (tcpTCB_t *s = sockets; s != NULL; s = s->next) {
        if (s->timer == 0u || --s->timer != 0u) {
            continue;
        }
        if (s->state == TIME_WAIT) {
            s->state = CLOSED;
        } else if (s->retries == 0u) {
            s->state = CLOSED;      /* no answer */
        } else {
            s->retries--;
            switch (s->state) {
            case SYN_SENT:      TCP_SendFlags(s, SYN, NULL, 0); break;
            case SYN_RECEIVED:  TCP_SendFlags(s, SYN | ACK, NULL, 0); break;
            case FIN_WAIT_1:
            case LAST_ACK:      TCP_SendFlags(s, FIN | ACK, NULL, 0); break;
            default:
                if (s->txLength != 0u) {
                    TCP_SendFlags(s, PSH | ACK, s->txBuffer, s->txLength);
                }
                break;
            }
        }
    }
}

error_msg TCP_Receive(const ipv4Header_t *header, uint16_t length)
{
    uint16_t start = ETH_GetReadPtr();
    uint16_t sourcePort, destinationPort, dataLength;
    uint32_t sequence, acknowledge;
    uint8_t flags, headerLength;
    tcpTCB_t *s;

    if (ETH_RxComputeChecksum(length, IPV4_PseudoHeaderChecksum(header->srcIpAddress, header->dstIpAddress, TCP_TCPIP, length)) != 0u) {
        return TCP_CHECKSUM_FAILS;
    }
    ETH_SetReadPtr(start);
    sourcePort = ETH_Read16();
    destinationPort = ETH_Read16();
    sequence = ETH_Read32();
    acknowledge = ETH_Read32();
    headerLength = (uint8_t) ((ETH_Read8() >> 4) * 4u);
    flags = ETH_Read8();
    ETH_SetReadPtr((uint16_t) (start + headerLength));
    dataLength = (uint16_t) (length - headerLength);

    for (s = sockets; s != NULL; s = s->next) {
        if (s->localPort == destinationPort && (s->state == LISTEN
                || (s->remotePort == sourcePort && s->remoteAddress == header->srcIpAddress))) {
            break;
        }
    }
    if (s == NULL || s->state == CLOSED) {
        if (flags & RST) {
            return SUCCESS;
        }
<#if ICMPkey == "enabled" && tokens.ICMP_port_unreach == "enabled">
        ETH_SetReadPtr(start);
        return ICMP_PortUnreachable(header, length);
<#else>
        return TCP_Segment(header->srcIpAddress, destinationPort, sourcePort, acknowledge,
                sequence + dataLength + ((flags & SYN) ? 1u : 0u), RST | ACK, 0, NULL, 0);
</#if>
    }
    if (flags & RST) {
        s->state = (s->state == SYN_RECEIVED) ? LISTEN : CLOSED;
        return SUCCESS;
    }
    if ((flags & ACK) && acknowledge == s->sendNext) {
        s->sendUnacked = s->sendNext;   /* everything sent is acknowledged */
        s->txLength = 0;
        s->timer = 0;
    }
    switch (s->state) {
    case LISTEN:
        if (flags & SYN) {
            s->remoteAddress = header->srcIpAddress;
            s->remotePort = sourcePort;
            s->receiveNext = sequence + 1u;
            s->sendUnacked = lfsrNext();
            s->sendNext = s->sendUnacked + 1u;
            s->retries = TCP_MAX_RETRIES;
            s->state = SYN_RECEIVED;
            return TCP_SendFlags(s, SYN | ACK, NULL, 0);
        }
        return SUCCESS;
    case SYN_SENT:
        if ((flags & (SYN | ACK)) == (SYN | ACK) && s->txLength == 0u && s->sendUnacked == s->sendNext) {
            s->receiveNext = sequence + 1u;
            s->state = ESTABLISHED;
            return TCP_SendFlags(s, ACK, NULL, 0);
        }
        return SUCCESS;
    case SYN_RECEIVED:
        if (s->sendUnacked == s->sendNext) {
            s->state = ESTABLISHED;
        }
        break;
    case FIN_WAIT_1:
        if (s->sendUnacked == s->sendNext) {
            s->state = FIN_WAIT_2;
        }
        break;
    case CLOSING:
        if (s->sendUnacked == s->sendNext) {
            s->state = TIME_WAIT;
            s->timer = 2u;
        }
        return SUCCESS;
    case LAST_ACK:
        if (s->sendUnacked == s->sendNext) {
            s->state = CLOSED;
        }
        return SUCCESS;
    default:
        break;
    }
    if (dataLength > 0u && sequence == s->receiveNext && s->rxBuffer != NULL) {
        uint16_t room = (uint16_t) (s->rxSize - s->rxLength);
        uint16_t taken = ETH_ReadBlock(&s->rxBuffer[s->rxLength], (dataLength < room) ? dataLength : room);
        s->rxLength += taken;
        s->receiveNext += taken;
    }
    if (flags & FIN) {
        s->receiveNext++;
        if (s->state == ESTABLISHED) {
            s->state = CLOSE_WAIT;
        } else if (s->state == FIN_WAIT_1) {
            s->state = CLOSING;
        } else if (s->state == FIN_WAIT_2) {
            s->state = TIME_WAIT;
            s->timer = 2u;
        }
    }
    if (dataLength > 0u || (flags & FIN)) {
        uint8_t timer = s->timer;
        error_msg result = TCP_Segment(s->remoteAddress, s->localPort, s->remotePort, s->sendNext, s->receiveNext,
                ACK, (s->rxBuffer != NULL) ? (uint16_t) (s->rxSize - s->rxLength) : 0u, NULL, 0);
        s->timer = timer;
        return result;
    }
    return SUCCESS;
}
