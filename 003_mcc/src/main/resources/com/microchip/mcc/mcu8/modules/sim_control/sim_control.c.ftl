/**
  ${moduleNameUpperCase} Generated Driver File
*/
#include <xc.h>
#include "${moduleNameLowerCase}.h"

void ${moduleNameUpperCase}_Initialize(void)
{
<#list initRegisters as reg>
    // ${reg.comment}
    ${reg.name} = ${reg.value};

</#list>
}

void ${moduleNameUpperCase}_EnableSet(uint8_t enableMask)
{
    // Enables (or disables) the selected PWMs at the same time
    ${PWMEnableBitMirrorRegister} = enableMask;
}

void ${moduleNameUpperCase}_LoadSet(uint8_t loadMask)
{
    // Arms the buffer load of the selected PWMs at the same time
    ${LDABitMirrorRegister} = loadMask;
}

uint8_t ${moduleNameUpperCase}_OutputGet(void)
{
    return ${PWMOutBitMirrorRegister};
}
