/**
  Log messages on the console (printf, i.e. putch of the project)
*/
#include <stdio.h>
#include "log_console.h"

void logConsole(const char *message, logPriority_t priority)
{
    printf("<%u> %s\r\n", (unsigned) priority, message);
}
