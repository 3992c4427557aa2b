#include "../rtcounter.h"
#include "rtcounter_example.h"

static volatile uint8_t flag;

static uint32_t task(void *payload)
{
    flag ^= 1;
<#if genOneshot == "true">
    return 0;
<#else>
    return 1000;
</#if>
}

static rtcountStruct_t taskTimer = {task, 0};

void rtcounter_example(void)
{
    rtcount_initialize();
    rtcount_create(&taskTimer, 1000);
    while (1)
    {
        rtcount_callNextCallback();
    }
}
