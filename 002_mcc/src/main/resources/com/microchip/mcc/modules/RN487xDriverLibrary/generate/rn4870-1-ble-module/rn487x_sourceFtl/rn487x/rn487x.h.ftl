/* ${headerNote}: RN487x BLE module driver */
#ifndef RN487X_H
#define RN487X_H

#include <stdbool.h>
#include <stdint.h>

bool RN487X_EnterCmdMode(void);
bool RN487X_EnterDataMode(void);
bool RN487X_SendCmd(const char *cmd);
<#if boolSupportDisconnect == "true">
bool RN487X_Disconnect(void);
</#if>
<#if boolSupportReboot == "true">
bool RN487X_RebootCmd(void);
</#if>
<#if boolSupportFactoryReset == "true">
bool RN487X_FactoryReset(void);
</#if>
<#if boolSupportReadMessage == "true">
uint8_t RN487X_ReadMessage(char *buffer, uint8_t size);
</#if>
<#if boolSupportWaitForMessage == "true">
bool RN487X_WaitForMsg(const char *expected);
</#if>
<#if boolSupportSetName == "true">
bool RN487X_SetName(const char *name);
</#if>
<#if boolSupportSetBaudRate == "true">
bool RN487X_SetBaudRate(uint8_t baudRateIndex);
</#if>
<#if boolSupportSetServiceBitmap == "true">
bool RN487X_SetServiceBitmap(uint8_t bitmap);
</#if>
<#if boolSupportSetFeatureBitmap == "true">
bool RN487X_SetFeaturesBitmap(uint16_t bitmap);
</#if>
<#if boolSupportSetIOCapability == "true">
bool RN487X_SetIOCapability(uint8_t capability);
</#if>
<#if boolSupportSetPinCode == "true">
bool RN487X_SetPinCode(const char *pinCode);
</#if>
<#if boolSupportSetStatusMsgDelimiter == "true">
bool RN487X_SetStatusMsgDelimiter(char pre, char post);
</#if>
<#if boolSupportSetOutputs == "true">
bool RN487X_SetOutputs(uint8_t mask, uint8_t values);
</#if>
<#if boolSupportGetInputsValues == "true">
bool RN487X_GetInputsValues(uint8_t mask);
</#if>
<#if boolSupportGetRSSI == "true">
bool RN487X_GetRSSIValue(void);
</#if>

#endif
