/*
 * Represents one pin of a component. It stores the parent component's map under "parent" and the
 * pin label under "pin". The parent is rebuilt as a ComponentBean on first request and cached in a
 * field. Qualified name, toString and isParent depend on it. The static helpers wrap each object
 * of a set as a bean, or serialize each bean to a string, and return null for a null set.
 */
package com.microchip.mcc.protocolServices.base.data.beans;

import com.microchip.mcc.protocolServices.data.beans.IComponentBean;
import com.microchip.mcc.protocolServices.data.beans.IConnectorBean;
import com.microchip.mcc.protocolServices.utils.MapData;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

public class ConnectorBean extends MapData implements IConnectorBean {

	private static final long serialVersionUID = -483829365764598553L;

	public static IConnectorBean deserialize(final Object serialized) {
		assert null != serialized;

		// Wraps the object directly; the set overload calls this once for each element.
		return new ConnectorBean(serialized);
	}

	public static Set<IConnectorBean> deserialize(final Set<Object> setSerialized) {
		if (null == setSerialized) {
			return null;
		}

		final Set<IConnectorBean> ret = new HashSet<>();

		for (final Object o : setSerialized) {
			ret.add(ConnectorBean.deserialize(o));
		}

		return ret;
	}

	public static Set<String> serialize(final Set<IConnectorBean> setPins) {
		if (null == setPins) {
			return null;
		}

		final Set<String> ret = new HashSet<>();

		for (final IConnectorBean net : setPins) {
			ret.add(net.serialize());
		}

		return ret;
	}

	IComponentBean parent;

	public ConnectorBean(final IComponentBean parentbean, final String pin) {
		super(serialVersionUID);
		// The pin is kept as the given text, so labels such as "A3" work as well as digits.
		super.put("parent", parentbean.getMap()).put("pin", pin);
	}

	public ConnectorBean(final Object o) {
		super(serialVersionUID, o);
	}

	@Override
	public IComponentBean getParent() {
		// Built lazily from the stored map; the "parent" entry must be present.
		if (null == parent) {
			final Optional<Object> opt = get("parent");
			assert opt.isPresent();

			parent = new ComponentBean(opt.get());
			assert null != parent;
		}
		return parent;
	}
	@Override
	public String getQualifiedName() {
		// For component "J2" and pin "A3" this gives "J2/Pin#A3". A missing pin prints as "null".
		return String.format("%s/Pin#%s", getParent().getComponentName(), getPinNumber());
	}
	@Override
	public String getPinNumber() {
		final Optional<String> opt = getAsString("pin");
		return opt.isPresent() ? opt.get() : null;
	}
	@Override
	public boolean isParent(final IComponentBean parent) {
		assert null != parent;
		// Uses the parent's equals, so the full ComponentBean rules apply.
		return parent.equals(getParent());
	}
	@Override
	public String toString() {
		return getQualifiedName();
	}
}
