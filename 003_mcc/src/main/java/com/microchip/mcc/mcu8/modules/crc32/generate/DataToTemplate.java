/*
 * Copies a CRC and scanner module's configuration into the generator's template data. updateData
 * first has the Generator add its metadata. It then stores each user setting under the same key it
 * is read by, then the names and data of the CRC and SCAN registers, their bit fields, and the
 * enable, flag, priority, vector and handler entries of the CRCI and SCANI interrupts. Every entry
 * goes through Generator.addItem into one map, so a key written twice keeps its last value, and
 * the order of calls decides which value the templates see.
 */
package com.microchip.mcc.mcu8.modules.crc32.generate;

import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.common.helpers.GenHelper;

/**
 * Holds no data of its own beyond its three collaborators, so calling updateData again just puts
 * the same keys into the Generator's map once more.
 */
public class DataToTemplate
{
	// -------------------------------------------------------------------------
	// Data available here
	// KeyHelper	- data the user has configured
	// GenHelper	- register, bit field and interrupt data of the device
	// 
	// Usage
	// kh.cKeyValueFromTs("yourKeyName");	- pulls a configured value by key
	//
	// others available non-config keys:
	// rKeyName		-gives the name for a register e.g. TRISA, ANSELA
	// rKeyData		- gives the data for that register
	// sKeyName 	- gives the name for a bit, field e.g. RA0, RED etc
	// sKeyData 	- gives the data for that bit/abit/afield
	// 
	// -------------------------------------------------------------------------
	private KeyHelper 	kh;
	private GenHelper 	gh;
	/**
	 * Receives every key and value; this same Generator later hands them to the templates in
	 * addModel.
	 */
	private Generator			gen;
	
	/**
	 * Stores the references as given, with no null checks, so a null argument only fails later,
	 * when updateData calls a method on it.
	 */
	public DataToTemplate(KeyHelper kh, GenHelper gh , Generator gen){
		this.kh = kh;
		this.gh = gh;
		this.gen = gen;
	}
	
