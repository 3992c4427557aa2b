/**
  Seconds clock of the TCP/IP Lite stack
*/
#include "rtcc.h"

static volatile time_t deviceTime;

void rtcc_handler(void)
{
    deviceTime++;
}

time_t rtcc_get_time(void)
{
    time_t now;
    do {
        now = deviceTime;       /* read again if the interrupt changed it half-way */
    } while (now != deviceTime);
    return now;
}

void rtcc_set_time(time_t seconds)
{
    deviceTime = seconds;
}
