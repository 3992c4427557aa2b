/*
 * Renders the IPv4 and ip_database header and source templates and prepares their model. After the
 * base model is added, addModel records which companion protocol modules are loaded. It then
 * replaces each non-empty dotted address in the map with an eight-digit hex string for the
 * templates to use.
 */
package com.microchip.mcc.modules.mcu8.protocol.ipv4;

import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.service.ServiceFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class IPV4Generator extends BaseGenerator {
	@Override
	public Collection<IGeneratable> getItems() {
		List<IGeneratable> listOfFilesToGenerate = new ArrayList<IGeneratable>();
		listOfFilesToGenerate.add(new BaseGenerationFile(this, "ipv4.h.ftl", "/TCPIPLibrary", "ipv4.h"));
		listOfFilesToGenerate.add(new BaseGenerationFile(this, "ip_database.h.ftl", "/TCPIPLibrary", "ip_database.h"));
		listOfFilesToGenerate.add(new BaseGenerationFile(this, "ipv4.c.ftl", "/TCPIPLibrary", "ipv4.c"));
		listOfFilesToGenerate.add(new BaseGenerationFile(this, "ip_database.c.ftl", "/TCPIPLibrary", "ip_database.c"));
		return listOfFilesToGenerate;
	}

	/**
	 * The base model goes in first, because the steps below read address keys from the map and
	 * overwrite them.
	 */
	@Override
	protected void addModel(Map<String, Object> properties) {

		super.addModel(properties);
		String input;
		String output;
		boolean ICMPchk;
		boolean UDPchk;
		boolean TCPchk;
		boolean ARPchk;
		boolean DHCPchk;

		// Each flag comes from asking the module service whether a module of that name is loaded.
		// The ICMP, UDP, TCP and ARP flags become "enabled" or "disabled" keys.
		ICMPchk = ServiceFactory.getModuleService().isModuleLoaded("ICMP");
		UDPchk = ServiceFactory.getModuleService().isModuleLoaded("UDP");
		TCPchk = ServiceFactory.getModuleService().isModuleLoaded("TCP");
		ARPchk = ServiceFactory.getModuleService().isModuleLoaded("ARP");
		DHCPchk = ServiceFactory.getModuleService().isModuleLoaded("DHCP");

		if (ICMPchk) {
			properties.put("ICMPkey", "enabled");
		} else {
			properties.put("ICMPkey", "disabled");
		}

		if (UDPchk) {
			properties.put("UDPkey", "enabled");
		} else {
			properties.put("UDPkey", "disabled");
		}

		if (TCPchk) {
			properties.put("TCPkey", "enabled");
		} else {
			properties.put("TCPkey", "disabled");
		}

		if (ARPchk) {
			properties.put("ARPkey", "enabled");
		} else {
			properties.put("ARPkey", "disabled");
		}

		// Address is always overwritten here: Dynamic when DHCP is loaded, otherwise Static,
		// whatever the custom key held.
		if (DHCPchk) {
			properties.put("Address", "Dynamic");
		} else {
			properties.put("Address", "Static");
		}

		if (properties.containsKey("IPAddress")) {
			input = (String) properties.get("IPAddress");
			if (!input.isEmpty()) {
				output = convertIPtoHex(input);
				properties.put("IPAddress", output);
			}
		}

		if (properties.containsKey("SubnetMask")) {

			input = (String) properties.get("SubnetMask");
			if (!input.isEmpty()) {
				output = convertIPtoHex(input);
				properties.put("SubnetMask", output);
			}
		}

		if (properties.containsKey("Gateway")) {
			input = (String) properties.get("Gateway");
			if (!input.isEmpty()) {
				output = convertIPtoHex(input);
				properties.put("Gateway", output);
			}
		}

		// Both DNS entries default to empty in IPV4Controller and are also allowed to be null; in
		// either case they are left unchanged.
		if (properties.containsKey("PreferredDNS")) {
			input = (String) properties.get("PreferredDNS");
			if (input != null && !input.isEmpty()) {
				output = convertIPtoHex(input);
				properties.put("PreferredDNS", output);
			}
		}

		if (properties.containsKey("AlternateDNS")) {
			input = (String) properties.get("AlternateDNS");
			if (input != null && !input.isEmpty()) {
				output = convertIPtoHex(input);
				properties.put("AlternateDNS", output);
			}
		}
	}

	private String convertIPtoHex(String input) {
		// Lowercasing lets an uppercase 0X prefix pass the hex-prefix test below.
		input = input.toLowerCase();
		String[] hexVal = new String[4];
		String hexIP = "";
		int ind = 0;

		Integer[] intVal = new Integer[4];

		String[] result = input.split("\\.");

		for (ind = 0; ind < 4; ind++) {

			// A part that cannot be parsed throws NumberFormatException. Hex parts keep their prefix;
			// other parts are read as decimal, even with leading zeros.
			intVal[ind] = (result[ind].startsWith("0x") || result[ind].startsWith("#"))
					? Integer.decode(result[ind]) : Integer.valueOf(result[ind]);
			// Values below 16 are padded to two digits, so 10 gives 0a rather than a and the
			// result stays eight characters for parts up to 255.
			if (intVal[ind] < 0x10) {
				hexIP = hexIP.concat("0");
			}
			hexVal[ind] = Integer.toHexString(intVal[ind]);
			hexIP = hexIP.concat(hexVal[ind]);
		}
		return hexIP;
	}
}
