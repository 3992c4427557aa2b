<#assign x14 = x14!false>
<#assign prefix = x14?then("CAP1x14", "CAP1xxx")>
/**
  ${tokens.deviceName} example: call ${prefix}_Example() from the main loop; it returns the touched
  sensors<#if tokens.hasLED == "true"> and lights the LED of each</#if>.
*/
#include "${prefix?lower_case}_example.h"
#include "${x14?then("cap1x14Drivers", "cap1xxxDrivers")}/${prefix?lower_case}_app.h"

uint16_t ${prefix}_Example(void)
{
    uint16_t touched = ${prefix}_ReadSensorStatus();
    if (touched != 0u) {
<#if tokens.hasLED == "true">
        ${prefix}_SetLEDs((uint8_t) touched);
</#if>
        ${prefix}_ClearInterrupt();
    }
    return touched;
}
