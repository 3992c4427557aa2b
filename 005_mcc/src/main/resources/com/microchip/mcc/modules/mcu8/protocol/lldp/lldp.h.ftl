/**
  LLDP (IEEE 802.1AB): announces this station and reads what its neighbour announces
*/
#ifndef LLDP_H
#define LLDP_H

#include "tcpip_types.h"

#define LLDP_TX_INTERVAL    30u     /* seconds */
#define LLDP_TTL            120u    /* seconds */
#define LLDP_SYSTEM_NAME    "TCP/IP Lite"

void LLDP_Init(void);
void LLDP_Manage(void);         /* once a second */
error_msg LLDP_Packet(void);
error_msg LLDP_Send(void);

#endif /* LLDP_H */
