/**
  NTP client: sets the seconds clock (rtcc) from a time server
*/
#ifndef NTP_H
#define NTP_H

#include "tcpip_types.h"

#define NTP_SERVER_PORT     123u
#define NTP_LOCAL_PORT      123u
#define NTP_POLL_SECONDS    600u
#define NTP_UNIX_OFFSET     2208988800ul    /* seconds from 1900 to 1970 */

void NTP_SetServer(uint32_t server);
void NTP_Manage(void);              /* once a second */
void NTP_Request(void);
void NTP_Handler(int16_t length);   /* UDP port NTP_LOCAL_PORT */

#endif /* NTP_H */
