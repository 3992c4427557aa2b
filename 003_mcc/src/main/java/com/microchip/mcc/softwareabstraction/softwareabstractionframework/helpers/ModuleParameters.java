/*
 * Mutable holder for a module's macro name, version and module name. All three are set together by
 * the constructor and can be changed one at a time through setters with matching getters.
 */
package com.microchip.mcc.softwareabstraction.softwareabstractionframework.helpers;

public class ModuleParameters
{
    private String macroName;
    private String version;
    private String moduleName;

    /**
     * No argument is checked, so any field may hold null.
     */
    public ModuleParameters( String macroName, String version, String moduleName )
    {
        this.macroName = macroName;
        this.version = version;
        this.moduleName = moduleName;
    }

    public void setMacroName( String macroName )
    {
        this.macroName = macroName;
    }

    public void setVersion( String version )
    {
        this.version = version;
    }

    public void setModuleName( String moduleName )
    {
        this.moduleName = moduleName;
    }

    public String getMacroName()
    {
        return macroName;
    }

    public String getVersion()
    {
        return version;
    }

    public String getModuleName()
    {
        return moduleName;
    }
}
