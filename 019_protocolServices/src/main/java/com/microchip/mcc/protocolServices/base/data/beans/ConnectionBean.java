/*
 * Represents one numbered net of a component. It stores the parent component's map under "parent"
 * and the net number as text under "net". The parent is rebuilt as a ComponentBean on first
 * request and kept in a field for later calls. Qualified name, toString and isParent all go
 * through that parent. The static helpers convert between sets of beans and sets of serialized
 * strings, mapping a null set to null.
 */
package com.microchip.mcc.protocolServices.base.data.beans;

import com.microchip.mcc.protocolServices.data.beans.IComponentBean;
import com.microchip.mcc.protocolServices.data.beans.IConnectionBean;
import com.microchip.mcc.protocolServices.utils.MapData;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

public class ConnectionBean extends MapData implements IConnectionBean {

	private static final long serialVersionUID = 6893358267182907233L;

	public static IConnectionBean deserialize(final String serialized) {
		assert null != serialized;

		return new ConnectionBean(serialized);
	}

	public static Set<IConnectionBean> deserialize(final Set<String> setSerialized) {
		if (null == setSerialized) {
			return null;
		}

		final Set<IConnectionBean> ret = new HashSet<>();

		for (final String string : setSerialized) {
			ret.add(ConnectionBean.deserialize(string));
		}

		return ret;
	}

	public static Set<String> serialize(final Set<IConnectionBean> setNets) {
		if (null == setNets) {
			return null;
		}

		final Set<String> ret = new HashSet<>();

		for (final IConnectionBean pin : setNets) {
			ret.add(pin.serialize());
		}

		return ret;
	}

	IComponentBean parent;

	public ConnectionBean(final IComponentBean parentbean, final int netNumber) {
		super(serialVersionUID);
		// The number is kept as decimal text, e.g. 3 is stored as "3", and getNetNumber parses it
		// back.
		super.put("parent", parentbean.getMap()).put("net", Integer.toString(netNumber));
	}
	public ConnectionBean(final String serializednet) {
		super(serialVersionUID, serializednet);
	}

	public ConnectionBean(final Object o) {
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
	public int getNetNumber() {
		final Optional<String> opt = getAsString("net");
		// A missing entry gives 0. Non-numeric text makes Integer.parseInt throw
		// NumberFormatException.
		return opt.isPresent() ? Integer.parseInt(opt.get()) : 0;
	}
	@Override
	public String getQualifiedName() {
		// For component "J1" and net 3 this gives "J1/Net#3".
		return String.format("%s/Net#%s", getParent().getComponentName(), getNetNumber());
	}
	@Override
	public boolean isParent(final IComponentBean parent) {
		assert null != parent;
		// Uses the parent's equals, so all ComponentBean equality rules apply, not just the name.
		return parent.equals(getParent());
	}
	@Override
	public String toString() {
		return getQualifiedName();
	}
}
