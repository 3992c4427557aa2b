<#import "eccp_init.ftl" as e><@e.init "epwm" + instanceNumber initRegisters_Pwm/>

/** Loads a 10-bit duty value (${pwmCCPRDisplayValue} at generation): 8 bits to ${resultLow}, 2 to DCB of ${ccpControlRegister1}. */
void EPWM${instanceNumber}_LoadDutyValue(uint16_t dutyValue)
{
    ${resultLow} = (uint8_t)((dutyValue & 0x03FC) >> 2);
    ${ccpControlRegister1} = (uint8_t)((${ccpControlRegister1} & 0xCF) | ((dutyValue & 0x0003) << 4));
}
