/**
  Timeout driver (${timeoutdriverheader}): software timers on <#if timerHeader?has_content>${timerHeader}<#else>no timer yet</#if>
*/
#ifndef _TIMEOUT_H
#define _TIMEOUT_H

#include <stdint.h>
#include <stdbool.h>

typedef uint32_t (*timercallback_ptr_t)(void *payload);

typedef struct timerStruct_s
{
    timercallback_ptr_t callbackPtr;
    void *payload;
    struct timerStruct_s *next;
    uint32_t absoluteTime;
} timerStruct_t;

void ${initialize}(void);
void ${create}(timerStruct_t *timer, uint32_t timeout);
void ${delete}(timerStruct_t *timer);
void ${flushAll}(void);
void ${isr}(void);
<#if genAll == "true" || genStopwatch == "true">
void ${startTimer}(timerStruct_t *timer);
uint32_t ${stopTimer}(timerStruct_t *timer);
</#if>

#endif /* _TIMEOUT_H */
