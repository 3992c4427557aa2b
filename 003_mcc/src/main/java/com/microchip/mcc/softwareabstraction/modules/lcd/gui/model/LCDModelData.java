/*
 * Keeps the LCD designer's symbols in step with the token store, where each symbol lives under a
 * key such as "_SYM00" as a colon-separated value: key, old macro, symbol type, x, y, optional
 * width and height, then one seg_com pair per pixel. Edits such as add, duplicate, delete, rename,
 * SEG/COM changes and changes reported through the symbol callback are written to the store,
 * followed by a STORE_UPDATED notification. update() handles that subject by rebuilding mSymbolMap
 * from the store: it creates symbols through SymbolFactory and drops entries whose key has no
 * value. The same observer channel carries click subjects that set the selected symbol and pixel,
 * and segComMap, a map from pixel macro to "SEGn_COMm", is pushed to the view as
 * UPDATE_SEGCOM_MAPPING. setTokenManager and setObservervable must be called first, since the
 * token and notification methods use the helper and observable without null checks.
 */
package com.microchip.mcc.softwareabstraction.modules.lcd.gui.model;

import com.microchip.mcc.core.tokenManager.CustomTokenManager;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.softwareabstraction.modules.lcd.LCDController;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.factories.SymbolFactory;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.helpers.ntf.IObservable;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.helpers.ntf.IObserver;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.helpers.ntf.Subjects;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.view.components.pixels.IPixel;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.view.components.symbols.ISymbol;
import com.microchip.mcc.softwareabstraction.softwareabstractionframework.helpers.CustomKeyHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Registered as an observer in setObservervable, which is how STORE_UPDATED and the click subjects
 * reach update().
 */
public class LCDModelData implements IObserver {
    private LCDController controller;
    /**
     * Field positions in a "seg_com" string as split by parseStrFromBundle: index 0 is the SEG
     * number, index 1 the COM number.
     */
    private final int SEG = 0;
    private final int COM = 1;
    /**
     * Keyed by token-store key; the TreeMap orders keys as strings, so zero padding keeps _SYM00
     * to _SYM09 ahead of _SYM10, while _SYM100 would sort between _SYM10 and _SYM11.
     */
    private final Map<String, ISymbol> mSymbolMap = new TreeMap<>();
    private final HashMap<IPixel, String> iconCustomNameMap = new HashMap<>();
    /**
     * Maps a token key to the custom-name prefix taken from the last pixel macro written by
     * updateSymbolInTokenStore.
     */
    private final Map<String, String> customNameMap = new HashMap<>();
    /**
     * Per symbol name, or ext_image prefix, how many instances have been created; the shown code
     * only raises counts or clears the whole map.
     */
    private final Map<String, Integer> symbolCountMap = new HashMap<>();
    // Maps pixel macro names to their SEG/COM pin mapping
    private final Map<String, String> segComMap = new HashMap<>();
    private IObservable mObservable;
    private int segCount = 0;
    private int comCount = 0;
    /**
     * Starts as an immutable empty list; getSegList only sorts and inserts when the list is
     * non-empty, so a list passed to setSegList must be mutable.
     */
    private List<String> segList = Collections.<String>emptyList();
    /**
     * Holds strings in the same form as IPixel.getSegCom(); membership alone decides each pixel's
     * valid flag.
     */
    private Set<String> mValidSegComPairs = new HashSet<>();
    private Set<String> mDuplicateSegComPins = new HashSet<>();
    private ISymbol mSelectedSymbol;
    private IPixel mSelectedPixel;
    private CustomKeyHelper keyHelper;
    private CustomTokenManager cTokenManager;

    public LCDModelData(LCDController controller) {
        this.controller = controller;
    }

    public void setTokenManager(CustomTokenManager tokenManager) {
        cTokenManager = tokenManager;
        // The key helper is rebuilt from the new manager, and every single-key read and write in
        // this class goes through it.
        this.keyHelper = new CustomKeyHelper(tokenManager);
    }

    /**
     * Must run before any method that notifies, because those methods use mObservable without a
     * null check.
     */
    public void setObservervable(IObservable observable) {
        mObservable = observable;
        mObservable.registerForUpdates(this);
    }

    public int getSEGCount() {
        return this.segCount;
    }

    public void setSEGCount(int segCount) {
        this.segCount = segCount;
    }

    public void setSegList(List<String> segList) {
        this.segList = segList;
    }

