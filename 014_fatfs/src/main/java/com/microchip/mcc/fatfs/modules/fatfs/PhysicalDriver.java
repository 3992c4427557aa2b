/*
 * Holds one FatFs drive entry as strings: its label, its drive number, its header file and the
 * names of its media access functions. toHashMap turns it into the string map used by the driver
 * list and the templates.
 */
package com.microchip.mcc.fatfs.modules.fatfs;

import java.util.HashMap;

public class PhysicalDriver {
    public String label;
    public String number;
    public String include;
    public String IsMediaPresent;
    public String MediaInitialize;
    public String IsMediaInitialized;
    public String IsWriteProtected;
    public String GetSectorSize;
    public String GetSectorCount;
    public String SectorRead;
    public String SectorWrite;

    /**
     * label, number and include are always put, even when null; each function name is put only
     * when set, so an unset function is an absent key rather than a null value.
     */
    public HashMap<String,String>toHashMap(){
        HashMap<String,String> map = new HashMap<String,String>();
        map.put("label", this.label);
        map.put("number", this.number);
        map.put("include", this.include);
        if(this.IsMediaPresent != null)
            map.put("IsMediaPresent", this.IsMediaPresent);
        if( this.MediaInitialize != null)
            map.put("MediaInitialize", this.MediaInitialize);
        if( this.IsMediaInitialized != null)
            map.put("IsMediaInitialized", this.IsMediaInitialized);
        if( this.IsWriteProtected != null)
            map.put("IsWriteProtected", this.IsWriteProtected);
        if( this.GetSectorSize != null)
            map.put("GetSectorSize", this.GetSectorSize);
        if( this.GetSectorCount != null)
            map.put("GetSectorCount", this.GetSectorCount);
        if( this.SectorRead != null)
            map.put("SectorRead", this.SectorRead);
        if( this.SectorWrite != null)
            map.put("SectorWrite", this.SectorWrite);  
        return map;
    }
}
