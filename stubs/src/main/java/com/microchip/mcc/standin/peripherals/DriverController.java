// Stand-in for the 16-bit peripheral library's drivers (outside this project): written from the board support modules' requests in this project.
package com.microchip.mcc.standin.peripherals;

import com.microchip.mcc.core.device.AModuleDescription;
import com.microchip.mcc.core.device.Register;
import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.moduleController.BasePeripheralController;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A driver of the module's description: its files, named after the module (adc1.c, adc1.h), come
 * from the templates {kind}.c.ftl and {kind}.h.ftl with "name", "deviceName" and "registers" (each
 * register's alias with its write, "NAME = 0x0000", from the register's value) and what
 * {@link #addModel} adds; Initialize is its initializer.
 */
public abstract class DriverController extends BasePeripheralController {

    private final String kind;

    protected DriverController(String kind) {
        this.kind = kind;
    }

    protected AModuleDescription description() {
        return (AModuleDescription) getDescription();
    }

    /** Adds the entries of this kind's templates. */
    protected void addModel(Map<String, Object> properties) {
    }

    @Override
    public Collection<IGeneratable> getGeneratableItems() {
        String name = getModule().getName().toLowerCase();
        BaseGenerator generator = new BaseGenerator() {
            @Override
            public Collection<IGeneratable> getItems() {
                return Arrays.asList(new BaseGenerationFile(kind + ".c.ftl", "", name + ".c"), new BaseGenerationFile(kind + ".h.ftl", "", name + ".h"));
            }

            @Override
            protected void addModel(Map<String, Object> properties) {
                super.addModel(properties);
                Map<String, String> registers = new LinkedHashMap<>();
                for (Register register : description().getRegisters()) {
                    String value = tokenStore.getValue(tokenKeys.getRegisterKeyForAlias(register.getAlias()));
                    int digits = (Integer.decode(register.getWidth() == null ? "0x8" : register.getWidth()) + 3) / 4;
                    registers.put(register.getAlias(), register.getName() + " = " + String.format("0x%0" + digits + "X", new BigInteger(value)));
                }
                properties.put("name", getModule().getName());
                properties.put("deviceName", getModule().getDevice().getName());
                properties.put("registers", registers);
                DriverController.this.addModel(properties);
            }
        };
        generator.setModule(getModule());
        return generator.getItems();
    }

    @Override
    public Map<String, Integer> getIncludeFiles() {
        return Collections.singletonMap(getModule().getName().toLowerCase() + ".h", 200);
    }

    @Override
    public Map<String, Integer> getInitializers() {
        return Collections.singletonMap(getModule().getName() + "_Initialize", 200);
    }
}
