package com.microchip.mcc.mcu8.modules.memory;

/**
 * Lookup names for sets, properties, registers and interrupts in the peripheral description. The
 * string values must match those names exactly; only the Java identifiers can be renamed freely.
 */
public class KeyConstants {

    //Sets from peripheral xml files
    public static final String SET_CFGS = "CFGS"; //cfg access
    public static final String SET_EEPGD = "EEPGD"; //program memory
    public static final String SET_RD = "RD"; //read control
    public static final String SET_WR = "WR"; //write control
    public static final String SET_WREN = "WREN"; //write enable
    public static final String SET_LWLO = "LWLO"; //Load write latch only
    public static final String SET_FREE = "FREE"; //use Free operation

    //Properties from peripheral xml file
    public static final String PROPERTY_WRITE_FLASH_BLOCKSIZE = "WRITE_FLASH_BLOCKSIZE";
    public static final String PROPERTY_ERASE_FLASH_BLOCKSIZE = "ERASE_FLASH_BLOCKSIZE";
    public static final String PROPERTY_END_FLASH = "END_FLASH";
    /**
     * Read by MEMORYViewer: a value of exactly "0" hides the DATAEE routines checkbox.
     */
    public static final String PROPERTY_EEPROM_SIZE = "EEPROM_SIZE";

    //Register names used for pfm file
    public static final String REG_EEADRL = "EEADRL"; //program memory address
    public static final String REG_EEADRH = "EEADRH"; //program memory address
    public static final String REG_EEDATL = "EEDATL"; //progam flash data lower
    public static final String REG_EEDATH = "EEDATH"; //progam flash data upper
    public static final String REG_EECON2 = "EECON2"; //progam control 2
    public static final String REG_NVMLOCK = "NVMLOCK"; //code locking


    // REG
    public static final String REG_PMADRL = "PMADRL"; //program memory address
    public static final String REG_PMADRH = "PMADRH"; //program memory address
    public static final String REG_PMDATL = "PMDATL"; //progam flash data lower
    public static final String REG_PMDATH = "PMDATH"; //progam flash data upper
    public static final String REG_PMCON2 = "PMCON2"; //progam control 2

    /**
     * Same roles as the PM registers above, under their NVM names.
     */
    public static final String REG_NVMADRL = "NVMADRL"; //program memory address
    public static final String REG_NVMADRH = "NVMADRH"; //program memory address
    public static final String REG_NVMDATL = "NVMDATL"; //progam flash data lower
    public static final String REG_NVMDATH = "NVMDATH"; //progam flash data upper
    public static final String REG_NVMCON1 = "NVMCON1"; //progam control 1
    public static final String REG_NVMCON2 = "NVMCON2"; //progam control 2

    // interrupt name 
    public static final String INT_NVMI_NAME = "NVMI"; //NVM interrupt name 

    public static final String INT_GIE_NAME = "GIE"; //global interrupt enable name 


    // Sets 
    public static final String SET_SECWR = "SECWR"; //write cfg

    public static final String SET_SECER = "SECER"; //erase cfg
    public static final String SET_SECRD = "SECRD"; //read cfg
    public static final String SET_NVMERR = "NVMERR"; //NVM error bit
    public static final String SET_NVMEN = "NVMEN"; //NVM enable bit

    //Register
    public static final String REG_TBLPTRU = "TBLPTRU"; 
    public static final String REG_TBLPTRH = "TBLPTRH";
    public static final String REG_TBLPTRL = "TBLPTRL";
    public static final String REG_TABLAT = "TABLAT";
    public static final String REG_NVMADRU = "NVMADRU";

    //set 
    public static final String SET_WPROG = "WPROG"; //special program
    /**
     * The identifier says NVMREG but the matched value is "NVMREGS"; the value is what gets looked
     * up.
     */
    public static final String SET_NVMREG = "NVMREGS";  //NVMREGS bit in NVMCON1
    public static final String SET_NVMCMD = "NVMCMD";  //NVMCMD bit in NVMCON1
    public static final String SET_GO = "GO";  //GO bit in NVMCON1

    /**
     * These are single data and address registers, with no L/H halves like the PM and NVM pairs
     * above.
     */
    public static final String REG_NVMDAT = "NVMDAT"; //NVM Data Register
    public static final String REG_EEDATA = "EEDATA"; //DATA EE Data Register
    public static final String REG_EEADR = "EEADR"; //DATA EE Address Register
    public static final String INT_EEI_NAME = "EEI"; //DATA EE interrupt name
}
