// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.pinManager;

import java.util.Objects;

/** A function of a module on a pin; equal when module, name and direction are (the type is not compared). */
public class Function {

    private final String moduleName;
    private final String name;
    private final FunctionDirection direction;
    private final FunctionType type;

    public Function(String moduleName, String name, FunctionDirection direction) {
        this(moduleName, name, direction, FunctionType.DIGITAL);
    }

    public Function(String moduleName, String name, FunctionDirection direction, FunctionType type) {
        this.moduleName = moduleName;
        this.name = name;
        this.direction = direction;
        this.type = type;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getName() {
        return name;
    }

    public FunctionDirection getDirection() {
        return direction;
    }

    public FunctionType getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Function)) {
            return false;
        }
        Function f = (Function) o;
        return Objects.equals(moduleName, f.moduleName) && Objects.equals(name, f.name) && direction == f.direction;
    }

    @Override
    public int hashCode() {
        return Objects.hash(moduleName, name, direction);
    }

    @Override
    public String toString() {
        return moduleName + ":" + name + "(" + direction + ")";
    }
}
