/**
  PWM${instanceNumber} Generated Driver API Header File for ${selectedDevice}
*/

#ifndef PWM${instanceNumber}_H
#define PWM${instanceNumber}_H

#include <stdint.h>
#include <stdbool.h>

void PWM${instanceNumber}_Initialize(void);
void PWM${instanceNumber}_LoadDutyValue(uint16_t dutyValue);
bool PWM${instanceNumber}_OutputStatusGet(void);

#endif // PWM${instanceNumber}_H
