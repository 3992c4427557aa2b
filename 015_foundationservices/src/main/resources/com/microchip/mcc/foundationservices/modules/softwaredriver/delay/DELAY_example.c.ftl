#include "../${delayInterface.delayHeader}"
#include "DELAY_example.h"

/** Waits 500 ms, then 100 us: call it between two instructions. */
void DELAY_example(void)
{
    ${delayInterface.delayMs}(500);
    ${delayInterface.delayUs}(100);
}
