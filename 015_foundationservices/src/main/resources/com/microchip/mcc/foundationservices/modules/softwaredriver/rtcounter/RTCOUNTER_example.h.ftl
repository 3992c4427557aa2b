/** Real-time counter example (use case chosen in the driver). */
#ifndef _RTCOUNTER_EXAMPLE_H
#define _RTCOUNTER_EXAMPLE_H
void rtcounter_example(void);
#endif
