<#assign all = genAll == "true">
#include "../rtcounter.h"
#include "rtcounter_example.h"
<#if all || genOneshot == "true">

static volatile uint8_t oneShotDone;

static uint32_t oneShot(void *payload)
{
    oneShotDone = 1;
    return 0;           /* one-shot: not rearmed */
}

static rtcountStruct_t oneShotTimer = {oneShot, 0};
</#if>
<#if all || genPeriodic == "true">

static volatile uint8_t flag;

static uint32_t periodic(void *payload)
{
    flag ^= 1;
    return 1000;        /* periodic: again in 1000 ticks */
}

static rtcountStruct_t periodicTimer = {periodic, 0};
</#if>
<#if all || genPayload == "true">

static volatile uint8_t led;

static uint32_t blink(void *payload)
{
    (*(volatile uint8_t *) payload) ^= 1;   /* payload: the variable given to the timer */
    return 1000;
}

static rtcountStruct_t blinkTimer = {blink, (void *) &led};
</#if>
<#if all || genStopwatch == "true">

static volatile uint32_t elapsedTicks;

static uint32_t stopwatch(void *payload)
{
    (*(volatile uint32_t *) payload) += 1;  /* stopwatch: one more tick of the event */
    return 1;
}

static rtcountStruct_t stopwatchTimer = {stopwatch, (void *) &elapsedTicks};
</#if>

void rtcounter_example(void)
{
    rtcount_initialize();
<#if all || genOneshot == "true">
    rtcount_create(&oneShotTimer, 1000);
</#if>
<#if all || genPeriodic == "true">
    rtcount_create(&periodicTimer, 1000);
</#if>
<#if all || genPayload == "true">
    rtcount_create(&blinkTimer, 1000);
</#if>
<#if all || genStopwatch == "true">
    elapsedTicks = 0;
    rtcount_create(&stopwatchTimer, 1);     /* started; rtcount_delete(&stopwatchTimer) stops it */
</#if>
    while (1)
    {
        rtcount_callNextCallback();
    }
}
