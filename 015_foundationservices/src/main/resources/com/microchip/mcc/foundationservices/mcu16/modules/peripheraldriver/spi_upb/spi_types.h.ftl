/**
  ${moduleNameUpperCase} configurations (${spiTypesHeader})
*/
#ifndef _${moduleNameUpperCase}_TYPES_H
#define _${moduleNameUpperCase}_TYPES_H

/** One entry a configuration of ${moduleNameUpperCase}; ${spiOpen}() takes one. */
typedef enum
{
<#list spiConfgurationNames?keys?sort as name>
    ${spiConfgurationNames[name].configName!name}<#if name?has_next>,</#if> /* ${spiConfgurationNames[name].mode}, sample ${spiConfgurationNames[name].dataInputSample}, ${spiConfgurationNames[name].speed} kHz requested<#if spiConfgurationNames[name].actualSpeed??>, ${spiConfgurationNames[name].actualSpeed} kHz</#if>, ${spiConfgurationNames[name].operation} */
</#list>
} ${moduleNameLowerCase}_modes;

#endif /* _${moduleNameUpperCase}_TYPES_H */