    /**
     * Returns an empty string rather than null for a pixel with no stored custom name.
     */
    public String getPixelCustomName(IPixel iPixel) {
        if (iconCustomNameMap.containsKey(iPixel)) {
            return iconCustomNameMap.get(iPixel);
        } else {
            return "";
        }
    }

    public String getMultiPlexModeValue() {
        return controller.getMultiplexModeKeyValue();
    }

    public void setPixelCustomName(IPixel iPixel, String customName) {
        iconCustomNameMap.put(iPixel, customName);
    }

    public void setValidSegComPairs(Set<String> validSegComPairs) {
        this.mValidSegComPairs = validSegComPairs;
    }

    
    public void setDuplicateSegComPin(Set<String> duplicateSegComPins) {
        this.mDuplicateSegComPins = duplicateSegComPins;
    }
    
    public void setMultiplexMode(String value) {
        controller.setMultiplexMode(value);
    }

    /**
     * Read-only view over the current set; a later setValidSegComPairs replaces the set, so views
     * already handed out keep showing the old one.
     */
    public Set<String> getValidSegCompairs() {
        return Collections.unmodifiableSet(mValidSegComPairs);
    }
    
    public Set<String> getDuplicateSegComPins() {
        return Collections.unmodifiableSet(mDuplicateSegComPins);
    }

    public int getCOMCount() {
        return this.comCount;
    }

    public void setCOMCount(int comCount) {
        this.comCount = comCount;
    }

    /**
     * Builds the symbol from the value before writing it and sends no STORE_UPDATED; a key already
     * in mSymbolMap is only written, not re-read into its symbol.
     */
    public void importSymbolToTokenStore(String key, String keyVal) {
        updateSymbolMapOnImport(key, keyVal);
        keyHelper.setKeyValueToTs(key, keyVal);
    }

    public void updateBackColor(String colorhex) {
        if (colorhex != null) {
            keyHelper.setKeyValueToTs("CUST_BACK_COLOR", colorhex);
        }
    }

    /**
     * Takes the first free _SYM key and writes "key::type:25:25": empty old macro, default
     * position, no width, height or seg-com fields. Example: "_SYM02::NAME:25:25" splits into five
     * fields with NAME at index 2, so syncSymbols keeps the factory size and gives every pixel an
     * empty pair.
     */
    public void addNewSymbolToTokenStore(String symbolName) {
        String keyName = getSymbolName();
        StringBuilder sb = new StringBuilder();
        sb.append(keyName);
        sb.append(":");
        sb.append(":").append(symbolName);
        sb.append(":").append("25"); // default x position
        sb.append(":").append("25"); // default y position
        keyHelper.setKeyValueToTs(keyName, sb.toString());
        // The STORE_UPDATED handler in update() builds the symbol from the store; the lookup below
        // finds it only once that sync has run.
        mObservable.notifyUpdate(Subjects.SUBJECTS.STORE_UPDATED.name());
        if (mSymbolMap.containsKey(keyName)) {
            ISymbol symbol = mSymbolMap.get(keyName);
            mObservable.notifyUpdate(Subjects.SUBJECTS.SYMBOL_ADDED.name(), symbol);
        }
    }

    private LCDController getController() {
        return controller;
    }

    /**
     * Serialises the symbol in the store format, then finds its key by an equality scan of
     * mSymbolMap; a symbol not in the map is not written.
     */
    private void updateSymbolInTokenStore(ISymbol symbol) {
        StringBuilder sb = new StringBuilder();
        sb.append(symbol.getMacro());
        sb.append(":").append(symbol.getOldMacro());
        sb.append(":").append(symbol.getSymbolName());
        sb.append(":").append(symbol.getX());
        sb.append(":").append(symbol.getY());
        sb.append(":").append(symbol.getWidth());
        sb.append(":").append(symbol.getHeight());
        Set<String> keySet = mSymbolMap.keySet();
        String keyName = "";
        for (String eachKey : keySet) {
            if (symbol.equals(mSymbolMap.get(eachKey))) {
                keyName = eachKey;
                break;
            }
        }
        if (!"".equals(keyName)) {
            String macroName = "";
            // The value is rewritten after each pixel with the pairs appended so far, so the last
            // write holds all of them; customNameMap keeps the name from the last pixel, and a
            // symbol with no pixels writes nothing.
            for (IPixel eachPixel : symbol.getPixelList()) {
                String segComValue = eachPixel.getSegCom();
                sb.append(":").append(segComValue);
                macroName = eachPixel.getMacro();
                String custName = getCustName(macroName);
                customNameMap.put(keyName, custName);
                keyHelper.setKeyValueToTs(keyName, sb.toString());
                updateSelectedPixelSegComMap(eachPixel);
            }
            mObservable.notifyUpdate(Subjects.SUBJECTS.STORE_UPDATED.name());
        }
    }

