/*
 * Describes a module's peripheral as a ProtocolBean of type "peripheral". Equality accepts only
 * IPeripheralBean and uses the shared ProtocolBean field checks.
 */
package com.microchip.mcc.protocolServices.base.data.beans;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.protocolServices.data.beans.IPeripheralBean;

public class PeripheralBean extends ProtocolBean implements IPeripheralBean {

	private static final long serialVersionUID = -4826934296818929203L;


	public PeripheralBean(final IModule module) {
		super(serialVersionUID, "peripheral", module);
	}

	/**
	 * Package-private so that ProtocolBean.deserialize can wrap a generic bean of type
	 * "peripheral" again.
	 */
	PeripheralBean(final Object obj) {
		super(serialVersionUID, obj);
	}

	@Override
	public boolean equals(final Object that) {
		if (!(that instanceof IPeripheralBean)) {
			return false;
		}

		final IPeripheralBean pthat = (IPeripheralBean)that;
		return equals(pthat);
	}

	@Override
	public boolean equals(final IPeripheralBean that) {
		if (null == that) {
			return false;
		}

		return super.equals(that);
	}

	@Override
	public String toString() {
		// A bean built from module "uart1" prints "uart1 [uart1]", because both entries hold the
		// module name.
		return String.format("%s [%s]", this.getModuleName(), this.getModulePrototypeName());
	}
	
	@Override
	public int hashCode() {
		return super.hashCode();
	}
}
