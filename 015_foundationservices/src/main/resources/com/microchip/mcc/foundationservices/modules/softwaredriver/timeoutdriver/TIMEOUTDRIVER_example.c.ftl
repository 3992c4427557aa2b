<#assign all = genAll == "true">
#include "../drivers/${timeoutdriverheader}"
#include "timeout_example.h"
<#if all || genOneshot == "true">

static volatile uint8_t oneShotDone;

static uint32_t oneShot(void *payload)
{
    oneShotDone = 1;
    return 0;           /* one-shot: not rearmed */
}

static timerStruct_t oneShotTimer = {oneShot, 0};
</#if>
<#if all || genPeriodic == "true">

static volatile uint8_t flag;

static uint32_t periodic(void *payload)
{
    flag ^= 1;
    return 500;         /* periodic: again in 500 ticks */
}

static timerStruct_t periodicTimer = {periodic, 0};
</#if>
<#if all || genPayload == "true">

static volatile uint8_t led;

static uint32_t blink(void *payload)
{
    (*(volatile uint8_t *) payload) ^= 1;   /* payload: the variable given to the timer */
    return 500;
}

static timerStruct_t blinkTimer = {blink, (void *) &led};
</#if>

void timeout_example(void)
{
    ${initialize}();
<#if all || genOneshot == "true">
    ${create}(&oneShotTimer, 500);
</#if>
<#if all || genPeriodic == "true">
    ${create}(&periodicTimer, 500);
</#if>
<#if all || genPayload == "true">
    ${create}(&blinkTimer, 500);
</#if>
<#if all || genStopwatch == "true">
    {
        timerStruct_t stopwatch;
        uint32_t elapsed;

        ${startTimer}(&stopwatch);
        /* ... the event to measure ... */
        elapsed = ${stopTimer}(&stopwatch);     /* stopwatch: ticks the event took */
        (void) elapsed;
    }
</#if>
}
