/*
 * Describes a module's firmware as a ProtocolBean of type "firmware". It is built from a module,
 * from a prototype copied under another module name, or from an existing map. It adds equality
 * that accepts only IFirmwareBean, a copy that keeps the subclass, and a "module [prototype]"
 * string.
 */
package com.microchip.mcc.protocolServices.base.data.beans;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.protocolServices.data.beans.IFirmwareBean;
import com.microchip.mcc.protocolServices.data.beans.IProtocolBean;

public class FirmwareBean extends ProtocolBean implements IFirmwareBean {

	private static final long serialVersionUID = 6197988880834611032L;

	public FirmwareBean(final IProtocolBean prototype, final String moduleName) {
		super(serialVersionUID, prototype, moduleName);
	}

	public FirmwareBean(final IModule module) {
		super(serialVersionUID, "firmware", module);
		super.setModulePrototype(module.getName());		// redundant so we can tell it's really a prototype
	}

	public FirmwareBean(final Object obj) {
		super(serialVersionUID, obj);
	}

	@Override
	public IFirmwareBean copy() {
		// The copied ProtocolBean is wrapped again so that the copy stays a FirmwareBean.
		return new FirmwareBean(super.copy());
	}

	@Override
	public boolean equals(final Object that) {
		if (!(that instanceof IFirmwareBean)) {
			return false;
		}

		final IFirmwareBean fthat = (IFirmwareBean)that;
		return equals(fthat);
	}

	@Override
	public boolean equals(final IFirmwareBean that) {
		if (null == that) {
			return false;
		}

		// Compares only the shared fields: type, group, module and prototype name.
		return super.equals(that);
	}

	@Override
	public String toString() {
		// A bean copied from prototype "adc" under the name "adc2" prints "adc2 [adc]".
		return String.format("%s [%s]", this.getModuleName(), this.getModulePrototypeName());
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}
}