    // If the selected pixel's segment-com mapping changed, notify the view
    private void updateSelectedPixelSegComMap(IPixel pixel) {
        // Only the selected pixel's entry is refreshed and pushed here; other pixels are covered
        // by updateSegComMapping.
        if (pixel.equals(mSelectedPixel)) {
            updateSegComMap(pixel);
            // A cleared pair "_" notifies here as well, after deleteSymSegComMapping has already
            // notified once.
            if (pixel.isValidSegCom() || pixel.getSegCom().equalsIgnoreCase("_")) {
                mObservable.notifyUpdate(Subjects.SUBJECTS.UPDATE_SEGCOM_MAPPING.name(), segComMap);
            }
        }
    }

    /**
     * Adds or refreshes an entry for every pixel with a full pair; entries are removed only for
     * pixels whose pair is "_".
     */
    public void updateSegComMapping() {
        for (ISymbol symbol : mSymbolMap.values()) {
            for (IPixel eachPixel : symbol.getPixelList()) {
                // update segment-common mapping map
                updateSegComMap(eachPixel);
            }
        }
        if (!segComMap.isEmpty()) {
            mObservable.notifyUpdate(Subjects.SUBJECTS.UPDATE_SEGCOM_MAPPING.name(), segComMap);
        }
    }

    private void updateSegComMap(IPixel pixel) {
        String segCom = pixel.getSegCom();
        if (!segCom.isEmpty()) {
            // Example: "12_3" gives pos 2, seg "SEG12" and com "COM3", stored as "SEG12_COM3".
            // Half-set pairs such as "12_" or "_3" match neither branch and leave any earlier
            // entry in place.
            if (segCom.matches("\\d+_\\d+")) {
                // extract the seg and com value from the string
                int pos = segCom.lastIndexOf("_"); // Get the underscore after the seg value
                String seg = "SEG" + segCom.substring(0, pos);
                String com = "COM" + segCom.substring(pos + 1);
                segComMap.put(pixel.getMacro(), seg + "_" + com);
            } else if (segCom.equalsIgnoreCase("_")) {
                // "_" means both SEG and COM were cleared, so the pixel loses its mapping.
                deleteSymSegComMapping(pixel.getMacro());
            }
        }
    }

    /**
     * Notifies on every call, even when the macro had no entry.
     */
    private void deleteSymSegComMapping(String symName) {
        segComMap.remove(symName);
        mObservable.notifyUpdate(Subjects.SUBJECTS.UPDATE_SEGCOM_MAPPING.name(), segComMap);
    }

    /*
     * Counts how many times each symbol name has been added; the count is
     * incremented when symbolStatus is SYMBOL_ADDED
     */
    private void updateSymbolCountMap(String symbolName, String symbolStatus) {
        int symCount = 1;
        // A new name starts at 1; any status other than SYMBOL_ADDED leaves an existing count
        // unchanged.
        if (symbolCountMap.containsKey(symbolName)) {
            symCount = symbolCountMap.get(symbolName);
            if (symbolStatus.equalsIgnoreCase(Subjects.SUBJECTS.SYMBOL_ADDED.name())) {
                symCount++;
                symbolCountMap.put(symbolName, symCount);
            }
        } else {
            symbolCountMap.put(symbolName, symCount);
        }
    }

    private String getExtImageString(String symName) {
        // Example: "pic;ext_image;x" returns "pic", so every instance of one imported image shares
        // a count; other names return an empty string.
        if (symName.contains("ext_image;")) {
            return symName.substring(0, symName.indexOf(";"));
        } else {
            return "";
        }
    }

    private int getSymbolCount(String symName) {
        return symbolCountMap.containsKey(symName) ? symbolCountMap.get(symName) : 0;
    }

    public void clearMapsOnUnload() {
        symbolCountMap.clear();
        customNameMap.clear();
        iconCustomNameMap.clear();
        mSymbolMap.clear();
    }

