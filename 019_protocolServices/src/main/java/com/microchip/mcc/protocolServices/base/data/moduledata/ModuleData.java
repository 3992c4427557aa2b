/*
 * Gives access to a module's configuration, pin and code sections, each kept under its own key
 * ("configuration", "pins", "code") in the inherited store. Each getter wraps the stored section
 * when it is present. Otherwise it creates an empty section and stores it, so the section exists
 * afterwards.
 */
package com.microchip.mcc.protocolServices.base.data.moduledata;

import com.microchip.mcc.protocolServices.protocols.interfaceprotocol.IModuleCodeData;
import com.microchip.mcc.protocolServices.protocols.interfaceprotocol.IModuleDataReader;
import com.microchip.mcc.protocolServices.utils.IMapWriter;
import com.microchip.mcc.protocolServices.utils.MapData;

import java.util.Optional;

/**
 * An implementation of IModuleDataReader
 *
 *
 */
public class ModuleData extends MapData implements IModuleDataReader {

    private static final long serialVersionUID = 661858423719996217L;

    public ModuleData() {
        super(serialVersionUID);
    }

    public ModuleData(Object o) {
        super(serialVersionUID, o);
    }

    /**
     * The protected constructors let subclasses pass their own uid to MapData.
     */
    protected ModuleData(long uid) {
        super(uid);
    }

    protected ModuleData(long uid, Object o) {
        super(uid, o);
    }

    @Override
    public IMapWriter getConfigurationData() {
        Optional<IMapWriter> opt = this.getAsMapData("configuration", true);
        MapData d;
        if (opt.isPresent()) {
            d = new MapData(opt.get());
        }
        else {
            // The new MapData object itself is stored here, whereas getCodeData stores the result
            // of getMap().
            d = new MapData(serialVersionUID);
            put("configuration", d);
        }
        return d;
    }

    @Override
    public IMapWriter getPinData() {
        Optional<IMapWriter> opt = this.getAsMapData("pins", true);
        MapData d;
        if (opt.isPresent()) {
            d = new MapData(opt.get());
        }
        else {
            // Same first-use behaviour as getConfigurationData, under the "pins" key.
            d = new MapData(serialVersionUID);
            put("pins", d);
        }
        return d;
    }

    @Override
    public IModuleCodeData getCodeData() {
        Optional<Object> opt = this.get("code");

        IModuleCodeData d;
        if (opt.isPresent()) {
            d = new ModuleCodeData(opt.get());
        }
        else {
            d = new ModuleCodeData();
            // The code section is stored as its map, and ModuleCodeData wraps it again on the next
            // call.
            this.put("code", d.getMap());
        }

        return d;
    }
}
