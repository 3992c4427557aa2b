/*
 * Stores the parts of a C program element (name, alias, description and a list of dependencies) as
 * entries in the key/value store inherited from MapData, under the keys "name", "alias",
 * "description" and "dependencies". Getters read a key and return null, or an empty list, when it
 * is missing. Setters and addDependency write into the same store, so CData and CFunction can add
 * further keys on top.
 */
package com.microchip.mcc.protocolServices.base.data.code;

import com.microchip.mcc.protocolServices.data.code.ICCode;
import com.microchip.mcc.protocolServices.utils.MapData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * A generalized representation of a C Program Element.
 *
 *
 */
public class CCode extends MapData implements ICCode {

    /**
     * Passed to MapData by the first two constructors; the uid-taking constructors let subclasses
     * such as CData and CFunction pass their own value instead.
     */
    private static final long serialVersionUID = 2493082382985819899L;

    public CCode() {
        super(serialVersionUID);
    }

    /**
     * Wraps an existing stored object, as CData, CFunction and ModuleCodeData do when they rebuild
     * elements from their stored maps.
     */
    public CCode(Object obj) {
        super(serialVersionUID, obj);
    }

    public CCode(long uid) {
        super(uid);
    }

    public CCode(long uid, Object obj) {
        super(uid, obj);
    }

    @Override
    public String getName() {
        Optional<String> opt = this.getAsString("name");
        return opt.isPresent() ? opt.get() : null;
    }

    @Override
    public String getAlias() {
        Optional<String> opt = this.getAsString("alias");
        return opt.isPresent() ? opt.get() : null;
    }

    @Override
    public String getDescription() {
        Optional<String> opt = this.getAsString("description");
        return opt.isPresent() ? opt.get() : null;
    }

    @Override
    public List<String> getDependencies() {
        Optional<List<Object>> opt = this.getAsList("dependencies");

        /**
         * No Dependencies
         */
        if (!opt.isPresent()) {
            // Collections.emptyList() is immutable, so callers must use addDependency rather than
            // adding to this result.
            return Collections.emptyList();
        }

        /**
         * Internally we store as Objects for proper reading, need to convert before returning
         */
        Iterable<Object> valueAsList = opt.get();
        // The returned list is a new list of strings, so editing it does not change the stored
        // dependencies.
        List<String> ret = new ArrayList<>();
        for (Object o : valueAsList) {
            // Each stored element is turned into text with toString(); a null element would throw
            // NullPointerException here.
            ret.add(o.toString());
        }

        return ret;
    }

    public void addDependency(String dependency) {
        // Duplicates are kept, since the store is a list. When the key is absent, a new list is
        // stored under "dependencies" before the value is appended.
        Optional<List<Object>> opt = this.getAsList("dependencies");
        List<Object> valueAsList;
        if (opt.isPresent()) {
            valueAsList = opt.get();
        }
        else {
            valueAsList = new ArrayList<>();
            this.put("dependencies", valueAsList);
        }
        valueAsList.add(dependency);
    }

    public void setName(String name) {
        this.put("name", name);
    }

    public void setAlias(String alias) {
        this.put("alias", alias);
    }

    public void setDescription(String description) {
        this.put("description", description);
    }
}
