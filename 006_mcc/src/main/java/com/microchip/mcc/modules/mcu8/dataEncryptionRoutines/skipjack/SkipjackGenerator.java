/*
 * Lists the Skipjack outputs on each call as a new list. Skipjack.c and Skipjack.h are rendered,
 * in that order, from their matching .ftl templates into /dataEncryptionRoutines/Skipjack/.
 */
package com.microchip.mcc.modules.mcu8.dataEncryptionRoutines.skipjack;

import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SkipjackGenerator extends BaseGenerator {

	@Override
	public Collection<IGeneratable> getItems() {
		final List<IGeneratable> listOfFilesToGenerate = new ArrayList<IGeneratable>();

		listOfFilesToGenerate.add(new BaseGenerationFile(this, "Skipjack.c.ftl",
				"/dataEncryptionRoutines/Skipjack/", "Skipjack.c"));

		listOfFilesToGenerate.add(new BaseGenerationFile(this, "Skipjack.h.ftl",
				"/dataEncryptionRoutines/Skipjack/", "Skipjack.h"));

		return listOfFilesToGenerate;
	}
}