    private String getSymbolName() {
        final String SYMKEY = "_SYM";
        String unid = "";
        // Scans _SYM00 to _SYM399 and takes the first key whose stored value is empty, which
        // reuses keys freed by deletion; returns "" when all 400 hold values.
        for (int symIndex = 0; symIndex < 400; symIndex++) {
            String sym = (symIndex < 10) ? SYMKEY + "0" + symIndex : SYMKEY + symIndex;
            if ("".equals(keyHelper.getKeyValueFromTs(sym))) {
                unid = sym;
                break;
            }
        }
        return unid;
    }

    private void updateSymbolMapOnImport(String key, String keyVal) {
        // Null or empty values are skipped, and an existing key is left untouched, so re-importing
        // a key does not refresh its symbol.
        if (!(keyVal == null || keyVal.equals(""))) {
            String[] strArray = keyVal.split(":");
            if (!mSymbolMap.containsKey(key)) {
                // Index 2 of the split value is the symbol type passed to SymbolFactory.
                ISymbol symbol = addNewSymbol(key, strArray[2]);
                syncSymbols(symbol, strArray);
                updateSegComMapping();
            }
        }
    }

    /**
     * Makes a symbol of the given type, stores it under key (_SYM00, _SYM01, ...) and counts it
     * under its name, or under its ext_image name for an imported image.
     */
    private ISymbol addNewSymbol(String key, String symbolType) {
        // Listeners are attached before the symbol is stored, so its clicks and changes reach this
        // model from the start.
        ISymbol symbol = SymbolFactory.getSymbol(symbolType);
        addSymbolListeners(symbol);
        mSymbolMap.put(key, symbol);
        // check duplicate symbol
        String symbolName = symbol.getSymbolName();
        String extImageStr = getExtImageString(symbolName);
        if (!extImageStr.isEmpty()) {
            symbolName = extImageStr;
        }
        updateSymbolCountMap(symbolName, Subjects.SUBJECTS.SYMBOL_ADDED.name());
        // The symbol gets the count after this add; for example, the third symbol of one name gets
        // 3.
        symbol.setSymbolCount(getSymbolCount(symbolName));
        return symbol;
    }

    private void syncSymbolListFromTokenStore() {
        // Reconciles in two passes: every _SYM key with a value is created or refreshed, then map
        // entries whose key was not seen are removed and their stored value set to empty.
        Set<ITokenKey> keySet = cTokenManager.getKeySet();
        List<String> keysInTokenStore = new ArrayList<>();
        for (ITokenKey key : keySet) {
            // Any key containing "_SYM" counts, the same test used by getTokenstoreSymbolMap and
            // removeAllSymbols.
            if (key.getName().contains("_SYM")) {
                String keyVal = keyHelper.getKeyValueFromTs(key.getName());
                if (!(keyVal == null || keyVal.equals(""))) {
                    String[] strArray = keyVal.split(":");
                    ISymbol symbol;
                    if (mSymbolMap.containsKey(key.getName())) {
                        symbol = mSymbolMap.get(key.getName());
                    } else {
                        symbol = addNewSymbol(key.getName(), strArray[2]);
                    }
                    syncSymbols(symbol, strArray);
                    if (symbol == null) {
                        continue;
                    }
                    keysInTokenStore.add(key.getName());
                }
            }
        }
        /* Sync deleted items */
        Iterator<Map.Entry<String, ISymbol>> localMapIter = mSymbolMap.entrySet().iterator();
        while (localMapIter.hasNext()) {
            Map.Entry<String, ISymbol> eachEntry = localMapIter.next();
            if (!keysInTokenStore.contains(eachEntry.getKey())) {
                keyHelper.setKeyValueToTs(eachEntry.getKey(), "");
                localMapIter.remove();
            }
        }
        mObservable.notifyUpdate(Subjects.SUBJECTS.REFRESH_PANEL.name());
    }

