/*
 * Extends CCode with a "datatype" entry that holds another C element as a nested map, read back as
 * a CCode and written from any ICCode's map.
 */
package com.microchip.mcc.protocolServices.base.data.code;

import com.microchip.mcc.protocolServices.data.code.ICCode;
import com.microchip.mcc.protocolServices.data.code.ICData;

import java.util.Optional;

/**
 * A generalized representation of C Data element.
 *
 *
 */
public class CData extends CCode implements ICData {

    private static final long serialVersionUID = -5619344028449952834L;

    public CData() {
        super(serialVersionUID);
    }

    public CData(Object o) {
        super(serialVersionUID, o);
    }

    @Override
    public ICCode getDatatype() {
        Optional<Object> opt = this.get("datatype");
        ICCode icdt;
        if (opt.isPresent()) {
            icdt = new CCode(opt.get());
        }
        else {
            /**
             * A default datatype for data
             */
            icdt = new CCode();
            // Storing the default's map means later calls find the key and wrap the stored value,
            // instead of building a new default each time.
            put("datatype", icdt.getMap());
        }

        return icdt;
    }

    public void setDatatype(ICCode datatype) {
        put("datatype", datatype.getMap());
    }
}