	/**
	 * addModel copies the Generator's map as it stands when it is called, so entries added after
	 * that point would not reach the templates.
	 */
	public void updateData(){
		// Runs first so that any addItem below can replace a metadata key of the same name, not
		// the other way round; skipping it leaves out the driver properties, the module names and
		// selectedDevice.
		gen.addMetaData(); //this is the one line of code you CANNOT miss.
		
		// Each user setting is stored under the very key it is read with, so a template refers to
		// it by its configuration key name; the value is passed on unchanged, whatever type
		// cKeyValueFromTs returns.
		gen.addItem("enableCrc", kh.cKeyValueFromTs("enableCrc"));
		
		gen.addItem("usePreDefPolynomial", kh.cKeyValueFromTs("usePreDefPolynomial"));
		gen.addItem("preDefinedPolynomialSelection", kh.cKeyValueFromTs("preDefinedPolynomialSelection"));
		
		// config
		gen.addItem("polynomialWordWidth", kh.cKeyValueFromTs("polynomialWordWidth"));
		
		// computed
		gen.addItem("polynomialWordWidth_MIN", kh.cKeyValueFromTs("polynomialWordWidth_MIN"));
		// The MIN and MAX values are read from the configuration like any other key, so they reach
		// the template exactly as held there and are not recalculated here.
		gen.addItem("polynomialWordWidth_MAX", kh.cKeyValueFromTs("polynomialWordWidth_MAX"));
		
		gen.addItem("polynomial", kh.cKeyValueFromTs("polynomial"));
		gen.addItem("seed", kh.cKeyValueFromTs("seed"));
		gen.addItem("seedMethod", kh.cKeyValueFromTs("seedMethod"));
		gen.addItem("augmentedMethod", kh.cKeyValueFromTs("augmentedMethod"));
		gen.addItem("shiftDirection", kh.cKeyValueFromTs("shiftDirection"));
		
		gen.addItem("dataWordWidth", kh.cKeyValueFromTs("dataWordWidth"));
		// computed
		gen.addItem("dataWordWidth_MIN", kh.cKeyValueFromTs("dataWordWidth_MIN"));
		gen.addItem("dataWordWidth_MAX", kh.cKeyValueFromTs("dataWordWidth_MAX"));

		// dataSequence, the reverse flag, the final XOR value and calculatedResult are forwarded
		// as stored; nothing in this method computes or checks a CRC value.
		gen.addItem("dataSequence", kh.cKeyValueFromTs("dataSequence"));
		gen.addItem("isReverseCrcValue", kh.cKeyValueFromTs("isReverseCrcValue"));
		gen.addItem("finalXorValue", kh.cKeyValueFromTs("finalXorValue"));
		gen.addItem("calculatedResult", kh.cKeyValueFromTs("calculatedResult"));
		
		gen.addItem("enableScanner", kh.cKeyValueFromTs("enableScanner"));
		
		gen.addItem("scannerMemoryRegion", kh.cKeyValueFromTs("scannerMemoryRegion"));
		gen.addItem("scannerMemoryMode", kh.cKeyValueFromTs("scannerMemoryMode"));
		gen.addItem("enableScannerTrigger", kh.cKeyValueFromTs("enableScannerTrigger"));
		// This key keeps its capital S, and map keys are case-sensitive, so templates must spell
		// it ScannerTriggerInput exactly.
		gen.addItem("ScannerTriggerInput", kh.cKeyValueFromTs("ScannerTriggerInput"));
		
		// These flags only pass on the user's choices; the interrupt register data comes from the
		// helper calls at the end of this method.
		gen.addItem("enableCrcInterrupt", kh.cKeyValueFromTs("enableCrcInterrupt"));
		gen.addItem("enableScannerInterrupt", kh.cKeyValueFromTs("enableScannerInterrupt"));
		gen.addItem("isVectoredInterrupt", kh.cKeyValueFromTs("isVectoredInterrupt"));
		
		
		gen.addItem("isHighPriorityCrc", kh.cKeyValueFromTs("isHighPriorityCrc"));
		gen.addItem("isHighPriorityScanner", kh.cKeyValueFromTs("isHighPriorityScanner"));
		
//=======================================================================================================================		
// Registers
//=======================================================================================================================		
		gen.addItem(gh.rKeyName("CRCCON0"), gh.rKeyData("CRCCON0"));
		// Register entries take both key and value from GenHelper, so the key a template uses is
		// whatever string rKeyName returns for the register name.
		gen.addItem(gh.rKeyName("CRCCON1"), gh.rKeyData("CRCCON1"));
		gen.addItem(gh.rKeyName("CRCCON2"), gh.rKeyData("CRCCON2"));
		gen.addItem(gh.rKeyName("CRCDATAL"), gh.rKeyData("CRCDATAL"));
		gen.addItem(gh.rKeyName("CRCDATAH"), gh.rKeyData("CRCDATAH"));
		gen.addItem(gh.rKeyName("CRCDATAU"), gh.rKeyData("CRCDATAU"));
		gen.addItem(gh.rKeyName("CRCDATAT"), gh.rKeyData("CRCDATAT"));
		gen.addItem(gh.rKeyName("CRCXORL"), gh.rKeyData("CRCXORL"));
		gen.addItem(gh.rKeyName("CRCXORH"), gh.rKeyData("CRCXORH"));
		gen.addItem(gh.rKeyName("CRCXORU"), gh.rKeyData("CRCXORU"));
		gen.addItem(gh.rKeyName("CRCXORT"), gh.rKeyData("CRCXORT"));
		gen.addItem(gh.rKeyName("CRCSHIFTL"), gh.rKeyData("CRCSHIFTL"));
		gen.addItem(gh.rKeyName("CRCSHIFTH"), gh.rKeyData("CRCSHIFTH"));
		gen.addItem(gh.rKeyName("CRCSHIFTU"), gh.rKeyData("CRCSHIFTU"));
		gen.addItem(gh.rKeyName("CRCSHIFTT"), gh.rKeyData("CRCSHIFTT"));
		gen.addItem(gh.rKeyName("CRCOUTL"), gh.rKeyData("CRCOUTL"));
		gen.addItem(gh.rKeyName("CRCOUTH"), gh.rKeyData("CRCOUTH"));
		gen.addItem(gh.rKeyName("CRCOUTU"), gh.rKeyData("CRCOUTU"));
		gen.addItem(gh.rKeyName("CRCOUTT"), gh.rKeyData("CRCOUTT"));
		
		// The scanner's low and high addresses each span three registers, U, H and L, and each of
		// these is added separately.
		gen.addItem(gh.rKeyName("SCANCON0"), gh.rKeyData("SCANCON0"));
		gen.addItem(gh.rKeyName("SCANLADRU"), gh.rKeyData("SCANLADRU"));
		gen.addItem(gh.rKeyName("SCANLADRH"), gh.rKeyData("SCANLADRH"));
		gen.addItem(gh.rKeyName("SCANLADRL"), gh.rKeyData("SCANLADRL"));
		
		gen.addItem(gh.rKeyName("SCANHADRU"), gh.rKeyData("SCANHADRU"));
		gen.addItem(gh.rKeyName("SCANHADRH"), gh.rKeyData("SCANHADRH"));
		gen.addItem(gh.rKeyName("SCANHADRL"), gh.rKeyData("SCANHADRL"));
		gen.addItem(gh.rKeyName("SCANTRIG"), gh.rKeyData("SCANTRIG"));
		
		
		//=======================================================================================================================
		// Bit fields
		//=======================================================================================================================
		gen.addItem(gh.sKeyName("CRCCON0","CRCEN"),gh.sKeyData("CRCCON0","CRCEN"));
		// Each bit-field entry is looked up by a register and field pair, and sKeyName decides the
		// resulting key.
		gen.addItem(gh.sKeyName("CRCCON0","CRCGO"),gh.sKeyData("CRCCON0","CRCGO"));
		gen.addItem(gh.sKeyName("CRCCON0","CRCBUSY"),gh.sKeyData("CRCCON0","CRCBUSY"));
		gen.addItem(gh.sKeyName("CRCCON0","CRCACCM"),gh.sKeyData("CRCCON0","CRCACCM"));
		gen.addItem(gh.sKeyName("CRCCON0","CRCSETUP"),gh.sKeyData("CRCCON0","CRCSETUP"));
		gen.addItem(gh.sKeyName("CRCCON0","CRCLENDIAN"),gh.sKeyData("CRCCON0","CRCLENDIAN"));
		gen.addItem(gh.sKeyName("CRCCON0","CRCFULL"),gh.sKeyData("CRCCON0","CRCFULL"));
		gen.addItem(gh.sKeyName("CRCCON1","CRCPLEN"),gh.sKeyData("CRCCON1","CRCPLEN"));
		gen.addItem(gh.sKeyName("CRCCON2","CRCDLEN"),gh.sKeyData("CRCCON2","CRCDLEN"));
		// In the data, XOR, shift and output registers the field has the same name as its
		// register, so each of these is queried with that name twice.
		gen.addItem(gh.sKeyName("CRCDATAL","CRCDATAL"),gh.sKeyData("CRCDATAL","CRCDATAL"));
		gen.addItem(gh.sKeyName("CRCDATAH","CRCDATAH"),gh.sKeyData("CRCDATAH","CRCDATAH"));
		gen.addItem(gh.sKeyName("CRCDATAU","CRCDATAU"),gh.sKeyData("CRCDATAU","CRCDATAU"));
		gen.addItem(gh.sKeyName("CRCDATAT","CRCDATAT"),gh.sKeyData("CRCDATAT","CRCDATAT"));
		gen.addItem(gh.sKeyName("CRCXORL","CRCXORL"),gh.sKeyData("CRCXORL","CRCXORL"));
		gen.addItem(gh.sKeyName("CRCXORH","CRCXORH"),gh.sKeyData("CRCXORH","CRCXORH"));
		gen.addItem(gh.sKeyName("CRCXORU","CRCXORU"),gh.sKeyData("CRCXORU","CRCXORU"));
		gen.addItem(gh.sKeyName("CRCXORT","CRCXORT"),gh.sKeyData("CRCXORT","CRCXORT"));
		gen.addItem(gh.sKeyName("CRCSHIFTL","CRCSHIFTL"),gh.sKeyData("CRCSHIFTL","CRCSHIFTL"));
		gen.addItem(gh.sKeyName("CRCSHIFTH","CRCSHIFTH"),gh.sKeyData("CRCSHIFTH","CRCSHIFTH"));
		gen.addItem(gh.sKeyName("CRCSHIFTU","CRCSHIFTU"),gh.sKeyData("CRCSHIFTU","CRCSHIFTU"));
		gen.addItem(gh.sKeyName("CRCSHIFTT","CRCSHIFTT"),gh.sKeyData("CRCSHIFTT","CRCSHIFTT"));
		gen.addItem(gh.sKeyName("CRCOUTL","CRCOUTL"),gh.sKeyData("CRCOUTL","CRCOUTL"));
		gen.addItem(gh.sKeyName("CRCOUTH","CRCOUTH"),gh.sKeyData("CRCOUTH","CRCOUTH"));
		gen.addItem(gh.sKeyName("CRCOUTU","CRCOUTU"),gh.sKeyData("CRCOUTU","CRCOUTU"));
		gen.addItem(gh.sKeyName("CRCOUTT","CRCOUTT"),gh.sKeyData("CRCOUTT","CRCOUTT"));
		gen.addItem(gh.sKeyName("SCANCON0","SCANEN"),gh.sKeyData("SCANCON0","SCANEN"));
		gen.addItem(gh.sKeyName("SCANCON0","TRIGEN"),gh.sKeyData("SCANCON0","TRIGEN"));
		gen.addItem(gh.sKeyName("SCANCON0","SCANGO"),gh.sKeyData("SCANCON0","SCANGO"));
		gen.addItem(gh.sKeyName("SCANCON0","MREG"),gh.sKeyData("SCANCON0","MREG"));
		gen.addItem(gh.sKeyName("SCANCON0","BURSTMD"),gh.sKeyData("SCANCON0","BURSTMD"));
		gen.addItem(gh.sKeyName("SCANCON0","SCANBUSY"),gh.sKeyData("SCANCON0","SCANBUSY"));
		// LADR appears in three registers and HADR in three more; passing the register name along
		// with the field is what tells these lookups apart.
		gen.addItem(gh.sKeyName("SCANLADRU","LADR"),gh.sKeyData("SCANLADRU","LADR"));
		gen.addItem(gh.sKeyName("SCANLADRH","LADR"),gh.sKeyData("SCANLADRH","LADR"));
		gen.addItem(gh.sKeyName("SCANLADRL","LADR"),gh.sKeyData("SCANLADRL","LADR"));
		gen.addItem(gh.sKeyName("SCANHADRU","HADR"),gh.sKeyData("SCANHADRU","HADR"));
		gen.addItem(gh.sKeyName("SCANHADRH","HADR"),gh.sKeyData("SCANHADRH","HADR"));
		gen.addItem(gh.sKeyName("SCANHADRL","HADR"),gh.sKeyData("SCANHADRL","HADR"));
		gen.addItem(gh.sKeyName("SCANTRIG","SCANTSEL"),gh.sKeyData("SCANTRIG","SCANTSEL"));
		
		
		//=======================================================================================================================
		// CRC interrupt
		//=======================================================================================================================
		gen.addItem(gh.interruptEnableKeyName("CRCI"),gh.interruptEnableData("CRCI"));
		// Each interrupt adds five key and value pairs, for enable, flag, priority, vector and
		// handler, all looked up by the interrupt's name.
		gen.addItem(gh.interruptFlagKeyName("CRCI"),gh.interruptFlagData("CRCI"));
		gen.addItem(gh.interruptPriorityKeyName("CRCI"),gh.interruptPriorityData("CRCI"));
		gen.addItem(gh.interruptVectorKeyName("CRCI"),gh.interruptVectorData("CRCI"));
		gen.addItem(gh.interruptHandlerKeyName("CRCI"),gh.interruptHandlerData("CRCI"));
		
		
		//=======================================================================================================================
		// Scanner interrupt
		//=======================================================================================================================
		gen.addItem(gh.interruptEnableKeyName("SCANI"),gh.interruptEnableData("SCANI"));
		// The scanner interrupt repeats the same five lookups under SCANI; enableScannerInterrupt
		// is not checked here, so these entries are added whatever the user chose.
		gen.addItem(gh.interruptFlagKeyName("SCANI"),gh.interruptFlagData("SCANI"));
	    gen.addItem(gh.interruptPriorityKeyName("SCANI"),gh.interruptPriorityData("SCANI"));
	    gen.addItem(gh.interruptVectorKeyName("SCANI"),gh.interruptVectorData("SCANI"));
	    gen.addItem(gh.interruptHandlerKeyName("SCANI"),gh.interruptHandlerData("SCANI"));
	    
	    
	}
}
