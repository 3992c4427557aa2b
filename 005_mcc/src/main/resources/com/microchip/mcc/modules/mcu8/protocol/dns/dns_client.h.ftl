/**
  DNS client: resolves host names to IPv4 addresses through the DNS servers of ipdb
*/
#ifndef DNS_CLIENT_H
#define DNS_CLIENT_H

#include "tcpip_types.h"

#define DNS_SERVER_PORT     53u
#define DNS_LOCAL_PORT      65533u
#define DNS_CACHE_SIZE      4u
#define DNS_MAX_NAME        32u

void DNS_Init(void);
error_msg DNS_Query(const char *name);
uint32_t DNS_Lookup(const char *name);      /* 0 while not resolved */
void DNS_Handler(int16_t length);           /* UDP port DNS_LOCAL_PORT */

#endif /* DNS_CLIENT_H */
