/* ${headerNote}: RN487x BLE module driver */
#include <stdio.h>
#include "rn487x.h"
#include "rn487x_interface.h"

static char command[24];

bool RN487X_SendCmd(const char *cmd)
{
    while (*cmd != '\0')
    {
        RN487X_Write((uint8_t) *cmd++);
    }
    return true;
}

bool RN487X_EnterCmdMode(void)
{
    RN487X_SendCmd("$$$");
    RN487X_Delay(100);
    return true;
}

bool RN487X_EnterDataMode(void)
{
    return RN487X_SendCmd("---\r");
}
<#if boolSupportDisconnect == "true">

bool RN487X_Disconnect(void)
{
    return RN487X_SendCmd("K,1\r");
}
</#if>
<#if boolSupportReboot == "true">

bool RN487X_RebootCmd(void)
{
    return RN487X_SendCmd("R,1\r");
}
</#if>
<#if boolSupportFactoryReset == "true">

bool RN487X_FactoryReset(void)
{
    return RN487X_SendCmd("SF,1\r");
}
</#if>
<#if boolSupportReadMessage == "true">

uint8_t RN487X_ReadMessage(char *buffer, uint8_t size)
{
    uint8_t length = 0;
    while (length + 1 < size && RN487X_DataReady())
    {
        buffer[length++] = (char) RN487X_Read();
    }
    buffer[length] = '\0';
    return length;
}
</#if>
<#if boolSupportWaitForMessage == "true">

bool RN487X_WaitForMsg(const char *expected)
{
    const char *next = expected;
    while (*next != '\0')
    {
        char c = (char) RN487X_Read();
        next = (c == *next) ? next + 1 : expected;
    }
    return true;
}
</#if>
<#if boolSupportSetName == "true">

bool RN487X_SetName(const char *name)
{
    snprintf(command, sizeof(command), "SN,%s\r", name);
    return RN487X_SendCmd(command);
}
</#if>
<#if boolSupportSetBaudRate == "true">

bool RN487X_SetBaudRate(uint8_t baudRateIndex)
{
    snprintf(command, sizeof(command), "SB,%02X\r", baudRateIndex);
    return RN487X_SendCmd(command);
}
</#if>
<#if boolSupportSetServiceBitmap == "true">

bool RN487X_SetServiceBitmap(uint8_t bitmap)
{
    snprintf(command, sizeof(command), "SS,%02X\r", bitmap);
    return RN487X_SendCmd(command);
}
</#if>
<#if boolSupportSetFeatureBitmap == "true">

bool RN487X_SetFeaturesBitmap(uint16_t bitmap)
{
    snprintf(command, sizeof(command), "SR,%04X\r", bitmap);
    return RN487X_SendCmd(command);
}
</#if>
<#if boolSupportSetIOCapability == "true">

bool RN487X_SetIOCapability(uint8_t capability)
{
    snprintf(command, sizeof(command), "SA,%d\r", capability);
    return RN487X_SendCmd(command);
}
</#if>
<#if boolSupportSetPinCode == "true">

bool RN487X_SetPinCode(const char *pinCode)
{
    snprintf(command, sizeof(command), "SP,%s\r", pinCode);
    return RN487X_SendCmd(command);
}
</#if>
<#if boolSupportSetStatusMsgDelimiter == "true">

bool RN487X_SetStatusMsgDelimiter(char pre, char post)
{
    snprintf(command, sizeof(command), "S%%,%c,%c\r", pre, post);
    return RN487X_SendCmd(command);
}
</#if>
<#if boolSupportSetOutputs == "true">

bool RN487X_SetOutputs(uint8_t mask, uint8_t values)
{
    snprintf(command, sizeof(command), "|O,%02X,%02X\r", mask, values);
    return RN487X_SendCmd(command);
}
</#if>
<#if boolSupportGetInputsValues == "true">

bool RN487X_GetInputsValues(uint8_t mask)
{
    snprintf(command, sizeof(command), "|I,%02X\r", mask);
    return RN487X_SendCmd(command);
}
</#if>
<#if boolSupportGetRSSI == "true">

bool RN487X_GetRSSIValue(void)
{
    return RN487X_SendCmd("M\r");
}
</#if>
