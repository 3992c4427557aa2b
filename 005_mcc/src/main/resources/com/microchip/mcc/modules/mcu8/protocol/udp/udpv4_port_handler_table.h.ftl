/**
  UDP ports and their handlers
*/
#ifndef UDPV4_PORT_HANDLER_TABLE_H
#define UDPV4_PORT_HANDLER_TABLE_H

#include "udpv4.h"

extern const udp_handler_t UDP_CallBackTable[];
extern const uint8_t UDP_CallBackTableSize;

#endif /* UDPV4_PORT_HANDLER_TABLE_H */
