#ifndef LOG_SYSLOG_H
#define LOG_SYSLOG_H

#include <stdint.h>
#include "log.h"

#define SYSLOG_PORT     514u
#define SYSLOG_FACILITY 16u     /* local use 0 */

void logSyslogSetServer(uint32_t ipAddress);
void logSyslog(const char *message, logPriority_t priority);

#endif /* LOG_SYSLOG_H */
