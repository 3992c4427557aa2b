/*
 * Lists the PRBS outputs: PRBS.c.ftl and PRBS.h.ftl are rendered into
 * /dataEncryptionRoutines/PRBS/ as PRBSGEN.c and PRBSGEN.h. The generated file names therefore
 * differ from the template names.
 */
package com.microchip.mcc.modules.mcu8.dataEncryptionRoutines.prbsgen;

import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PRBSGenerator extends BaseGenerator {

	@Override
	public Collection<IGeneratable> getItems() {
		final List<IGeneratable> listOfFilesToGenerate = new ArrayList<IGeneratable>();

		listOfFilesToGenerate.add(new BaseGenerationFile(this, "PRBS.c.ftl",
				"/dataEncryptionRoutines/PRBS/", "PRBSGEN.c"));

		listOfFilesToGenerate.add(new BaseGenerationFile(this, "PRBS.h.ftl",
				"/dataEncryptionRoutines/PRBS/", "PRBSGEN.h"));

		return listOfFilesToGenerate;
	}
}
