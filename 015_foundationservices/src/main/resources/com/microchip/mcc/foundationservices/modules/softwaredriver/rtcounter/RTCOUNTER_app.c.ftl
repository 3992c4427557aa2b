/**
  Real-time counter: callbacks are due from the timer interrupt and run from rtcount_callNextCallback().
*/
#include "rtcounter.h"
<#if timerHeader?? && timerHeader?has_content>
#include "${timerHeader}"
</#if>

static rtcountStruct_t *listHead = 0;
static volatile uint32_t timeNow = 0;
static volatile bool due = false;

void rtcount_initialize(void)
{
    listHead = 0;
<#if SetInterruptHandler?? && SetInterruptHandler?has_content>
    ${SetInterruptHandler}(rtcount_isr);
</#if>
<#if StartTimer?? && StartTimer?has_content>
    ${StartTimer}();
</#if>
}

void rtcount_create(rtcountStruct_t *timer, uint32_t timeout)
{
    rtcountStruct_t **p = &listHead;
    rtcount_delete(timer);
    timer->absoluteTime = timeNow + timeout;
    while (*p && (*p)->absoluteTime <= timer->absoluteTime)
    {
        p = &(*p)->next;
    }
    timer->next = *p;
    *p = timer;
}

void rtcount_delete(rtcountStruct_t *timer)
{
    rtcountStruct_t **p = &listHead;
    while (*p)
    {
        if (*p == timer)
        {
            *p = timer->next;
            return;
        }
        p = &(*p)->next;
    }
}

void rtcount_isr(void)
{
    timeNow++;
    if (listHead && (int32_t) (timeNow - listHead->absoluteTime) >= 0)
    {
        due = true;
    }
}

void rtcount_callNextCallback(void)
{
    while (due)
    {
        rtcountStruct_t *t = listHead;
        uint32_t again;
        due = false;
        if (!t)
        {
            return;
        }
        listHead = t->next;
        again = t->callbackPtr ? t->callbackPtr(t->payload) : 0;
        if (again)
        {
            rtcount_create(t, again);
        }
        due = listHead && (int32_t) (timeNow - listHead->absoluteTime) >= 0;
    }
}
