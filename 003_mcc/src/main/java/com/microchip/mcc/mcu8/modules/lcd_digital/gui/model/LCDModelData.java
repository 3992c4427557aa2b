/*
 * Keeps an in-memory map of LCD panel symbols in step with string tokens held under "CUST" keys
 * through KeyHelper, where each symbol is stored as a colon-separated value: macro, old macro,
 * symbol type name, x, y, width, height, then one "seg_com" string per pixel. Edits from the GUI
 * are written back to those tokens and followed by a STORE_UPDATED notification, and update
 * handles that subject by rebuilding the symbol map and then enabling the "SE" keys of used
 * segments. setTokenManager must run before any method that reads or writes tokens, and
 * setObservervable before any that notifies. Click notifications also track which symbol and pixel
 * are selected, and the SEG, COM and MACRO updates act on that selection.
 */
package com.microchip.mcc.mcu8.modules.lcd_digital.gui.model;

import com.microchip.mcc.core.device.Setting;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.PeripheralTokenManager;
import com.microchip.mcc.core.tokenManager.RegisterKey;
import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.factories.SymbolFactory;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.helpers.ntf.IObservable;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.helpers.ntf.IObserver;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.helpers.ntf.Subjects;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.view.components.pixels.IPixel;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.view.components.symbols.ISymbol;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LCDModelData implements IObserver {

	/**
	 * Indices into a "seg_com" string split on "_", passed to parseStrFromBundle.
	 */
	private final int SEG = 0;
	private final int COM = 1;

	/**
	 * Keyed by token key names such as "_SYM03"; the TreeMap keeps iteration in key order, which
	 * sets the order of getListOfConfigSegs and the click searches.
	 */
	private final Map<String, ISymbol> mSymbolMap = new TreeMap<>();

	private IObservable mObservable;

	private int segCount = 0;
	private int comCount = 0;
	/**
	 * Holds "seg_com" strings with leading zeros removed, such as "7_1", built by
	 * populateValidSegComPair and checked against each pixel's mapping during sync.
	 */
	private final Set<String> mValidSegComPairs = new HashSet<>();

	private ISymbol mSelectedSymbol;
	private IPixel mSelectedPixel;
	private KeyHelper keyHelper;
	private PeripheralTokenManager mTokenManager;
	private BackwardCompatibility bc;

	/**
	 * Builds keyHelper and bc from the manager; most other methods use keyHelper without a null
	 * check, so this must be called first.
	 */
	public void setTokenManager(PeripheralTokenManager tokenManager) {

		mTokenManager = tokenManager;

		this.keyHelper = new KeyHelper(tokenManager);
		this.bc = new BackwardCompatibility(this.keyHelper);

	}

	/**
	 * Registers this object for updates, so the subjects handled in update can reach it.
	 */
	public void setObservervable(IObservable observable) {

		this.mObservable = observable;
		this.mObservable.registerForUpdates(this);
	}

	public int getSEGCount() {
		return this.segCount;
	}

	public void setSEGCount(int segCount) {
		this.segCount = segCount;
	}

	/**
	 * Returns without change when no token manager is set, leaving the previous pairs in place.
	 * Example: a setting named "SEG07COM1" in an LCDDATA register yields seg "07" and com "1",
	 * stored as "7_1".
	 */
	public void populateValidSegComPair() {

		if (null == mTokenManager) {
			return;
		}

		Pattern segComPat1 = Pattern.compile("SEG(\\d+)COM(\\d+)");
		Pattern segComPat2 = Pattern.compile("S(\\d+)C(\\d+)");

		mValidSegComPairs.clear();
		Map<String, RegisterKey> registerMap = mTokenManager.getRegisterKeyMap();
		for (Map.Entry<String, RegisterKey> entry : registerMap.entrySet()) {
			String registerName = entry.getKey();
			if (registerName.contains("LCDDATA")) {
				RegisterKey reg = registerMap.get(entry.getKey());
				List<Setting> setList = reg.getRegister().getSettings();
				for (Setting eachSetting : setList) {
					String seg = null;
					String com = null;

					Matcher matcher = segComPat1.matcher(eachSetting.getName());
					if (matcher.find()) {
						seg = matcher.group(1);
						com = matcher.group(2);
					}

					// Tested after the first pattern, so if both patterns match the same name,
					// this one's groups win.
					matcher = segComPat2.matcher(eachSetting.getName());
					if (matcher.find()) {
						seg = matcher.group(1);
						com = matcher.group(2);
					}

					if (seg != null && com != null) {
						// Parsing and reformatting strips leading zeros so the stored pair has the
						// same form as pixel mappings like "7_1".
						seg = String.valueOf(Integer.parseInt(seg));
						com = String.valueOf(Integer.parseInt(com));
						mValidSegComPairs.add(seg.concat("_").concat(com));
					}
				}
			}
		}

	}

	public Set<String> getValidSegCompairs() {
		return Collections.unmodifiableSet(mValidSegComPairs);
	}

	public int getCOMCount() {
		return this.comCount;
	}

	public void setCOMCount(int com) {
		this.comCount = com;
	}

	public void importSymbolToTokenStore(String key, String keyVal) {

		this.keyHelper.setStringValueForKey("CUST", key, keyVal);

	}

	public void importBackwardTokens() {
		if (null != this.bc) {
			this.bc.importBackwardTokens();
		}
	}

	public void updateBackColor(String colorhex) {

		if (null != colorhex) {
			this.keyHelper.setStringValueForKey("CUST", "CUST_BACK_COLOR", colorhex);
		}
	}

	/**
	 * Stores the new symbol with an empty old macro, position 25,25 and no width, height or pixel
	 * fields. Example: free key "_SYM03" gives "MACRO_SYM03::name:25:25". The map itself is only
	 * updated when STORE_UPDATED is handled.
	 */
	public void addNewSymbolToTokenStore(String symbolName) {

		String keyName = getSymbolName();
		StringBuilder sb = new StringBuilder();

		sb.append("MACRO").append(keyName);
		sb.append(":").append(":").append(symbolName);
		sb.append(":").append("25");
		sb.append(":").append("25");

		this.keyHelper.setStringValueForKey("CUST", keyName, sb.toString());

		this.mObservable.notifyUpdate(Subjects.SUBJECTS.STORE_UPDATED.name());
	}

	/**
	 * Serializes the symbol in the same field order the sync parses. The key is found by scanning
	 * the map for an equal symbol; if none matches, nothing is written and no notification is
	 * sent.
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

		for (IPixel eachPixel : symbol.getPixelList()) {
			sb.append(":").append(eachPixel.getSegCom());
		}

		Set<String> keySet = this.mSymbolMap.keySet();
		String keyName = "";

		for (String eachKey : keySet) {
			if (symbol.equals(this.mSymbolMap.get(eachKey))) {
				keyName = eachKey;
				break;
			}
		}

		if (!"".equals(keyName)) {
			this.keyHelper.setStringValueForKey("CUST", keyName, sb.toString());
			this.mObservable.notifyUpdate(Subjects.SUBJECTS.STORE_UPDATED.name());
		}
	}

	/**
	 * Tries "_SYM00" to "_SYM09", then "_SYM10" to "_SYM399", and returns the first whose CUST
	 * value is empty, or "" when all 400 are taken.
	 */
	private String getSymbolName() {

		String unid = "";
		String sym;

		for (int symIndex = 0; symIndex < 400; symIndex++) {
			sym = (symIndex < 10) ? "_SYM0" + symIndex : "_SYM" + symIndex;
			if ("".equals(this.keyHelper.getStringValueForKey("CUST", sym))) {
				unid = sym;
				break;
			}
		}
		return unid;
	}

	/**
	 * Symbol objects already in the map are reused so their listeners and selection state survive;
	 * only unseen keys get a new symbol from SymbolFactory.
	 */
	private void syncSymbolListFromTokenStore() {

		Set<ITokenKey> keySet = mTokenManager.getKeySet();
		List<String> keysInTokenStore = new ArrayList<>();

		String lockState = this.keyHelper.getStringValueForKey("CUST", "PANEL_LOCK");
		boolean isLocked = false;

		if ("enabled".equalsIgnoreCase(lockState))
			isLocked = true;

		for (ITokenKey key : keySet) {

			if (key.getName().contains("_SYM")) {

				String keyVal = this.keyHelper.getStringValueForKey("CUST", key.getName());

				if (null != keyVal && !keyVal.equals("")) {

					String[] strArray = keyVal.split(":");
					ISymbol symbol;

					if (this.mSymbolMap.containsKey(key.getName())) {
						symbol = this.mSymbolMap.get(key.getName());
					} else {
						// Field 2 is the type name: "MACRO_SYM03::name:25:25" splits into
						// ["MACRO_SYM03", "", "name", "25", "25"].
						symbol = SymbolFactory.getSymbol(strArray[2]);
						addSymbolListeners(symbol);
						this.mSymbolMap.put(key.getName(), symbol);
					}
					// A null from the factory is skipped, so its key never enters keysInTokenStore
					// and the cleanup below removes it from the map and blanks its token.
					if (null == symbol)
						continue;

					keysInTokenStore.add(key.getName());
					// set properties from the token value
					symbol.setMacro(strArray[0]);
					symbol.setOldMacro(strArray[1]);
					symbol.setX(Double.parseDouble(strArray[3]));
					symbol.setY(Double.parseDouble(strArray[4]));

					// Width and height are optional; a value that does not parse leaves the
					// symbol's current width or height.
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

					List<IPixel> pixelList = symbol.getPixelList();

					// Pixel i reads field 7 + i; missing fields give "", which clears that pixel's
					// mapping. Example: two pixels and a value ending in ":3_0" after the height
					// give "3_0" and "".
					for (int index = 0; index < pixelList.size(); index++) {

						String segCom = "";
						int segComPos = 7 + index;

						if (strArray.length > segComPos) {
							segCom = strArray[segComPos];
						}
						pixelList.get(index).setSegCom(segCom);
					}

					// Marks a pixel valid only when its exact mapping was collected by
					// populateValidSegComPair, so an empty mapping counts as invalid.
					for (IPixel eachPixel : pixelList) {
						if (this.mValidSegComPairs.contains(eachPixel.getSegCom())) {
							eachPixel.setValidSegCom(Boolean.TRUE);
						} else {
							eachPixel.setValidSegCom(Boolean.FALSE);
						}
					}
				}
			}
		}

		// remove those symbols which are not part of the token list
		// and clear their tokens
		Iterator<Map.Entry<String, ISymbol>> LocalMapIter = this.mSymbolMap.entrySet().iterator();
		// Removing through the iterator allows deletion while walking the map; each dropped entry
		// also has its token set to "".
		while (LocalMapIter.hasNext()) {
			Map.Entry<String, ISymbol> eachEntry = LocalMapIter.next();

			if (!keysInTokenStore.contains(eachEntry.getKey())) {
				this.keyHelper.setStringValueForKey("CUST", eachEntry.getKey(), "");
				LocalMapIter.remove();
			}
		}

		this.mObservable.notifyUpdate(Subjects.SUBJECTS.REFRESH_PANEL.name());

	}

	/**
	 * Pads a one-character index with a leading "0" only when the "SET"/"SE1" value is empty.
	 * Example: "5" becomes "05" in that case and stays "5" otherwise; "12" never changes.
	 * syncSegmentEnable uses this on both sides of its comparison, so they share one format.
	 */
	public String genSegValue(String segIndexStr) {
		StringBuilder sb = new StringBuilder();

		String sVal = this.keyHelper.getStringValueForKey("SET", "SE1");

		String prepZero = "";

		if (sVal.isEmpty()) {
			prepZero = "0";
		}

		if (segIndexStr.length() == 1) {
			sb.append(prepZero);
		}

		sb.append(segIndexStr);
		return sb.toString();
	}

	/**
	 * Only puts "enabled" for segments in use; segments no longer used are left out of the map
	 * rather than reset. Example: a pixel "3_1" with "SE1" empty gives "03" and sets key "SE03".
	 */
	private void syncSegmentEnable() {

		Set<String> symbols = this.mSymbolMap.keySet();
		List<String> segList = new LinkedList<>();

		for (String eachSymbolName : symbols) {

			ISymbol eachSymbol = this.mSymbolMap.get(eachSymbolName);
			List<IPixel> pixelList = eachSymbol.getPixelList();

			for (IPixel eachPixel : pixelList) {

				// Requires a numeric seg before the "_", so pixels mapped to "" or "_2" add no
				// segment.
				if (eachPixel.getSegCom().matches("\\d+_.*")) {
					String seg = parseStrFromBundle(eachPixel.getSegCom(), SEG);
					seg = genSegValue(seg);
					segList.add(seg);
				}
			}
		}

		Map<String, String> keyValMap = new HashMap<>();

		for (int segIndex = 0; segIndex < this.getSEGCount(); segIndex++) {

			String generatedSeg = genSegValue(String.valueOf(segIndex));
			StringBuilder sb = new StringBuilder();

			sb.append("SE").append(generatedSeg);

			if (segList.contains(generatedSeg)) {
				keyValMap.put(sb.toString(), "enabled");
			}
		}

		this.keyHelper.setMapKeyValue(keyValMap);

	}

	/**
	 * Selection without a pixel is reported as SYMBOL_CLICK and with a pixel as PIXEL_CLICK; any
	 * change is written back through updateSymbolInTokenStore.
	 */
	private void addSymbolListeners(ISymbol symbol) {
		if (null == symbol) {
			return;
		}

		symbol.setCallback(new ISymbol.ICallBack() {

			@Override
			public void onSymbolSelected(ISymbol symbol, IPixel pixel) {
				if (null == pixel) {
					if (null != LCDModelData.this.mObservable) {
						LCDModelData.this.mObservable.notifyUpdate(Subjects.SUBJECTS.SYMBOL_CLICK.name(), symbol);
					}
				} else {
					if (null != LCDModelData.this.mObservable) {
						LCDModelData.this.mObservable.notifyUpdate(Subjects.SUBJECTS.PIXEL_CLICK.name(), pixel);
					}
				}

			}

			@Override
			public void onSymbolChanged(ISymbol symbol) {
				updateSymbolInTokenStore(symbol);
			}

		});

	}

	/**
	 * Builds a key-sorted snapshot of every non-empty "_SYM" token value, independent of the
	 * in-memory symbol map.
	 */
	public Map<String, String> getTokenstoreSymbolMap() {

		Map<String, String> keyValMap = new TreeMap<>();

		Set<ITokenKey> keySet = mTokenManager.getKeySet();

		for (ITokenKey key : keySet) {
			if (key.getName().contains("_SYM")) {
				String keyVal = this.keyHelper.getStringValueForKey("CUST", key.getName());
				if (!keyVal.equals("")) {
					keyValMap.put(key.getName(), keyVal);
				}
			}
		}

		return keyValMap;

	}

	public Map<String, ISymbol> getSymbolMap() {
		return this.mSymbolMap;
	}

	public boolean isSymbolAvailable() {
		return !this.mSymbolMap.isEmpty();
	}

	/**
	 * The leading "" gives a blank choice; with segCount 3 the list is "", "0", "1", "2".
	 */
	public List<String> getSegList() {

		List<String> list = new ArrayList<>();
		list.add("");

		for (int index = 0; index < this.segCount; index++) {
			list.add(String.valueOf(index));
		}
		return list;
	}

	public List<String> getComList() {

		List<String> list = new ArrayList<>();
		list.add("");

		for (int index = 0; index < this.comCount; index++) {

			list.add(String.valueOf(index));
		}
		return list;
	}

	/**
	 * One entry per mapped pixel, so duplicates are kept; the order follows the symbol keys and
	 * then each symbol's pixel order.
	 */
	public List<String> getListOfConfigSegs(String prepend) {

		List<String> validSeg = new ArrayList<>();
		for (Map.Entry<String, ISymbol> eachEntry : this.mSymbolMap.entrySet()) {

			ISymbol symbol = eachEntry.getValue();
			List<IPixel> pixelList = symbol.getPixelList();
			for (IPixel eachPixel : pixelList) {

				if (!eachPixel.getSegCom().isEmpty() && eachPixel.getSegCom().matches("\\d+_.*")) {

					String seg = parseStrFromBundle(eachPixel.getSegCom(), SEG);
					validSeg.add(prepend.concat(seg));
				}
			}
		}
		return validSeg;
	}

	/**
	 * Example: "12_3" gives "12" for SEG and "3" for COM; "12_" splits to one element, so COM
	 * gives "". Strings without "_" give "".
	 */
	public String parseStrFromBundle(String str, int position) {

		String returnStr = "";

		if (null != str && str.contains("_")) {

			String[] strArr = str.split("_");
			if (position < strArr.length) {
				returnStr = strArr[position];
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

	/**
	 * The key is the macro's tail from its last "_": "LED_SYM03" gives "_SYM03". This depends on
	 * the macro keeping its key suffix, as the MACRO_UPDATED handling does.
	 */
	public void deleteSymbol(ISymbol delSymbol) {

		if (null == delSymbol) {
			return;
		}
		String macro = delSymbol.getMacro();
		String key = macro.substring(macro.lastIndexOf("_"));
		this.keyHelper.setStringValueForKey("CUST", key, "");
		this.mSelectedPixel = null;
		this.mSelectedSymbol = null;
		this.mObservable.notifyUpdate(Subjects.SUBJECTS.STORE_UPDATED.name());
	}

	/**
	 * Blanks every "_SYM" token; the map entries go when STORE_UPDATED triggers the sync.
	 */
	public void removeAllSymbols() {
		this.mSelectedSymbol = null;
		this.mSelectedPixel = null;

		Set<ITokenKey> keySet = this.mTokenManager.getKeySet();
		for (ITokenKey key : keySet) {
			if (key.getName().contains("_SYM")) {
				this.keyHelper.setStringValueForKey("CUST", key.getName(), "");
			}
		}

		this.mObservable.notifyUpdate(Subjects.SUBJECTS.STORE_UPDATED.name());
	}

	/**
	 * The copy gets a new key, an empty old macro and a position offset by 10,10, but no pixel
	 * fields, so its pixels start unmapped.
	 */
	public void duplicateSymbol(ISymbol duplicateSymbol) {
		if (null == duplicateSymbol) {
			return;
		}
		String keyName = getSymbolName();
		StringBuilder sb = new StringBuilder();

		sb.append("MACRO").append(keyName);
		sb.append(":").append("");
		sb.append(":").append(duplicateSymbol.getSymbolName());

		sb.append(":").append(duplicateSymbol.getX() + 10.0);
		sb.append(":").append(duplicateSymbol.getY() + 10.0);
		sb.append(":").append(duplicateSymbol.getWidth());
		sb.append(":").append(duplicateSymbol.getHeight());

		this.keyHelper.setStringValueForKey("CUST", keyName, sb.toString());

		this.mObservable.notifyUpdate(Subjects.SUBJECTS.STORE_UPDATED.name());
	}

	/**
	 * An empty value is the same unlocked state the sync derives from any value other than
	 * "enabled", so it becomes "enabled".
	 */
	public void toggleLock() {

		String val = this.keyHelper.getStringValueForKey("CUST", "PANEL_LOCK");

		if (!"".equals(val)) {
			if (val.equals("enabled"))
				this.keyHelper.setStringValueForKey("CUST", "PANEL_LOCK", "disabled");
			else
				this.keyHelper.setStringValueForKey("CUST", "PANEL_LOCK", "enabled");
		} else {
			this.keyHelper.setStringValueForKey("CUST", "PANEL_LOCK", "enabled");
		}
	}

	/**
	 * Subjects are matched ignoring case; unknown subjects and data of the wrong type are ignored.
	 */
	@Override
	public void update(String subject, Object data) {

		if (Subjects.SUBJECTS.SYMBOL_CLICK.name().equalsIgnoreCase(subject)) {
			if (data instanceof ISymbol) {

				this.mSelectedSymbol = (ISymbol) data;
				if (null != this.mSelectedPixel) {
					this.mSelectedPixel.setSelected(Boolean.FALSE);
				}
				this.mSelectedPixel = null;
			}
		} else if (Subjects.SUBJECTS.PIXEL_CLICK.name().equalsIgnoreCase(subject)) {

			if (data instanceof IPixel) {

				if (null != this.mSelectedPixel) {
					this.mSelectedPixel.setSelected(Boolean.FALSE);
				}

				this.mSelectedPixel = (IPixel) data;

				// The break exits only the pixel loop. A pixel not found in any symbol stays
				// selected without being marked, and the selected symbol keeps its old value.
				Set<String> keySet = this.mSymbolMap.keySet();
				for (String eachKey : keySet) {
					ISymbol eachSymbol = this.mSymbolMap.get(eachKey);
					for (IPixel eachPixel : eachSymbol.getPixelList()) {

						if (this.mSelectedPixel.equals(eachPixel)) {
							this.mSelectedSymbol = eachSymbol;
							this.mSelectedPixel.setSelected(Boolean.TRUE);
							break;
						}
					}
				}
			}

		} else if (Subjects.SUBJECTS.PANEL_CLICK.name().equalsIgnoreCase(subject)) {
			Set<String> keySet = this.mSymbolMap.keySet();

			for (String eachKey : keySet) {
				ISymbol eachSymbol = this.mSymbolMap.get(eachKey);
				for (IPixel eachPixel : eachSymbol.getPixelList()) {
					eachPixel.setSelected(Boolean.FALSE);
				}
			}

			this.mSelectedSymbol = null;
			this.mSelectedPixel = null;
		} else if (Subjects.SUBJECTS.MACRO_UPDATED.name().equalsIgnoreCase(subject)) {
			if (this.mSelectedSymbol != null && data != null) {
				String existingMacro = this.mSelectedSymbol.getMacro();
				String userMacro = (String) data;
				// Keeps the text after the last "_" so the key suffix survives. Example:
				// "MACRO_SYM03" with user text "LED" becomes "LED_SYM03".
				int pos = existingMacro.lastIndexOf("_") + 1;
				String postMacro = existingMacro.substring(pos);
				StringBuilder sb = new StringBuilder();
				this.mSelectedSymbol.setMacro(sb.append(userMacro).append("_").append(postMacro).toString());

				updateSymbolInTokenStore(this.mSelectedSymbol);
			}
		} else if (Subjects.SUBJECTS.SEG_UPDATED.name().equalsIgnoreCase(subject)) {
			if (null != this.mSelectedPixel && data != null) {

				StringBuilder sb = new StringBuilder();
				String seg = (String) data;
				// Replaces only the seg part: "3_1" with "5" becomes "5_1", and an empty mapping
				// becomes "5_".
				this.mSelectedPixel.setSegCom(sb.append(seg).append("_")
						.append(parseStrFromBundle(this.mSelectedPixel.getSegCom(), COM)).toString());

				updateSymbolInTokenStore(this.mSelectedSymbol);
			}

		} else if (Subjects.SUBJECTS.COM_UPDATED.name().equalsIgnoreCase(subject)) {

			if (null != this.mSelectedPixel && data != null) {

				StringBuilder sb = new StringBuilder();
				String com = (String) data;
				// Replaces only the com part: "3_1" with "2" becomes "3_2".
				this.mSelectedPixel.setSegCom(sb
						.append(parseStrFromBundle(this.mSelectedPixel.getSegCom(), SEG)).append("_")
						.append(com).toString());

				updateSymbolInTokenStore(this.mSelectedSymbol);
			}

		} else if (Subjects.SUBJECTS.STORE_UPDATED.name().equalsIgnoreCase(subject)) {
			// The symbols are rebuilt first, so segment enabling reads the pixel mappings that
			// were just loaded.
			syncSymbolListFromTokenStore();
			syncSegmentEnable();
		}

	}

}
