/*
 * Models a component as a ProtocolBean of type "component" whose map also holds a component name
 * and a component type name. Instances come from a module plus a group, from a prototype bean
 * moved to another module name, or from an existing map object. The static helpers convert sets of
 * beans to sets of serialized strings and back, one element at a time. Equality adds the component
 * name to the ProtocolBean checks, and isParent relates components by name prefix.
 */
package com.microchip.mcc.protocolServices.base.data.beans;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.protocolServices.data.beans.IComponentBean;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

public class ComponentBean extends ProtocolBean implements IComponentBean {

	private static final long serialVersionUID = 8957413217468970158L;

	/**
	 * A null set yields null rather than an empty set. Beans whose serialized strings are equal
	 * collapse into one entry of the result.
	 */
	public static Set<String> serialize(final Set<IComponentBean> setComponents) {
		if (null == setComponents) {
			return null;
		}

		final Set<String> ret = new HashSet<>();

		for (final IComponentBean pin : setComponents) {
			ret.add(pin.serialize());
		}

		return ret;
	}

	public static IComponentBean deserialize(final String serialized) {
		assert null != serialized;

		return new ComponentBean(serialized);
	}

	public static Set<IComponentBean> deserialize(final Set<String> setSerialized) {
		if (null == setSerialized) {
			return null;
		}

		final Set<IComponentBean> ret = new HashSet<>();

		for (final String string : setSerialized) {
			ret.add(ComponentBean.deserialize(string));
		}

		return ret;
	}

	/**
	 * The super call copies the prototype's map and replaces only its module name, so the group,
	 * class and prototype name come from the prototype. The name and type given here then
	 * overwrite the copied ones.
	 */
	public ComponentBean(final IComponentBean prototype, final String moduleName, final String componentName, final IComponentType ctype) {
		super(serialVersionUID, prototype, moduleName);

		setComponentName(componentName);
		setComponentType(ctype);
	}
	public ComponentBean(final IModule module, @SuppressWarnings("hiding") final String group, final String componentName, final IComponentType ctype) {
		super(serialVersionUID, "component", module);

		// This runs after the super constructor has already stored the module's own group, so the
		// given group replaces it.
		super.setGroup(group);
		setComponentName(componentName);
		setComponentType(ctype);
	}

	public ComponentBean(final Object obj) {
		super(serialVersionUID, obj);
	}

	private ComponentBean setComponentName(final String componentName) {
		put("componentname", componentName);

		return this;
	}

	/**
	 * @return cannot be null for a good component
	 */
	@Override
	public String getComponentName() {
		final Optional<String> opt = getAsString("componentname");
		return opt.isPresent() ? opt.get() : null;
	}

	@Override
	public boolean isParent(final IComponentBean hbean) {

		if (null == hbean) {
			return false;
		}

		final String pname = hbean.getComponentName();
		final String cname = this.getComponentName();

		// A parent is any component whose name is a prefix of this one's: "J1" is a parent of
		// "J1.A".
		return cname.startsWith(pname);
	}

	private ComponentBean setComponentType(final IComponentType ctype) {
		// Only the constant name is stored. getComponentType turns it back with
		// EComponentType.valueOf, which throws IllegalArgumentException for a name that is not an
		// EComponentType constant.
		put("componenttype", ctype.name());
		return this;
	}

	@Override
	public IComponentType getComponentType() {
		final Optional<String> opt = getAsString("componenttype");
		assert opt.isPresent();

		return IComponentBean.EComponentType.valueOf(opt.get());
	}

	@Override
	public boolean isBoard() {
		final IComponentType t = getComponentType();
		return EComponentType.BOARD.equals(t);
	}

	@Override
	public IComponentBean copy() {
		// The copied ProtocolBean is wrapped again so that the copy keeps the component accessors.
		return new ComponentBean(super.copy());
	}

	@Override
	public boolean equals(final Object that) {
		if (!(that instanceof IComponentBean)) {
			return false;
		}
		return equals((IComponentBean)that);
	}
	@Override
	public boolean equals(final IComponentBean that) {
		// Two components are equal only when protocol type, group, module class and name,
		// prototype name and component name all match.
		return super.equals(that) && equalsComponentName(that);
	}
	@Override
	public boolean equalsComponentName(final IComponentBean that) {
		assert null != that;
		assert null != that.getComponentName();

		return getComponentName().equals(that.getComponentName());
	}
	@Override
	public String toString() {
		// Prints the component name, then the group in brackets, e.g. "J1 [power]".
		return String.format("%s [%s]", this.getComponentName(), getGroup());
	}
	@Override
	public int hashCode() {
		return super.hashCode();
	}

}
