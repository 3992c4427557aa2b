/**
  Timeout driver: one hardware timer<#if timerPeriodMilliSeconds?? && timerPeriodMilliSeconds?has_content> ticking every ${timerPeriodMilliSeconds} ms</#if> serves a list of software timers (tick factor ${timerTickFactor}).
*/
#include "${timeoutdriverheader}"
<#if timerHeader?? && timerHeader?has_content>
#include "../${timerHeader}"
</#if>

static timerStruct_t *listHead = 0;
static volatile uint32_t timeNow = 0;

void ${initialize}(void)
{
    listHead = 0;
<#if SetInterruptHandler?? && SetInterruptHandler?has_content>
    ${SetInterruptHandler}(${isr});
</#if>
<#if StartTimer?? && StartTimer?has_content>
    ${StartTimer}();
</#if>
}

static void insert(timerStruct_t *timer)
{
    timerStruct_t **p = &listHead;
    while (*p && (*p)->absoluteTime <= timer->absoluteTime)
    {
        p = &(*p)->next;
    }
    timer->next = *p;
    *p = timer;
}

void ${create}(timerStruct_t *timer, uint32_t timeout)
{
    ${delete}(timer);
    timer->absoluteTime = timeNow + timeout * ${timerTickFactor};
    insert(timer);
}

void ${delete}(timerStruct_t *timer)
{
    timerStruct_t **p = &listHead;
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

void ${flushAll}(void)
{
    listHead = 0;
}

void ${isr}(void)
{
    timeNow++;
    while (listHead && (int32_t) (timeNow - listHead->absoluteTime) >= 0)
    {
        timerStruct_t *t = listHead;
        uint32_t again;
        listHead = t->next;
        again = t->callbackPtr ? t->callbackPtr(t->payload) : 0;
        if (again)
        {
            ${create}(t, again);
        }
    }
}
<#if genAll == "true" || genStopwatch == "true">

void ${startTimer}(timerStruct_t *timer)
{
    timer->absoluteTime = timeNow;
}

uint32_t ${stopTimer}(timerStruct_t *timer)
{
    return timeNow - timer->absoluteTime;
}
</#if>
