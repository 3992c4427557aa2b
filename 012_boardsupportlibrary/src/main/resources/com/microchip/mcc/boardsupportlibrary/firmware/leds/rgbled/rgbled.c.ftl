/**
  ${moduleNameUpperCase}: ${libraryName!""} driver for ${selectedDevice}
*/

#include "${moduleNameLowerCase}.h"
<#if (isRedLEDLoaded!"") == "enabled" && redHeader??>#include "${redHeader}.h"
</#if><#if (isGreenLEDLoaded!"") == "enabled" && greenHeader??>#include "${greenHeader}.h"
</#if><#if (isBlueLEDLoaded!"") == "enabled" && blueHeader??>#include "${blueHeader}.h"
</#if>
void ${moduleNameUpperCase}_ColorSet(bool red, bool green, bool blue)
{
<#if (isRedLEDLoaded!"") == "enabled" && redLed??>
    if (red) { ${redLed}_On(); } else { ${redLed}_Off(); }
<#else>
    (void)red; /* no red LED module is loaded */
</#if>
<#if (isGreenLEDLoaded!"") == "enabled" && greenLed??>
    if (green) { ${greenLed}_On(); } else { ${greenLed}_Off(); }
<#else>
    (void)green; /* no green LED module is loaded */
</#if>
<#if (isBlueLEDLoaded!"") == "enabled" && blueLed??>
    if (blue) { ${blueLed}_On(); } else { ${blueLed}_Off(); }
<#else>
    (void)blue; /* no blue LED module is loaded */
</#if>
}

void ${moduleNameUpperCase}_Off(void)
{
    ${moduleNameUpperCase}_ColorSet(false, false, false);
}
