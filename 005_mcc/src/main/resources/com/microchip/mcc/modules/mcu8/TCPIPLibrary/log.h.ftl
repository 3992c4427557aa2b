/**
  Logging of the TCP/IP Lite stack: a message goes to the console and/or syslog when its
  priority is at or above the threshold.
*/
#ifndef LOG_H
#define LOG_H

#include <stdint.h>

typedef enum {
    LOG_EMERGENCY, LOG_ALERT, LOG_CRITICAL, LOG_ERROR, LOG_WARNING, LOG_NOTICE, LOG_INFO, LOG_DEBUG
} logPriority_t;

#define LOG_DEST_CONSOLE    0x01u
#define LOG_DEST_SYSLOG     0x02u

#define LOG_THRESHOLD       LOG_WARNING

void logInit(logPriority_t threshold);
void logMsg(const char *message, logPriority_t priority, uint8_t destinations);

#endif /* LOG_H */
