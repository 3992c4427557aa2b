/*
 * Lists the two templates rendered for DNS, a header and a source from the dns_client .ftl files.
 * Each is paired with the /TCPIPLibrary path and its output file name, and every call returns a
 * new list.
 */
package com.microchip.mcc.modules.mcu8.protocol.dns;

import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DNSGenerator extends BaseGenerator {

	@Override
	public Collection<IGeneratable> getItems() {

		List<IGeneratable> listOfFilesToGenerate = new ArrayList<IGeneratable>();
		listOfFilesToGenerate.add(new BaseGenerationFile(this, "dns_client.h.ftl", "/TCPIPLibrary", "dns_client.h"));
		listOfFilesToGenerate.add(new BaseGenerationFile(this, "dns_client.c.ftl", "/TCPIPLibrary", "dns_client.c"));
		return listOfFilesToGenerate;
	}
}
