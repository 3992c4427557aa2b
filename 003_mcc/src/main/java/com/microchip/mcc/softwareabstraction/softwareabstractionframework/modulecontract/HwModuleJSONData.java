/*
 * Holds one hardware module's description, which ModuleService parses with Gson from a MODULE_INFO
 * message and then passes to each software module it builds. Its group name selects the candidate
 * software modules, and its feature set must cover each candidate's required features. Gson fills
 * the private fields by their own names, so the JSON keys are groupName, name, library and so on,
 * not the setter names.
 */
package com.microchip.mcc.softwareabstraction.softwareabstractionframework.modulecontract;

import java.util.Set;

public class HwModuleJSONData {
  private String library;
  private String groupName;
  private String name;
  private String instance;
  private String displayCategory;
  private String version;
  /**
   * Null when the JSON has no features key; ModuleService then matches only software modules that
   * require no features.
   */
  private Set<String> features;

  public void setModuleGroupName(String moduleGroupName) {
    groupName = moduleGroupName;
  }

  public void setModuleName(String moduleName) {
    this.name = moduleName;
  }

  public void setInstance(String instance) {
    this.instance = instance;
  }

  public void setFeatures(Set<String> features) {
    this.features = features;
  }

  public String getModuleName() {
    return this.name;
  }

  public String getModuleLibrary() {
    return this.library;
  }

  public String getModuleGroupName() {
    return this.groupName;
  }

  public String getInstance() {
    return this.instance;
  }

  public String getVersion() {
    return this.version;
  }

  public Set<String> getFeatures() {
    return this.features;
  }

  public void setModuleLibrary(String moduleLibrary) {
    this.library = moduleLibrary;
  }

  public void setModuleDisplayCategory(String moduleDisplayCategory) {
    this.displayCategory = moduleDisplayCategory;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public String getModuleDisplayCategory() {
    return this.displayCategory;
  }
}