    private void syncSymbols(ISymbol symbol, String[] strArray) {
        // PANEL_LOCK is re-read for each symbol; only "enabled", in any case, locks it.
        String lockState = keyHelper.getKeyValueFromTs("PANEL_LOCK");
        boolean isLocked = false;
        if ("enabled".equalsIgnoreCase(lockState)) {
            isLocked = true;
        }

        // A bare _SYM key, optionally followed by non-digits, is kept, and an empty macro takes
        // field 0, the store key. A renamed macro such as "BAT_SYM03" matches neither test and
        // stays as it is.
        if (symbol.getMacro().matches("_SYM\\d+") || symbol.getMacro().matches("_SYM\\d+\\D+")) {
            symbol.setMacro(symbol.getMacro());
        } else if (symbol.getMacro().isEmpty()) {
            symbol.setMacro(strArray[0]);
        }
        // Fields 3 and 4 are required: a value with fewer than five fields or a non-numeric
        // position throws here.
        symbol.setOldMacro(strArray[1]);
        symbol.setX(Double.parseDouble(strArray[3]));
        symbol.setY(Double.parseDouble(strArray[4]));
        // Width and height are optional; a missing or unparsable field keeps the symbol's current
        // size.
        if (strArray.length > 5) {
            Double attrib = 0.0;
            try {
                attrib = Double.parseDouble(strArray[5]);
                symbol.setWidth(attrib);
            } catch (Exception e) {
            }
        }
        if (strArray.length > 6) {
            Double attrib = 0.0;
            try {
                attrib = Double.parseDouble(strArray[6]);
                symbol.setHeight(attrib);
            } catch (Exception e) {
            }

        }
        symbol.setLock(isLocked);

        // Sync Seg-Com Pairs, if available
        List<IPixel> pixelList = symbol.getPixelList();
        for (int index = 0; index < pixelList.size(); index++) {
            String segCom = "";
            // Example: pixel 0 reads field 7 and pixel 2 reads field 9; a pixel with no field gets
            // an empty pair, as after addNewSymbolToTokenStore or duplicateSymbol.
            int segComPos = 7 + index; // seg-com pairs follow the height attribute
            if (strArray.length > segComPos) {
                segCom = strArray[segComPos];
            }
            pixelList.get(index).setSegCom(segCom);
        }
        // Each sync recomputes the valid flag of every pixel against mValidSegComPairs.
        setValidSegComPixelList(pixelList);
    }

    private void setValidSegComPixelList(List<IPixel> pixelList) {
        for (IPixel eachPixel : pixelList) {
            if (mValidSegComPairs.contains(eachPixel.getSegCom())) {
                eachPixel.setValidSegCom(Boolean.TRUE);
            } else {
                eachPixel.setValidSegCom(Boolean.FALSE);
            }
        }
    }

    private void setValidSegComForPixel(IPixel pixel) {
        if (mValidSegComPairs.contains(pixel.getSegCom())) {
            pixel.setValidSegCom(Boolean.TRUE);
        } else {
            pixel.setValidSegCom(Boolean.FALSE);
        }
    }

    /**
     * The callback sends clicks through the observable as SYMBOL_CLICK when no pixel was hit, else
     * PIXEL_CLICK, and writes any symbol change straight to the store.
     */
    private void addSymbolListeners(ISymbol symbol) {
        if (symbol == null) {
            return;
        }
        symbol.setCallback(new ISymbol.ICallBack() {
            @Override
            public void onSymbolSelected(ISymbol symbol, IPixel pixel) {
                if (pixel == null) {
                    if (mObservable != null) {
                        mObservable.notifyUpdate(Subjects.SUBJECTS.SYMBOL_CLICK.name(), symbol);
                    }
                } else {
                    if (mObservable != null) {
                        mObservable.notifyUpdate(Subjects.SUBJECTS.PIXEL_CLICK.name(), pixel);
                    }
                }
            }

            @Override
            public void onSymbolChanged(ISymbol symbol) {
                updateSymbolInTokenStore(symbol);
            }
        });
    }

    public Map<String, String> getTokenstoreSymbolMap() {
        // A fresh map, so callers get the stored _SYM values sorted by key and detached from the
        // store; keys with empty values are left out.
        Map<String, String> keyValMap = new TreeMap<>();
        Set<ITokenKey> keySet = cTokenManager.getKeySet();
        for (ITokenKey key : keySet) {
            if (key.getName().contains("_SYM")) {
                String keyVal = keyHelper.getKeyValueFromTs(key.getName());
                if (!keyVal.equals("")) {
                    keyValMap.put(key.getName(), keyVal);
                }
            }
        }
        return keyValMap;
    }

    /**
     * Returns the live map, so changes made by callers change the model.
     */
    public Map<String, ISymbol> getSymbolMap() {
        return this.mSymbolMap;
    }

    public Map<String, String> getCustomNameMap() {
        return customNameMap;
    }

