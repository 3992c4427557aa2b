/**
  ${moduleNameUpperCase} Generated Driver API Header File

  @File Name
    ${moduleNameLowerCase}.h
*/

#ifndef ${moduleNameUpperCase}_H
#define ${moduleNameUpperCase}_H

#include <stdbool.h>
#include <stdint.h>
<#if tripPoints??>

typedef enum
{
<#list tripPoints as tp>
    ${tp.name} = ${tp.value},   ${tp.comment}
</#list>
} HLVD_TRIP_POINTS;
</#if>

/** Initializes the ${moduleNameUpperCase} with the configured trip point and interrupts. */
void ${moduleNameUpperCase}_${initializers[0]}(void);
<#if hlvdCON0Register?? && HLVDOUTSettting??>

/** Returns the voltage detect output status. */
bool ${moduleNameUpperCase}_OutputStatusGet(void);
</#if>
<#if hlvdCON0Register?? && IRVSTSetting??>

/** Returns true once the internal reference voltage is stable. */
bool ${moduleNameUpperCase}_IsReferenceVoltageStable(void);
</#if>
<#if hlvdCON1Register?? && HLVDLSetting??>

/** Changes the trip point and the directions that interrupt. */
void ${moduleNameUpperCase}_TripPointSetup(bool negativeTrip, bool positiveTrip, HLVD_TRIP_POINTS value);
</#if>
<#if useInterrupt>

void ${moduleNameUpperCase}_${interruptFunction}(void);
void ${moduleNameUpperCase}_SetInterruptHandler(void (*InterruptHandler)(void));
void ${moduleNameUpperCase}_DefaultInterruptHandler(void);
extern void (*${moduleNameUpperCase}_InterruptHandler)(void);
</#if>

#endif // ${moduleNameUpperCase}_H
