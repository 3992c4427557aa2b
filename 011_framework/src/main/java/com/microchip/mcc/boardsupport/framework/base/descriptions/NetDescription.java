/*
 * Links the "net" XML element to ComponentNet. Simple XML fills the x* fields, and refresh copies
 * them into the inherited name, mapProperties and mapComponentPins. Refresh runs after
 * deserialization, copy construction and touch, so the inherited fields match the lists after each
 * of these. Connections are kept flat as one entry per component and pin, and grouped by component
 * only in the inherited map.
 */
package com.microchip.mcc.boardsupport.framework.base.descriptions;

import com.microchip.mcc.boardsupport.framework.base.component.ComponentNet;
import com.microchip.mcc.boardsupport.framework.interfaces.component.IComponentNet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

@Root(name = "net", strict = false)
public class NetDescription extends ComponentNet implements IComponentNet {

	private static final long serialVersionUID = 5789150937461935814L;

	@Attribute(name = "name", required = false)
	protected String xname;

	@ElementList(entry = "property", inline = true, required = false, empty = true)
	protected ArrayList<NameValueDescription> xproperties = new ArrayList<>();

	@ElementList(entry = "connect", inline = true, required = false, empty = true)
	protected ArrayList<ConnectionDescription> xconnections = new ArrayList<>();

	protected NetDescription() {
	}

	/**
	 * Flattens each component's pin set into one connection per pin; a component with pins {1,2}
	 * adds two entries.
	 */
	protected NetDescription(IComponentNet that) {
		xname = that.getName();
		
		Map<String, String> properties = that.getProperties();
		if (null != properties) {
			properties.entrySet().stream().forEach((entry) -> {
				String n = entry.getKey();
				String v = entry.getValue();
				xproperties.add(new NameValueDescription(n, v));
			});
		}

		Map<String, Set<String>> connectedPins = that.getConnectedPins();
		if (null != connectedPins) {

			for (Map.Entry<String, Set<String>> en : connectedPins.entrySet()) {
				String componentName = en.getKey();
				Set<String> componentPins = en.getValue();

				for (String componentPin : componentPins) {
					xconnections.add(new ConnectionDescription(componentName, componentPin));
				}
			}
		}

		refresh();
	}

	/**
	 * Sets the name only if it is missing. A property or connection is added only when the list
	 * does not already contain an equal one, so merging the same net twice adds nothing new.
	 */
	void touch(IComponentNet that) {

		if (null == xname) {
			xname = that.getName();
		}

		if (null != that.getProperties()) {
			for (Map.Entry<String, String> entry : that.getProperties().entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();

				NameValueDescription prop = new NameValueDescription(key, value);
				if (!xproperties.contains(prop)) {
					xproperties.add(prop);
				}
			}
		}

		if (null != that.getConnectedPins()) {
			for (Map.Entry<String, Set<String>> en : that.getConnectedPins().entrySet()) {
				String componentName = en.getKey();
				Set<String> componentPins = en.getValue();

				for (String componentPin : componentPins) {
					ConnectionDescription p = new ConnectionDescription(componentName, componentPin);
					if (!xconnections.contains(p)) {
						xconnections.add(p);
					}
				}
			}
		}

		refresh();

	}

	@Commit
	final void onDeserialization() {
		refresh();
	}

	/**
	 * Rebuilds both maps from scratch each time. Connections (U1,1), (U1,2) and (R1,1) give
	 * {U1={1,2}, R1={1}}. Properties keep list order, and a repeated name keeps its last value.
	 */
	private void refresh() {

		name = xname;

		mapProperties = new LinkedHashMap<>();
		if (null != xproperties) {
			xproperties.stream().forEach((property) -> {
				mapProperties.put(property.getName(), property.getValue());
			});
		}

		mapComponentPins = new HashMap<>();
		if (null != xconnections) {
			xconnections.stream().forEach((xcomponentsconnector) -> {
				String componentName = xcomponentsconnector.getComponentName();
				String pinNumber = xcomponentsconnector.getPinNumber();

				if (!mapComponentPins.containsKey(componentName)) {
					mapComponentPins.put(componentName, new HashSet<>());
				}

				mapComponentPins.get(componentName).add(pinNumber);
			});
		}
	}
}