    public void clearSymbolFromMap(ISymbol symbol) {
        if ((symbol != null) && mSymbolMap.containsValue(symbol)) {
            // Removes every entry holding an equal symbol, not just the first.
            mSymbolMap.values().removeIf(value -> (value.equals(symbol)));
        }
    }

    /**
     * Unlike clearMapsOnUnload, this also empties segComMap but keeps iconCustomNameMap.
     */
    public void clearSymbolMap() {
        this.mSymbolMap.clear();
        this.customNameMap.clear();
        this.symbolCountMap.clear();
        this.segComMap.clear();
    }
    
    public boolean isSymbolAvailable() {
        return !(this.mSymbolMap.isEmpty());
    }

    public List<String> getSegList() {
        // Sorts the stored list in place by numeric value and puts one blank choice first.
        // Example: ["10","2","1"] becomes ["","1","2","10"]; later calls find "" already present
        // and do not add it again.
        if (!segList.isEmpty()) {
            sortNumbersInString(segList);
            if (!segList.contains("")) {
                segList.add(0, "");
            }
        }
        return segList;
    }

    public List<String> getComList() {
        // Builds a new list on each call: a blank choice, then 0 to comCount-1. For example,
        // comCount 4 gives ["","0","1","2","3"].
        List<String> list = new ArrayList<String>();
        list.add("");
        for (int index = 0; index < comCount; index++) {
            list.add(String.valueOf(index));
        }
        return list;
    }

