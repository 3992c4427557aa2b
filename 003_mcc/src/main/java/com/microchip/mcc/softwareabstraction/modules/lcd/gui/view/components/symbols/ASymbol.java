/*
 * Base of an LCD symbol: a parent pane holding a list of pixels, with the symbol's macro name
 * spread to its pixels, position and size applied to the pane, and a lock flag and a count kept as
 * plain state. Subclass constructors must fill sParentNode and sPixelGroup. setMacro and
 * setOldMacro then derive each pixel's name from the symbol's name, and the size getters round
 * what the setters stored.
 */
package com.microchip.mcc.softwareabstraction.modules.lcd.gui.view.components.symbols;

import com.microchip.mcc.softwareabstraction.modules.lcd.gui.helpers.mouse.IMouseHandler;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.helpers.mouse.MouseHandlers;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.view.components.pixels.IPixel;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import javafx.scene.Node;
import javafx.scene.layout.Pane;

public abstract class ASymbol implements ISymbol {

    /**
     * Floor for setWidth and setHeight; smaller requests are raised to 25.
     */
    protected final int MIN_SYMBOL_WIDTH = 25;
    protected final int MIN_SYMBOL_HEIGHT = 25;
    protected Pane sParentNode;
    private String mMacro = "";
    private String mOldMacro = "";
    private boolean mLock = false;
    private int symbolCount = 1;
    protected List<IPixel> sPixelGroup = new LinkedList<>();
    private ICallBack aCallBack;
    private DecimalFormat df = new DecimalFormat("##.##");

    @Override
    public final void setCallback(ICallBack callBack) {
        aCallBack = callBack;
    }

    @Override
    public final ICallBack getCallback() {
        return aCallBack;
    }

    @Override
    public final void setMacro(String macro) {

        mMacro = macro;

        // A single pixel simply takes the symbol macro. Several pixels get per-pixel names, and an
        // empty macro leaves their names as they are.
        if (sPixelGroup.isEmpty()) {
            return;
        }

        if (sPixelGroup.size() == 1) {
            for (IPixel eachPixel : sPixelGroup) {
                eachPixel.setMacro(macro);
            }
        } else if ("".equals(macro) == false) {

            int index = 0;
            String pixelName;

            for (IPixel eachPixel : sPixelGroup) {

                pixelName = eachPixel.getMacro();

                if (pixelName.isEmpty() == false) {

                    // A pixel named like "_SYM2A" keeps its name behind the part of the macro
                    // before its last underscore, so macro "BAT_1" gives "BAT_SYM2A".
                    if (pixelName.matches("_SYM\\d+\\D+")) {//Custom macro names for LCD pixes.
                        eachPixel.setMacro(getCustomName(macro) + pixelName);
                    } else if (macro.matches("_SYM\\d+")) {

                        // When the macro is itself a bare "_SYM" number, the pixel keeps only the
                        // part of its name from its last underscore on, so "BAT_A" becomes "_A".
                        setPixeledMacroName(eachPixel, pixelName);

                    } else {
                        eachPixel.setMacro(getSuffixedMacroName(pixelName));
                    }

                } else {
                    // Unnamed pixels get the macro plus a letter, and index counts only these
                    // pixels, so macro "BAT" on four unnamed pixels gives BATA, BATB, BATC and
                    // BATD.
                    eachPixel.setMacro(macro.concat(getMacroSuffix(index++)));
                }
            }
        }
    }

    @Override
    public String getOldMacro() {
        return mOldMacro;
    }

    @Override
    public void setOldMacro(String macro) {

        mOldMacro = macro;

        if (sPixelGroup.isEmpty()) {
            return;
        }

        if (sPixelGroup.size() == 1) {
            for (IPixel eachPixel : sPixelGroup) {
                eachPixel.setOldMacro(macro);
            }
        } else if ("".equals(macro) == false) {

            int index = 0;

            for (IPixel eachPixel : sPixelGroup) {
                // Unlike setMacro, this renames every pixel in list order, whatever name it
                // already has.
                eachPixel.setOldMacro(macro.concat(getMacroSuffix(index++)));
            }
        }
    }

