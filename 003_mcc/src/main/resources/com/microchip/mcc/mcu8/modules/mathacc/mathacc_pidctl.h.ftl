/**
  ${moduleNameUpperCase} Generated Driver API Header File (PID controller)
*/

#ifndef ${moduleNameUpperCase}_H
#define ${moduleNameUpperCase}_H

#include <stdint.h>

void ${moduleNameUpperCase}_Initialize(void);
<#import "mathacc_common.ftl" as m>
<@m.isrs/>

/** Loads K1 = ${k1Value}, K2 = ${k2Value}, K3 = ${k3Value} and clears the history. */
void ${moduleNameUpperCase}_LoadCoefficients(void);

/** One PID step: returns the accumulated output for the error setPoint - input. */
int32_t ${moduleNameUpperCase}_PIDCalculate(uint16_t setPoint, uint16_t input);

#endif // ${moduleNameUpperCase}_H
