/**
  DHCP client (host name "${NewDHCPName!""}", DHCP_HOST_NAME)
*/
#ifndef DHCP_CLIENT_H
#define DHCP_CLIENT_H

#include "tcpip_types.h"
#include "tcpip_config.h"

#define DHCP_CLIENT_PORT    68u
#define DHCP_SERVER_PORT    67u
#define DHCP_RETRY_SECONDS  4u

void DHCP_Manage(void);             /* once a second */
void DHCP_Handler(int16_t length);  /* UDP port 68 */
bool DHCP_Bound(void);

#endif /* DHCP_CLIENT_H */
