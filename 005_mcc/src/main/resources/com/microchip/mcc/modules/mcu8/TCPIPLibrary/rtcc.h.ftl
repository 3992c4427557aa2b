/**
  Seconds clock of the TCP/IP Lite stack: rtcc_handler() must run once a second
  (the callback of the timer the stack uses, at a 1 s callback rate).
*/
#ifndef RTCC_H
#define RTCC_H

#include <stdint.h>

typedef uint32_t time_t;

void rtcc_handler(void);
time_t rtcc_get_time(void);
void rtcc_set_time(time_t seconds);

#endif /* RTCC_H */