    private void sortNumbersInString(List<String> numbersList) {
        Collections.sort(numbersList, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                // compare two instance of `String`
                // return `negative integer`, `zero`, or `positive integer` as first argument is
                // less than, equal to, or greater than the second.
                return (extractInt(o1) - extractInt(o2));
            }

            // An empty entry sorts as 0; any other non-numeric entry makes Integer.parseInt throw.
            int extractInt(String s) {
                return s.isEmpty() ? 0 : Integer.parseInt(s);
            }
        });
    }

    /**
     * Splits on "_" and returns the part at pos, or "" when there is no "_" or no such part.
     * Example: "5_" yields "5" at 0 and "" at 1, because split drops trailing empty strings.
     */
    public String parseStrFromBundle(String str, int pos) {
        String returnStr = "";
        if (str != null && str.contains("_")) {
            String[] strArr = str.split("_");
            if (pos < strArr.length) {
                returnStr = strArr[pos];
            }
        } else {
            returnStr = "";
        }
        return returnStr;
    }

    public ISymbol getSelectedSymbol() {
        return mSelectedSymbol;
    }

    public IPixel getSelectedPixel() {
        return mSelectedPixel;
    }

    public void deleteSymbol(ISymbol delSymbol) {
        if (delSymbol == null) {
            return;
        }
        String macro = delSymbol.getMacro();
        if (macro.isEmpty()) {
            return;
        }
        // The store key is the macro from its last "_" on; for example, "BAT_SYM03" gives
        // "_SYM03".
        String key = macro.substring(macro.lastIndexOf("_"));
        clearSymbolFromMap(delSymbol);
        //update segcom mapping
        for (IPixel eachPixel : delSymbol.getPixelList()) {
            // Each pixel removal sends its own UPDATE_SEGCOM_MAPPING.
            deleteSymSegComMapping(eachPixel.getMacro());
        }
            // Emptying the value frees the key for getSymbolName and makes the following
            // STORE_UPDATED sync skip it.
            keyHelper.setKeyValueToTs(key, "");
        mSelectedPixel = null;
        mSelectedSymbol = null;
        delSymbol.setSymbolCount(getSymbolCount(delSymbol.getSymbolName()));
        mObservable.notifyUpdate(Subjects.SUBJECTS.PANEL_CLICK.name());
        mObservable.notifyUpdate(Subjects.SUBJECTS.STORE_UPDATED.name());
        // Once the last symbol is gone, the controller's seg-com pin map is cleared as well.
        if(mSymbolMap.isEmpty()){
            this.getController().clearSegComPinMap();
        }
            
    }

    /**
     * Clears the selection and local maps first, then empties every _SYM key in a single setValues
     * call on the controller's token store.
     */
    public void removeAllSymbols() {
        mSelectedSymbol = null;
        mSelectedPixel = null;
        clearSymbolMap();
        Set<ITokenKey> keySet = cTokenManager.getKeySet();
        Map<ITokenKey, String> map = new HashMap<>();
        for (ITokenKey key : keySet) {
            if (key.getName().contains("_SYM")) {
                map.put(key, "");
            }
        }
        this.getController().getTokenStore().setValues(map);
        mObservable.notifyUpdate(Subjects.SUBJECTS.PANEL_CLICK.name());
        mObservable.notifyUpdate(Subjects.SUBJECTS.STORE_UPDATED.name());
        // segComMap is empty by now, so the view receives an empty mapping.
        mObservable.notifyUpdate(Subjects.SUBJECTS.UPDATE_SEGCOM_MAPPING.name(), segComMap);
        this.getController().clearSegComPinMap();
    }
    
    /**
     * Writes a seven-field copy to the next free key: empty old macro, the same type, position
     * shifted by 10 on both axes, the same size and no seg-com pairs, so the copy's pixels start
     * unassigned. Example: a source at 25.0, 25.0 gives the copy 35.0, 35.0.
     */
    public void duplicateSymbol(ISymbol duplicateSymbol) {
        if (duplicateSymbol == null) {
            return;
        }
        String keyName = getSymbolName();
        StringBuilder sb = new StringBuilder();
        sb.append(keyName);
        sb.append(":").append("");
        sb.append(":").append(duplicateSymbol.getSymbolName());
        sb.append(":").append(duplicateSymbol.getX() + 10.0);
        sb.append(":").append(duplicateSymbol.getY() + 10.0);
        sb.append(":").append(duplicateSymbol.getWidth());
        sb.append(":").append(duplicateSymbol.getHeight());
        keyHelper.setKeyValueToTs(keyName, sb.toString());
        mObservable.notifyUpdate(Subjects.SUBJECTS.STORE_UPDATED.name());
        if (mSymbolMap.containsKey(keyName)) {
            ISymbol symbol = mSymbolMap.get(keyName);
            mObservable.notifyUpdate(Subjects.SUBJECTS.SYMBOL_ADDED.name(), symbol);
        }
    }


    /**
     * An unset lock counts as unlocked, since syncSymbols treats only "enabled" as locked, so the
     * first toggle from unset locks.
     */
    public void toggleLock() {
        String val = keyHelper.getKeyValueFromTs("PANEL_LOCK");
        if (!"".equals(val)) {
            if (val.equals("enabled")) {
                keyHelper.setKeyValueToTs("PANEL_LOCK", "disabled");
            } else {
                keyHelper.setKeyValueToTs("PANEL_LOCK", "enabled");
            }
        } else {
            keyHelper.setKeyValueToTs("PANEL_LOCK", "enabled");
        }
    }

    @Override
    public void update(String subject, Object data) {
        // Subject names are matched ignoring case; subjects not listed here are ignored.
        if (Subjects.SUBJECTS.SYMBOL_CLICK.name().equalsIgnoreCase(subject)) {
            if (data instanceof ISymbol) {
                mSelectedSymbol = (ISymbol) data;
                // Selecting a whole symbol clears the pixel selection and its highlight.
                if (mSelectedPixel != null) {
                    mSelectedPixel.setSelected(false);
                }
                mSelectedPixel = null;
            }
        } else if (Subjects.SUBJECTS.PIXEL_CLICK.name().equalsIgnoreCase(subject)) {
            if (data instanceof IPixel) {
                if (mSelectedPixel != null) {
                    mSelectedPixel.setSelected(false);
                }
                mSelectedPixel = (IPixel) data;
                // Finds the symbol that owns the clicked pixel; break leaves only the inner loop,
                // so later symbols are still scanned. If no symbol owns it, the pixel stays
                // selected without a highlight and mSelectedSymbol is unchanged.
                Set<String> keySet = mSymbolMap.keySet();
                for (String eachKey : keySet) {
                    ISymbol eachSymbol = mSymbolMap.get(eachKey);
                    for (IPixel eachPixel : eachSymbol.getPixelList()) {
                        if (mSelectedPixel.equals(eachPixel)) {
                            mSelectedSymbol = eachSymbol;
                            mSelectedPixel.setSelected(true);
                            break;
                        }
                    }
                }
            }
        } else if (Subjects.SUBJECTS.PANEL_CLICK.name().equalsIgnoreCase(subject)) {
            Set<String> keySet = mSymbolMap.keySet();
            for (String eachKey : keySet) {
                ISymbol eachSymbol = mSymbolMap.get(eachKey);
                for (IPixel eachPixel : eachSymbol.getPixelList()) {
                    eachPixel.setSelected(false);
                }
            }
            mSelectedSymbol = null;
            mSelectedPixel = null;
        } else if (Subjects.SUBJECTS.MACRO_UPDATED.name().equalsIgnoreCase(subject)) {
            if (mSelectedSymbol != null && data != null) {
                // Keeps the part after the last "_" and replaces the prefix. Example: "_SYM00"
                // with "BAT" becomes "BAT_SYM00", and "BAT_SYM00" with "CELL" becomes
                // "CELL_SYM00"; an empty entry reuses the current prefix, so the macro stays the
                // same.
                String existingMacro = mSelectedSymbol.getMacro();
                String userMacro = (String) data;
                int pos = existingMacro.lastIndexOf("_");
                if (userMacro.isEmpty()) {
                    userMacro = existingMacro.substring(0, pos);
                }
                String postMacro = existingMacro.substring(pos + 1);
                StringBuilder sb = new StringBuilder();
                mSelectedSymbol.setMacro(sb.append(userMacro).append("_").append(postMacro).toString());
                // Pixel macros are renamed before the write, so the custom name stored from them
                // follows the new prefix.
                updateCustomNameForPixels(mSelectedSymbol, userMacro);
                updateSymbolInTokenStore(mSelectedSymbol);
            }
        } else if (Subjects.SUBJECTS.SEG_UPDATED.name().equalsIgnoreCase(subject)) {
            if (mSelectedPixel != null && data != null) {
                StringBuilder sb = new StringBuilder();
                String seg = (String) data;
                // Replaces only the SEG half and keeps the COM half. Example: "3_1" with seg "5"
                // gives "5_1", and an empty pair gives "5_"; the write uses mSelectedSymbol, which
                // PIXEL_CLICK set to the pixel's owner.
                mSelectedPixel.setSegCom(sb.append(seg).append("_").append(parseStrFromBundle(mSelectedPixel.getSegCom(), COM)).toString());
                setValidSegComForPixel(mSelectedPixel);
                updateSymbolInTokenStore(mSelectedSymbol);
            }
        } else if (Subjects.SUBJECTS.COM_UPDATED.name().equalsIgnoreCase(subject)) {
            if (mSelectedPixel != null && data != null) {
                StringBuilder sb = new StringBuilder();
                String com = (String) data;
                // Mirror of SEG_UPDATED: "5_" with com "2" gives "5_2".
                mSelectedPixel.setSegCom(sb.append(parseStrFromBundle(mSelectedPixel.getSegCom(), SEG)).append("_").append(com).toString());
                setValidSegComForPixel(mSelectedPixel);
                updateSymbolInTokenStore(mSelectedSymbol);
            }
        } else if (Subjects.SUBJECTS.STORE_UPDATED.name().equalsIgnoreCase(subject)) {
            // Rebuilds mSymbolMap from the store and drops symbols whose keys are now empty.
            syncSymbolListFromTokenStore();
        }
    }

    private String getCustName(String symName) {
        // Returns the macro before its last "_"; for example, "BAT_A_SYM00A" gives "BAT_A", and a
        // macro with no "_" gives "".
        String custName = "";
        if (!symName.isEmpty()) {
            int pos = symName.lastIndexOf("_");
            if (pos != -1) {
                custName = symName.substring(0, pos);
            }
        }
        return custName;
    }

    private void updateCustomNameForPixels(ISymbol symbol, String userMacro) {
        // Only symbols with more than one pixel rename their pixels. For a pixel macro "_SYM00A",
        // postMacro is "_SYM00A" and suffix is "A", so "BAT" gives "BAT_A_SYM00A"; renaming to
        // "NEW" keeps the same tail and gives "NEW_A_SYM00A".
        if (symbol.getPixelList().size() > 1) {
            for (IPixel eachPixel : symbol.getPixelList()) {
                String macroName = eachPixel.getMacro();
                final int pos = macroName.lastIndexOf("_");
                if (pos != -1) {
                    String postMacro = macroName.substring(pos);
                    String suffix = postMacro.replaceAll("_SYM\\d+", "");
                    String finalMacro = (userMacro).concat("_").concat(suffix).concat(postMacro);
                    eachPixel.setMacro(finalMacro);
                }
            }
        }
    }
}
