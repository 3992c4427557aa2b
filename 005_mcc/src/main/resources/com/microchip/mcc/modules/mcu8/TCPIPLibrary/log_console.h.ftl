#ifndef LOG_CONSOLE_H
#define LOG_CONSOLE_H

#include "log.h"

void logConsole(const char *message, logPriority_t priority);

#endif /* LOG_CONSOLE_H */
