#include "../drivers/${timeoutdriverheader}"
#include "timeout_example.h"

static uint32_t blink(void *payload)
{
    (*(volatile uint8_t *) payload) ^= 1;
<#if genOneshot == "true">
    return 0;           /* one-shot: not rearmed */
<#else>
    return 500;         /* periodic: again in 500 ticks */
</#if>
}

static volatile uint8_t led;
static timerStruct_t blinkTimer = {blink, (void *) &led};

void timeout_example(void)
{
    ${initialize}();
    ${create}(&blinkTimer, 500);
}
