/**
  Log messages to a syslog server (RFC 3164) over UDP
*/
#include <string.h>
#include "log_syslog.h"
#include "tcpip_config.h"
#if TCPIP_UDP
#include "udpv4.h"
#endif

static uint32_t syslogServer;

void logSyslogSetServer(uint32_t ipAddress)
{
    syslogServer = ipAddress;
}

void logSyslog(const char *message, logPriority_t priority)
{
#if TCPIP_UDP
    uint8_t pri = (uint8_t) (SYSLOG_FACILITY * 8u + (uint8_t) priority);
    char header[6] = { '<', 0, 0, 0, '>', 0 };
    uint8_t n = 1;

    if (syslogServer == 0u) {
        return;
    }
    if (pri >= 100u) {
        header[n++] = (char) ('0' + pri / 100u);
    }
    header[n++] = (char) ('0' + (pri / 10u) % 10u);
    header[n++] = (char) ('0' + pri % 10u);
    header[n++] = '>';
    if (UDP_Start(syslogServer, SYSLOG_PORT, SYSLOG_PORT) == SUCCESS) {
        UDP_WriteBlock(header, n);
        UDP_WriteBlock(message, (uint16_t) strlen(message));
        UDP_Send();
    }
#else
    (void) message;
    (void) priority;
#endif
}
