/*
 * Lists the ICMP header and source templates. Each is paired with the /TCPIPLibrary path and its
 * output name, and each call builds a new list for the controller.
 */
package com.microchip.mcc.modules.mcu8.protocol.icmp;

import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ICMPGenerator extends BaseGenerator {
	@Override
	public Collection<IGeneratable> getItems() {
		List<IGeneratable> listOfFilesToGenerate = new ArrayList<IGeneratable>();
		listOfFilesToGenerate.add(new BaseGenerationFile(this, "icmp.h.ftl", "/TCPIPLibrary", "icmp.h"));
		listOfFilesToGenerate.add(new BaseGenerationFile(this, "icmp.c.ftl", "/TCPIPLibrary", "icmp.c"));

		return listOfFilesToGenerate;
	}
}
