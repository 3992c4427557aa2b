/**
  TCP/IP Lite network: start-up and the packet loop
*/
#ifndef NETWORK_H
#define NETWORK_H

#include "tcpip_types.h"
#include "tcpip_config.h"

void Network_Init(void);
void Network_Manage(void);      /* call from the main while loop */
void Network_Read(void);
void Network_WaitForLink(void);

#endif /* NETWORK_H */
