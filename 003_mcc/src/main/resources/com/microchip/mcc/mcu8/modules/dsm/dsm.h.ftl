/**
  ${moduleNameUpperCase} Generated Driver API Header File

  @File Name
    ${moduleNameLowerCase}.h
*/

#ifndef ${moduleNameUpperCase}_H
#define ${moduleNameUpperCase}_H

/** Initializes the ${moduleNameUpperCase} with the configured sources and polarities. */
void ${initializers[0]}(void);
<#if MDBIT_Bit??>

/** Sets the manual modulation bit (modulation source MDBIT). */
void ${moduleNameUpperCase}_ManualModulationSet(void);

/** Clears the manual modulation bit. */
void ${moduleNameUpperCase}_ManualModulationClear(void);
</#if>

#endif // ${moduleNameUpperCase}_H
