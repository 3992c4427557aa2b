package com.microchip.mcc.boardsupport.framework.base.board;

import com.microchip.mcc.boardsupport.framework.interfaces.board.IBoardChild;
import com.microchip.mcc.boardsupport.framework.interfaces.board.IBoardController;
import com.microchip.mcc.boardsupport.framework.interfaces.board.IBoardModule;
import com.microchip.mcc.boardsupport.framework.interfaces.component.IComponentNet;
import com.microchip.mcc.boardsupport.framework.interfaces.component.IComponentPin;
import com.microchip.mcc.boardsupport.framework.interfaces.descriptions.IComponentDescription;
import com.microchip.mcc.boardsupport.framework.interfaces.protocols.IAdvancedComponentActions;
import com.microchip.mcc.boardsupport.framework.utils.ShortedPinUtil;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.util.CastUtils;
import com.microchip.mcc.protocolServices.base.data.beans.ConnectionBean;
import com.microchip.mcc.protocolServices.base.data.beans.ConnectorBean;
import com.microchip.mcc.protocolServices.base.data.moduledata.ModuleData;
import com.microchip.mcc.protocolServices.data.beans.IComponentBean;
import com.microchip.mcc.protocolServices.data.beans.IConnectionBean;
import com.microchip.mcc.protocolServices.data.beans.IConnectorBean;
import com.microchip.mcc.protocolServices.data.beans.IFirmwareBean;
import com.microchip.mcc.protocolServices.utils.IMapWriter;
import com.microchip.mcc.protocolServices.utils.NameHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class AdvancedActionController implements IAdvancedComponentActions {

	/**
	 * Pin-to-net, net-to-pin and pin-to-shorted-pins maps of this module's netlist, plus
	 * pin-to-connected-pins. All are null until first use and reset by purgePinCache.
	 */
	private Map<IConnectorBean, Set<IConnectionBean>> mapC2N;
	private Map<IConnectionBean, Set<IConnectorBean>> mapN2C;
	private Map<IConnectorBean, Set<IConnectorBean>> mapC2C;
	private Map<IConnectorBean, Set<IConnectorBean>> mapConnections;
	/**
	 * Keys are only ever added; a refresh never removes keys that have left the token store.
	 */
	private Set<ITokenKey> jumperSelectionTokenKeys = new HashSet<>();

	private final IBoardController controller;

	protected AdvancedActionController(final IBoardController controller) {

		this.controller = controller;
	}

	protected IBoardModule getModule() {
		return getController().getModule();
	}

	protected IBoardController getController() {
		assert null != controller;
		return this.controller;
	}

	@Override
	public void refreshPins(IComponentBean bean) {
		assert null != bean;
		assert bean.equals(getModule().getBean()) : "Request to refreshPins with bean " + bean
				+ ", cannot be served by " + getModule().getBean();
		// Order matters. Jumper keys are collected first so the shorted-pin analysis triggered by
		// the rebuild can read the jumper states. The caches are purged next, because
		// getConnections() only rebuilds when mapConnections is null.
		getJumperSelectionKeys();
		purgePinCache();
		getConnections();
	}

	@Override
	public Map<IConnectorBean, Set<IConnectorBean>> getPinConnections(final IComponentBean bean) {
		assert null != bean;
		Map<IConnectorBean, Set<IConnectorBean>> ret = Collections.emptyMap();
		IComponentBean mybean = getModule().getBean();
		if (bean.equals(mybean)) {
			ret = getConnectedPins(bean, getModule().getDescription().getPins());
		} else if (bean.isParent(mybean)) {
			String sname = NameHelper.getComponentSimpleName(bean.getComponentName());
			IBoardChild icm = getController().getChildWithName(sname);
			assert null != icm : "Child not found for=" + bean;
			IComponentBean sbean = icm.getSelectedHardware();
			// Without selected hardware the result stays empty and a warning is logged.
			if (null != sbean) {
				ret = getConnectedPins(sbean, icm.getDescription().getPins());
			} else {
				BaseLoggingService.Log.Warning(this.getClass(),
						"Hardware selection not available for child=" + icm);
			}
		} else {
			throw new RuntimeException("Invalid request for the bean=" + bean + " is not a child of=" + mybean);
		}
		return ret;
	}

	/**
	 * This method should be used by the children or parents to construct and
	 * analyze the nets in this component or the child component. It should not be
	 * used by the clients who intend to get connections on this module.
	 *
	 * @param bean        the bean of this module.
	 * @param transaction a net transaction to keep track of what is analyzed and to be
	 *                    analyzed.
	 * @return the updated net transaction
	 */
	@Override
	public Map<String, Set<String>> analyzeNets(IComponentBean bean, Map<String, Set<String>> transaction) {
		assert (transaction != null) : "netlist transaction cannot be null";
		assert null != bean;
		assert bean.equals(getModule().getBean());

		// Nothing to visit: the transaction is returned untouched, without a "visited" entry.
		if(!transaction.containsKey("next") || null == transaction.get("next") || transaction.get("next").isEmpty()) {
			return transaction;
		}

		while(!transaction.get("next").isEmpty()) {
			Set<String> netsToVisit = transaction.get("next");
			// Pick a net to visit
			String serializednet = netsToVisit.iterator().next();
			IConnectionBean icb = new ConnectionBean(serializednet);
			if(icb.isParent(getModule().getBean())) {
				// Net inside the host, so needs to compute all connections to merge with other
				// nets.
				netsToVisit.remove(serializednet);
				// Created lazily; getNetlistDeepMap asserts it exists after a seeded analysis.
				if(!transaction.containsKey("visited")) {
					transaction.put("visited", new LinkedHashSet<>());
				}
				Set<String> visitednets = transaction.get("visited");
				assert (!visitednets.contains(serializednet))
						: "Inconsistent state of netlist transaction, as the net was visited already.";
				visitednets.add(serializednet);
				Set<IConnectionBean> newnets = analyzeDirectNets(icb);
				for(IConnectionBean newnet : newnets) {
					String newnetser = newnet.serialize();
					// Nets already visited are not requeued. Nets already pending collapse because
					// "next" is a set.
					if(!visitednets.contains(newnetser)) {
						netsToVisit.add(newnetser);
					}
				}
			} else {
				// This net is a child net. Let's delegate it to the parent
				IComponentBean netparent = icb.getParent();
				// The same transaction is passed on and its result replaces it. This loop relies
				// on the delegated call taking that net out of "next", otherwise the same net
				// would be picked again.
				transaction = getController().getComponentServices().analyzeNets(netparent, transaction);
			}
		}
		return transaction;
	}

	/**
	 *
	 * @param pin
	 * @return the nets reached from the pin through the internal netlist and shorted pins
	 */
	@Override
	public Set<IConnectionBean> getNetsForPin(IConnectorBean pin) {
		// A fresh cache per call, and only internal and shorted nets are followed. Unlike
		// getAllNetsForPin, nets reached through child boards are not included.
		Map<String, Set<IConnectionBean>> cacheNets = new HashMap<>();
		return getInternalDirectOrShortedNets(cacheNets, pin);
	}

	@Override
	public Set<IConnectorBean> getPinsForNet(IConnectionBean net) {
		Set<IConnectorBean> setResult;
		if (net.isParent(getModule().getBean())) {
			// May be null for a net of this module that has no pins.
			setResult = getInternalNetToInternalComponentPin().get(net);
		} else {
			setResult = getController().getComponentServices().getPinsForNet(net);
		}
		return setResult;
	}

	@Override
	public Map<Object, Object> getComponentInfo(final IComponentBean bean) {
		assert null != bean;
		Map<Object, Object> ret = Collections.emptyMap();
		IComponentBean mybean = getModule().getBean();
		IComponentDescription description;
		if (bean.equals(mybean)) {
			description = getModule().getDescription();
		} else if (bean.isParent(mybean)) {
			String sname = NameHelper.getComponentSimpleName(bean.getComponentName());
			IBoardChild icm = getController().getChildWithName(sname);
			assert null != icm : "Child not found for=" + bean;
			description = icm.getDescription();
		} else {
			throw new RuntimeException("Invalid request for the bean=" + bean + " is not a child of=" + mybean);
		}
		return description.getMap();
	}

	@Override
	public Map<Object, Object> getFirmwareInfo(IFirmwareBean fbean) {
		assert null != fbean : "getFirmwareInfo() invoked with fbean=null. Board=" + getModule();
		return getController().getComponentServices().getFirmwareInfo(fbean);
	}

	private Map<IConnectorBean, Set<IConnectorBean>> getConnectedPins(final IComponentBean bean,
			final Set<IComponentPin> connectors) {
		assert null != bean : "getConnectedPins() invoked with bean=null. Board=" + getModule();
		Map<IConnectorBean, Set<IConnectorBean>> ret = new HashMap<>();
		for (IComponentPin connector : connectors) {
			IConnectorBean mypin = new ConnectorBean(bean, connector.getNumber());
			Set<IConnectorBean> connections = getConnections(mypin);
			ret.put(mypin, connections);
		}
		return ret;
	}

	private void purgePinCache() {
		mapC2N = null;
		mapN2C = null;
		mapC2C = null;
		mapConnections = null;
	}

	private Map<IConnectorBean, Set<IConnectionBean>> getInternalComponentPinToInternalNetlist() {
		if (null == mapC2N) {
			analyzeInternalNets();
		}
		return mapC2N;
	}

	private Map<IConnectionBean, Set<IConnectorBean>> getInternalNetToInternalComponentPin() {
		if (null == mapN2C) {
			analyzeInternalNets();
		}
		return mapN2C;
	}

	private Map<IConnectorBean, Set<IConnectorBean>> getInternalComponentPinToInternalShortedPins() {
		if (null == mapC2C) {
			analyzeInternalNets();
		}
		return mapC2C;
	}

	private void analyzeInternalNets() {
		Map<IConnectorBean, Set<IConnectionBean>> tmpMapC2N = new HashMap<>();
		Map<IConnectionBean, Set<IConnectorBean>> tmpMapN2C = new HashMap<>();
		Map<IConnectorBean, Set<IConnectorBean>> tmpMapC2C = new HashMap<>();

		Set<IComponentNet> netList = getModule().getDescription().getNetlist();
		for (IComponentNet net : netList) {
			IConnectionBean netbean = new ConnectionBean(getModule().getBean(), net.getNumber());
			for (Map.Entry<String, Set<String>> entry : net.getConnectedPins().entrySet()) {
				String childName = entry.getKey();
				IComponentBean component;
				Set<String> componentPins = entry.getValue();
				IBoardChild ibc = null;
				// A null or empty child name stands for this module's own pins.
				if (childName == null || childName.isEmpty()) {
					// Current board module is also there in the net
					component = getModule().getBean();
				} else {
					// This connects to a child component
					ibc = getController().getChildWithName(childName);
					if (null == ibc) {
						// Log the error and skip this child
						BaseLoggingService.Log.Error(getController().getClass(),
								"SubComponentModule not found for the component with name=" + childName);
						continue;
					}
					component = ibc.getSelectedHardware();
				}
				// A child without selected hardware is skipped, so its pins appear in none of the
				// maps.
				if (null == component) {
					continue;
				}

				// There may be multiple pins in the same net.. e.g. a connector serial (1,2,3,4)
				for (String componentPin : componentPins) {
					// Map C2N
					IConnectorBean pinbean = new ConnectorBean(component, componentPin);
					if (!tmpMapC2N.containsKey(pinbean)) {
						tmpMapC2N.put(pinbean, new HashSet<>());
					}
					Set<IConnectionBean> setNets = tmpMapC2N.get(pinbean);
					setNets.add(netbean);
					// Only a warning is logged; the pin is kept under every net it appears in.
					if (setNets.size() > 1) {
						// A single pin is not expected to connect to two different nets.
						BaseLoggingService.Log.Warning(getController().getClass().getName(),
								"Multiple nets connected to the pin=" + pinbean + ", Nets=" + setNets);
					}
					// Map N2C
					if (!tmpMapN2C.containsKey(netbean)) {
						tmpMapN2C.put(netbean, new HashSet<>());
					}
					Set<IConnectorBean> setComponents = tmpMapN2C.get(netbean);
					setComponents.add(pinbean);
				}
			}
		}

		// Compute shorted maps
		for (Map.Entry<String, IBoardChild> entry : getController().getChildren().entrySet()) {
			String childName = entry.getKey();
			IComponentBean component;
			IBoardChild ibc = entry.getValue();
			if (childName == null || childName.isEmpty()) {
				// Current board module is also there in the net
				component = getModule().getBean();
			} else {
				// This connects to a child component
				ibc = getController().getChildWithName(childName);
				if (null == ibc) {
					// Log the error and skip this child
					BaseLoggingService.Log.Error(getController().getClass(),
							"SubComponentModule not found for the component with name=" + childName);
					continue;
				}
				component = ibc.getSelectedHardware();
			}
			if (null == component) {
				continue;
			}
			Map<IConnectorBean, Set<IConnectorBean>> mapChildShortedPins = getShortedPinMap(ibc, component);
			if (null != mapChildShortedPins) {
				// Pins are qualified by their component bean, so one child's entries only replace
				// another's if both share a selected bean.
				tmpMapC2C.putAll(mapChildShortedPins);
			}
		}

		// All three caches are published together at the end. If the build throws, they stay null
		// and the next getter retries the full analysis.
		mapC2N = tmpMapC2N;
		mapN2C = tmpMapN2C;
		mapC2C = tmpMapC2C;
	}

	private void getJumperSelectionKeys() {

		// Without a token store no keys are gathered, so jumper components find no state.
		if (null == controller.getTokenStore()) {
			BaseLoggingService.Log.Error(this, "TokenStore is empty");
			return;
		}

		Map<ITokenKey, String> tokenKeys = controller.getTokenStore().getItems();

		for (Map.Entry<ITokenKey, String> entry : tokenKeys.entrySet()) {
			// Only keys ending in "jumperselection" carry jumper states; processTokenKeyName later
			// extracts the component name from them.
			if (entry.getKey().toString().endsWith("jumperselection")) {
				jumperSelectionTokenKeys.add(entry.getKey());
			}
		}

	}

	private Set<ITokenKey> getJumperKeys() {
		if (jumperSelectionTokenKeys == null) {
			return Collections.emptySet();
		} else {
			return jumperSelectionTokenKeys;
		}
	}

	private Map<IConnectorBean, Set<IConnectorBean>> getShortedPinMap(IBoardChild ibc, IComponentBean cbean) {

		Map<IConnectorBean, Set<IConnectorBean>> mapShortedMap = new HashMap<>();
		if (null != ibc) {
			Map<Object, Object> firmwareInfo = ibc.getFirmwareInfo();

			Set<Set<String>> setShortedPins = getShortedPinSegments(firmwareInfo, cbean);
			// No segments from the firmware info, so the child's description status decides.
			// "short" joins all of the child's pins into one segment.
			if (null == setShortedPins || setShortedPins.isEmpty()) {
				// Fall back to the status of the child's description
				IComponentDescription desc = ibc.getDescription();
				String status = desc.getStatus();
				String shortstate = ShortedPinUtil.checkJumperValue(status);
				if ("short".equals(shortstate)) {
					// Need to short all pins
					Set<IComponentPin> pins = ibc.getDescription().getPins();
					Set<String> segment = new HashSet<>();
					setShortedPins = new HashSet<>();
					for (IComponentPin pin : pins) {
						segment.add(pin.getNumber());
					}
					setShortedPins.add(segment);
				} else {
					setShortedPins = ShortedPinUtil.getShortedPins(shortstate);
				}
			}

			Set<Set<IConnectorBean>> segments = toQualifiedPinSegments(cbean, setShortedPins);
			for (Set<IConnectorBean> segment : segments) {
				for (IConnectorBean pin : segment) {
					// Each pin maps to its whole segment, itself included. A pin in several
					// segments gets their union: segments {1,2} and {2,3} give pin 2 the set
					// {1,2,3}.
					mapShortedMap.putIfAbsent(pin, new HashSet<>());
					mapShortedMap.get(pin).addAll(segment);
				}
			}

		}
		return mapShortedMap;
	}

	private Set<Set<IConnectorBean>> toQualifiedPinSegments(IComponentBean component, Set<Set<String>> setShortedPins) {
		assert (component != null);
		Set<Set<IConnectorBean>> setShortedPinBeans = new HashSet<>();
		// Resolve the pin bean set.
		for (Set<String> seg : setShortedPins) {
			Set<IConnectorBean> segbeans = new HashSet<>();
			for (String segpinno : seg) {
				IConnectorBean segpin = new ConnectorBean(component, segpinno);
				segbeans.add(segpin);
			}
			setShortedPinBeans.add(segbeans);
		}
		return setShortedPinBeans;
	}

	/**
	 * Get all shorted pin segments from the configuration data within the
	 * firmware info. For jumper components the state is taken from the token store.
	 *
	 * @return all short segments. Empty if no data.
	 */
	public Set<Set<String>> getShortedPinSegments(final Map<Object, Object> firmwareInfo, final IComponentBean cBean) {
		Set<Set<String>> allsegs = new HashSet<>();
		if (null != firmwareInfo && !firmwareInfo.isEmpty()) {
			if (cBean != null) {
				final ModuleData mdata = new ModuleData(firmwareInfo);
				IMapWriter condata = mdata.getConfigurationData();
				Optional<Set<Object>> oAllSegs;

				/*
				 * To check if jumper changed. If jumper changed getting correct jumper state
				 * from token store else get regular short information
				 */
				if (cBean.getGroup().contains("jumper")) {
					oAllSegs = this.validateJumperStates(cBean, condata);
				} else {
					oAllSegs = condata.getAsSet("shortedpins");
				}

				if (oAllSegs.isPresent()) {
					for (Object oSeg : oAllSegs.get()) {
						Set<String> seg = CastUtils.convertSet(oSeg, String.class);
						allsegs.add(seg);
					}
				}
			}
		}
		return allsegs;
	}

	private Optional<Set<Object>> validateJumperStates(IComponentBean cBean, IMapWriter conData) {
		if(null == conData)
			return Optional.empty();
		Set<Object> jumperStates = new HashSet<Object>();
		String tokenKeyName = null;
		String name = null;
		Object tempState = null;

		for (ITokenKey tokenKey : this.getJumperKeys()) {
				tokenKeyName = tokenKey.toString();
				name = this.processTokenKeyName(tokenKeyName);

				if (cBean.getComponentName().endsWith(name)) {
					tempState = this.processJumperStates(this.controller.getTokenStore().getValue(tokenKey));
					// The whole jumper state is added as one element, so it becomes one shorted
					// segment. For example "1,2" gives the segment {"1","2"}. "open" adds an empty
					// segment, which keeps the result non-empty, so the status fallback is skipped
					// and no pins are shorted.
					jumperStates.add(tempState);
					// The first key whose processed name ends the component name wins. The keys
					// are held in a HashSet, so with several matches the chosen key is not fixed.
					break;
				}
		}
		// The set is never null, so the Optional is always present. If no key matches, the result
		// is empty and getShortedPinMap falls back to the description status.
		return Optional.ofNullable(jumperStates);
	}

	private Set<Object> processJumperStates(String jumperState) {
		Set<Object> jumperstate = new HashSet<>();
		String[] states = jumperState.split(",");

		if(jumperState.equals("open")) {
			return Collections.emptySet();
		}

		for (String state : states) {
			jumperstate.add(state);
		}
		return jumperstate;
	}

	private String processTokenKeyName(String name) {
		String processedName = name;
		if (!name.isEmpty() && null != name) {
			// iterate through the hierarchy in a string
			while (processedName.contains("\\")) {
				// Each pass drops everything up to and including the backslash and the one
				// character after it. For example "A\.B\.J1%x" becomes "B\.J1%x", then "J1%x", and
				// finally "J1".
				processedName = processedName
						.substring(processedName.indexOf("\\") + 2);
			}
			// Precondition: the name must contain "%". If it does not, indexOf returns -1 and
			// substring throws.
			processedName = processedName.substring(0, processedName.indexOf("%"));
			return processedName;
		} else {
			return null;
		}
	}

	private boolean isConnected(IConnectorBean pin1, IConnectorBean pin2) {

		Set<IConnectionBean> setIntNet1 = getAllNetsForPin(pin1);
		Set<IConnectionBean> setIntNet2 = getAllNetsForPin(pin2);

		if (null != setIntNet1 && null != setIntNet2) {
			for (IConnectionBean n1 : setIntNet1) {
				if (setIntNet2.contains(n1)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Get the connections for all the pins in this component or its children.
	 *
	 * @return List of all the connections.
	 */
	private Map<IConnectorBean, Set<IConnectorBean>> getConnections() {
		if (null == mapConnections) {
			// The map is assigned before it is filled because getConnections(pin) asserts it is
			// non-null and caches each pin's result in it while the loop runs.
			this.mapConnections = new HashMap<>();
			mapConnections.putAll(getConnections(getModule().getBean(), getModule().getDescription().getPins()));

			Map<String, IBoardChild> tmpChildren = getController().getChildren();
			for (Map.Entry<String, IBoardChild> entry : tmpChildren.entrySet()) {
				IBoardChild ibc = entry.getValue();
				IComponentBean sbean = ibc.getSelectedHardware();
				// A child without selected hardware yields an empty map.
				mapConnections.putAll(getConnections(sbean, ibc.getDescription().getPins()));
			}
		}
		return mapConnections;
	}

	private Map<IConnectorBean, Set<IConnectorBean>> getConnections(final IComponentBean bean,
			final Set<IComponentPin> connectors) {
		if (null == bean) {
			return Collections.emptyMap();
		}
		Map<IConnectorBean, Set<IConnectorBean>> tmpConnections = new HashMap<>();
		for (IComponentPin childconnector : connectors) {
			IConnectorBean pinbean = new ConnectorBean(bean, childconnector.getNumber());
			tmpConnections.put(pinbean, getConnections(pinbean));
		}
		return tmpConnections;
	}

	private Set<IConnectorBean> getConnections(IConnectorBean pin) {
		// Precondition: getConnections() must already have built mapConnections, which refreshPins
		// does. Calling getPinConnections before any refresh trips this assertion.
		assert (null != mapConnections);
		if (!mapConnections.containsKey(pin)) {
			Set<IConnectorBean> setResult = new HashSet<>();
			Set<IConnectionBean> setNets = getAllNetsForPin(pin);
			if (null != setNets) {
				for (IConnectionBean netbean : setNets) {
					Set<IConnectorBean> netPairs = getPinsForNet(netbean);
					if (null != netPairs) {
						for (IConnectorBean otherQComponentPin : netPairs) {
							// A pin is not listed as connected to itself.
							if (!pin.equals(otherQComponentPin)) {
								setResult.add(otherQComponentPin);
							}
						}
					}
				}
			}
			mapConnections.put(pin, setResult);
		}
		return mapConnections.get(pin);
	}

	private Set<IConnectionBean> getAllNetsForPin(IConnectorBean pin) {
		Map<String, Set<IConnectionBean>> cacheNets = new HashMap<>();
		Set<IConnectionBean> inets = getInternalDirectOrShortedNets(cacheNets, pin);
		Set<IConnectionBean> deepnets = new LinkedHashSet<>();
		// There might be still some nets unconnected, let's verify
		for (IConnectionBean inet : inets) {
			deepnets.addAll(getNetlistDeepMap(inet));
		}
		// inets is the "visited" set of a local cache, so extending it affects no other caller.
		inets.addAll(deepnets);
		return inets;
	}
	/**
	 * This call may recursively call itself. It collects the internal nets of the
	 * pin, following the nets of shorted pins and the pins connected to each
	 * visited net.
	 *
	 * @param cacheNets . key = visited and tovisit. The sets where the traversal
	 *                  history is recorded.
	 * @param pin       the internal pin of the current hardware
	 * @return all the visited nets.
	 *
	 */
	public Set<IConnectionBean> getInternalDirectOrShortedNets(Map<String, Set<IConnectionBean>> cacheNets,
			IConnectorBean pin) {
		if (null == cacheNets) {
			cacheNets = new HashMap<>();
		}
		cacheNets.putIfAbsent("visited", new HashSet<>());
		cacheNets.putIfAbsent("tovisit", new HashSet<>());

		Set<IConnectionBean> directNets = getInternalComponentPinToInternalNetlist().get(pin);
		if (null != directNets) {
			for (IConnectionBean net : directNets) {
				if (!cacheNets.get("visited").contains(net)) {
					cacheNets.get("tovisit").add(net);
				}
			}
		}
		// Check if there are shorted pins other than the current pin
		Set<IConnectorBean> shorts = getInternalComponentPinToInternalShortedPins().get(pin);
		if (null != shorts) {
			for (IConnectorBean shortedPin : shorts) {
				// Now also get the nets from the other shortedpins
				Set<IConnectionBean> shortedNets = getInternalComponentPinToInternalNetlist().get(shortedPin);
				if (null != shortedNets) {
					for (IConnectionBean net : shortedNets) {
						// Internal pin ... add to visit queue if not yet visited
						if (!cacheNets.get("visited").contains(net)) {
							cacheNets.get("tovisit").add(net);
						}
					}
				}
			}
		}

		// Nets move to "visited" before their pins are explored, so each net is expanded once. The
		// recursive calls share and drain the same "tovisit" set.
		while (!cacheNets.get("tovisit").isEmpty()) {
			IConnectionBean next = cacheNets.get("tovisit").iterator().next();
			cacheNets.get("tovisit").remove(next);
			cacheNets.get("visited").add(next);
			// Never null here, because every net queued came from the C2N map, and
			// analyzeInternalNets fills N2C for the same nets in the same loop.
			Set<IConnectorBean> connectedPins = getInternalNetToInternalComponentPin().get(next);
			for (IConnectorBean connectedPin : connectedPins) {
				getInternalDirectOrShortedNets(cacheNets, connectedPin);
			}
		}
		return cacheNets.get("visited");
	}

	private Set<IConnectionBean> getNetlistDeepMap(IConnectionBean net) {
		Map<String, Set<String>> transaction = new HashMap<>();
		// Seeded with a single net; the result holds every net visited from it.
		transaction.put("next", new LinkedHashSet<>());
		transaction.get("next").add(net.serialize());
		transaction = analyzeNets(getModule().getBean(), transaction);
		assert null != transaction.get("visited") : "Inconsistent state of netlist transaction, as no nets are visited";
		Set<String> nets = transaction.get("visited");
		Set<IConnectionBean> ret = new HashSet<>();
		for (String netname : nets) {
			ret.add(new ConnectionBean(netname));
		}
		return ret;
	}

	/**
	 *
	 * @param net
	 * @return other nets (can be same net too) connected (indirectly) with this net
	 */
	private Set<IConnectionBean> analyzeDirectNets(IConnectionBean net) throws UnsupportedOperationException {
		Set<IConnectionBean> allnets = new HashSet<>();

		Set<IConnectorBean> internalcomppins = getInternalNetToInternalComponentPin().get(net);

		for (IConnectorBean pin : internalcomppins) {
			// Only pins of children can lead to further nets; this module's own pins are already
			// in the internal netlist.
			if (!pin.isParent(getModule().getBean())) {
				allnets.addAll(getChildsNets(pin));
			}
		}
		return allnets;
	}

	private Set<IConnectionBean> getChildsNets(IConnectorBean pin) throws UnsupportedOperationException {
		IComponentBean pinparent = pin.getParent();
		String sname = NameHelper.getComponentSimpleName(pinparent.getComponentName());
		IBoardChild ibc = getController().getChildWithName(sname);
		// Only child boards report nets for their pins
		Set<IConnectionBean> othersnets = new HashSet<>();
		if (null != ibc) {
			IComponentBean childbean = ibc.getSelectedHardware();
			// Only children whose selected hardware is a board are asked for nets.
			if (null != childbean && (childbean.isBoard())) {
				Set<IConnectionBean> tmpNets = getController().getComponentServices().getNetsForPin(pin);
				if (null != tmpNets) {
					othersnets.addAll(tmpNets);
				}
			}
		}
		return othersnets;
	}

	private String printPinMapping(Map<IConnectorBean, Set<IConnectorBean>> mapConnected) {

		StringBuilder sb = new StringBuilder();
		sb.append("Pin Mapping : ").append(getModule().getBean());
		for (Map.Entry<IConnectorBean, Set<IConnectorBean>> entry : mapConnected.entrySet()) {
			IConnectorBean pin = entry.getKey();
			sb.append("\n").append(pin).append(" <-> ");
			Set<IConnectorBean> setconnected = entry.getValue();
			for (IConnectorBean opin : setconnected) {
				sb.append("\n\t").append(opin);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Get all the functions that could be possibly configured on sub hardware attached to this component
	 * @param bean The component Bean of the Hardware of this component
	 * @return A set of Function that could be possibly configured on connected subHardware
	 */
	public Set<Function> getPinFunctions(IComponentBean bean){
		return getController().getPinFunctions(bean);

	}
	
	/**
	 * Get the functions that could be possibly configured on pins of this component (bean) and also their
	 * respective pin options 
	 * @param bean The component Bean of the Hardware of this component
	 * @return A (key, value) map , where key is a function and value is the corresponding pin option 
	 */
	public Map<Function, Set<IConnectorBean>> getPinFunctionOptions(IComponentBean bean){
		return getController().getPinFunctionOptions(bean); 
	}

	/**
	 * Forwards the component change to the controller.
	 *
	 * @param bean the changed component
	 */
	@Override
	public void notifyComponentChange(final IComponentBean bean) {
		getController().notifyComponentChange(bean);
	}

	/**
	 * Forwards the firmware change to the controller.
	 *
	 * @param cbean  the component the firmware belongs to
	 * @param fbean  the changed firmware
	 */
	@Override
	public void notifyFirmwareChange(final IComponentBean cbean, final IFirmwareBean fbean) {
		getController().notifyFirmwareChange(cbean, fbean);
	}

}
