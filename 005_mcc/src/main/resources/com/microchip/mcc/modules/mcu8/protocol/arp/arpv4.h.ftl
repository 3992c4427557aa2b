/**
  ARP for IPv4: a table of ${tokens.TableSize} addresses (ARP_TABLE_SIZE)
*/
#ifndef ARPV4_H
#define ARPV4_H

#include "tcpip_types.h"
#include "tcpip_config.h"

#define ARP_ENTRY_LIFETIME  600u    /* seconds an entry stays in the table */

void ARPV4_Init(void);
void ARPV4_Update(void);            /* once a second */
error_msg ARPV4_Packet(void);
error_msg ARPV4_Request(uint32_t ipAddress);
const mac48Address_t *ARPV4_Lookup(uint32_t ipAddress);

#endif /* ARPV4_H */
