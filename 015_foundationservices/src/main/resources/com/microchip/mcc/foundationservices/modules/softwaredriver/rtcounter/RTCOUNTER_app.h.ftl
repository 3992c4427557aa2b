/**
  Real-time counter (rtcounter.h) on <#if timerHeader?? && timerHeader?has_content>${timerHeader}<#else>no timer yet</#if>
*/
#ifndef _RTCOUNTER_H
#define _RTCOUNTER_H

#include <stdint.h>
#include <stdbool.h>

typedef uint32_t (*rtcountercallback_ptr_t)(void *payload);

typedef struct rtcountStruct_s
{
    rtcountercallback_ptr_t callbackPtr;
    void *payload;
    struct rtcountStruct_s *next;
    uint32_t absoluteTime;
} rtcountStruct_t;

void rtcount_initialize(void);
void rtcount_create(rtcountStruct_t *timer, uint32_t timeout);
void rtcount_delete(rtcountStruct_t *timer);
void rtcount_callNextCallback(void);
void rtcount_isr(void);

#endif /* _RTCOUNTER_H */
