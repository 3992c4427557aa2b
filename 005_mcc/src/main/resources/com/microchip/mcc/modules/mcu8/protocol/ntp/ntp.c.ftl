/**
  NTP client (SNTP, RFC 4330)
*/
#include "ntp.h"
#include "udpv4.h"
#include "ip_database.h"
#include "rtcc.h"

static uint16_t pollTimer = 1;

void NTP_SetServer(uint32_t server)
{
    ipdb.ntpServer = server;
    pollTimer = 1;
}

void NTP_Request(void)
{
    if (ipdb.ntpServer == 0u || UDP_Start(ipdb.ntpServer, NTP_LOCAL_PORT, NTP_SERVER_PORT) != SUCCESS) {
        return;
    }
    UDP_Write8(0x23u);              /* version 4, client */
    for (uint8_t i = 1; i < 48u; i++) {
        UDP_Write8(0);
    }
    UDP_Send();
}

void NTP_Manage(void)
{
    if (--pollTimer == 0u) {
        pollTimer = NTP_POLL_SECONDS;
        NTP_Request();
    }
}

void NTP_Handler(int16_t length)
{
    uint32_t seconds;

    if (length < 48 || (UDP_Read8() & 0x07u) != 4u) {  /* mode 4: server */
        return;
    }
    for (uint8_t i = 1; i < 40u; i++) {
        UDP_Read8();
    }
    seconds = UDP_Read32();         /* transmit timestamp */
    rtcc_set_time(seconds - NTP_UNIX_OFFSET);
}
