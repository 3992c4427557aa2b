/*
 * Lists the two AES outputs on each call as a new list. AES.c and AES.h are rendered, in that
 * order, from their matching .ftl templates into /dataEncryptionRoutines/AES/.
 */
package com.microchip.mcc.modules.mcu8.dataEncryptionRoutines.aes;

import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AESGenerator extends BaseGenerator {

	@Override
	public Collection<IGeneratable> getItems() {
		final List<IGeneratable> listOfFilesToGenerate = new ArrayList<IGeneratable>();

		listOfFilesToGenerate.add(new BaseGenerationFile(this, "AES.c.ftl",
				"/dataEncryptionRoutines/AES/", "AES.c"));

		listOfFilesToGenerate.add(new BaseGenerationFile(this, "AES.h.ftl",
				"/dataEncryptionRoutines/AES/", "AES.h"));

		return listOfFilesToGenerate;
	}
}
