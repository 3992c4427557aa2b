/**
  Logging of the TCP/IP Lite stack
*/
#include "log.h"
#include "log_console.h"
#include "log_syslog.h"

static logPriority_t threshold = LOG_THRESHOLD;

void logInit(logPriority_t newThreshold)
{
    threshold = newThreshold;
}

void logMsg(const char *message, logPriority_t priority, uint8_t destinations)
{
    if (priority > threshold) {
        return;
    }
    if (destinations & LOG_DEST_CONSOLE) {
        logConsole(message, priority);
    }
    if (destinations & LOG_DEST_SYSLOG) {
        logSyslog(message, priority);
    }
}