    private String getSuffixedMacroName(String macroName) {

        String custName = getCustomName(macroName);
        String suffixChar;

        int custSufixPos = custName.lastIndexOf("_");

        if (custSufixPos != -1) {

            suffixChar = custName.substring(custSufixPos);

            if (suffixChar.matches("_\\D")) {
                //do not append suffix.
                return macroName;
            }
        }

        return macroName;
    }

    private void setPixeledMacroName(IPixel pixel, String pixelName) {
        int pos = pixelName.lastIndexOf("_");

        if (pos == -1) {//Do nothing
            return;
        }

        pixel.setMacro(pixelName.substring(pos));
    }

    /**
     * Returns the text before the last underscore, so "BAT_1" gives "BAT"; empty input, or input
     * with no underscore, gives "".
     */
    private String getCustomName(String macroName) {
        if (macroName.isEmpty() == false) {

            int pos = macroName.lastIndexOf("_");

            if (pos != -1) {
                return macroName.substring(0, pos);
            }
        }
        return "";
    }

    /**
     * Maps 0-25 to "A"-"Z" and higher indices to two letters: 26 gives "AA", 27 gives "AB"
     * (27/26-1 = 0 is A, 27%26 = 1 is B), and 701 gives "ZZ".
     */
    private String getMacroSuffix(int index) {
        String retValue;

        if (index < 26) {
            retValue = (char) (index + 'A') + "";
        } else {
            String firstChar = (char) ((index / 26 - 1) + 'A') + "";
            String secondChar = (char) (index % 26 + 'A') + "";

            retValue = firstChar.concat(secondChar);
        }

        return retValue;
    }

    @Override
    public final List<IPixel> getPixelList() {
        // Returns the live list, so changes a caller makes to it change the symbol.
        return sPixelGroup;
    }

    @Override
    public final Node getNode() {
        return sParentNode;
    }

    @Override
    public void setLock(boolean isLocked) {
        mLock = isLocked;
    }

    @Override
    public boolean getLock() {
        return mLock;
    }

    @Override
    public final String getMacro() {
        return mMacro;
    }

    @Override
    public final void setMouseHandler(IMouseHandler mouseHandler) {
        MouseHandlers.attachMouseHandlers(sParentNode, mouseHandler, this);
    }

    @Override
    public final void setX(double xPos) {
        // Position is stored as a translation of the pane rather than as its layout coordinates,
        // and getX and getY read it back the same way.
        sParentNode.setTranslateX(xPos);
    }

    @Override
    public final void setY(double yPos) {
        sParentNode.setTranslateY(yPos);
    }

    @Override
    public final void setWidth(double width) {

        // Negative widths are ignored, and a width such as 10 is raised to the minimum of 25.
        if (width < 0) {
            return;
        }

        if (width < MIN_SYMBOL_WIDTH) {
            width = MIN_SYMBOL_WIDTH;
        }

        sParentNode.setPrefWidth(width);
    }

    @Override
    public final void setHeight(double height) {

        if (height < 0) {
            return;
        }

        if (height < MIN_SYMBOL_HEIGHT) {
            height = MIN_SYMBOL_HEIGHT;
        }

        sParentNode.setPrefHeight(height);
    }

    @Override
    public double getX() {
        return sParentNode.getTranslateX();
    }

    @Override
    public double getY() {
        return sParentNode.getTranslateY();
    }

    @Override
    public double getWidth() {
        // Rounds the stored preferred width to at most two decimals, so 100.456 becomes 100.46;
        // Locale.ROOT keeps '.' as the separator, which lets Double.valueOf parse the text.
        DecimalFormat df = new DecimalFormat("###.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
        return Double.valueOf(df.format(sParentNode.getPrefWidth()));
    }

    @Override
    public double getHeight() {
        DecimalFormat df = new DecimalFormat("###.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
        return Double.valueOf(df.format(sParentNode.getPrefHeight()));
    }

    @Override
    public void setSymbolCount(int count) {
        symbolCount = count;
    }

    @Override
    public Integer getSymbolCount() {
        return symbolCount;
    }
}
