package com.microchip.mcc.mcu8.modules.lcd_digital.gui.view.components.symbols;

import com.microchip.mcc.mcu8.modules.lcd_digital.gui.helpers.mouse.IMouseHandler;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.helpers.mouse.MouseHandlers;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.view.components.pixels.IPixel;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import javafx.scene.Node;
import javafx.scene.layout.Pane;

/**
 * Base for symbols. A subclass constructor must create sParentNode and fill sPixelGroup before any
 * setter is used. The list order decides each pixel's macro suffix.
 */
public abstract class ASymbol implements ISymbol {
    protected final int MIN_SYMBOL_WIDTH = 25;
    protected final int MIN_SYMBOL_HEIGHT = 25;

    protected Pane sParentNode;

    private String mMacro = "";
    private String mOldMacro = "";
    private boolean mLock = false;

    protected List<IPixel> sPixelGroup = new LinkedList<>();
    private ICallBack aCallBack;
    private DecimalFormat df = new DecimalFormat("##.##");

    /**
     * Callback used for interfacing to the module
     * @param callBack
     */
    public final void setCallback(ICallBack callBack) {
        aCallBack = callBack;
    }

    /**
     * Get the Callback function to notify module
     * @return
     */
    public final ICallBack getCallback() {
        return aCallBack;
    }

    /**
     * Set Macro for the symbol and translate it into each child pixel
     * @param macro
     */
    public final void setMacro(String macro) {

        this.mMacro = macro;

        // One pixel gets the macro as given. Several pixels get the macro plus a letter suffix in
        // list order, for example "BAT" gives "BATA", "BATB" and so on. An empty macro with
        // several pixels leaves the pixel macros unchanged while the symbol's own macro becomes
        // "".
        if (!sPixelGroup.isEmpty()) {
            if (sPixelGroup.size() == 1) {
                for (IPixel eachPixel : sPixelGroup) {
                    eachPixel.setMacro(macro);
                }
            } else if (!"".equals(macro)) {
                int index = 0;
                for (IPixel eachPixel : sPixelGroup) {
                    eachPixel.setMacro(macro.concat(getMaroSuffix(index++)));
                }
            }
        }
    }

    /**
     * Get the symbol old macro
     * @return
     */
    @Override
    public String getOldMacro() {
        return mOldMacro;
    }

    /**
     * Set the given string as symbol property Old Macro and translate it into each child Old Macro property
     * @param macro
     */
    @Override
    public void setOldMacro(String macro) {
        // The old macro is spread to the pixels by the same rule as setMacro, so old and new pixel
        // names stay in step.
        this.mOldMacro = macro;

        if (!sPixelGroup.isEmpty()) {
            if (sPixelGroup.size() == 1) {
                for (IPixel eachPixel : sPixelGroup) {
                    eachPixel.setOldMacro(macro);
                }
            } else if (!"".equals(macro)) {
                int index = 0;
                for (IPixel eachPixel : sPixelGroup) {
                    eachPixel.setOldMacro(macro.concat(getMaroSuffix(index++)));
                }
            }
        }
    }

    /**
     * A Utility function to get the letter suffix for each pixel macro in the symbol
     * @param index
     * @return
     */
    private String getMaroSuffix(int index) {

        String retValue;
        // Index 0 to 25 gives "A" to "Z". Index 26 gives "AA", 51 gives "AZ" and 52 gives "BA".
        // Two letters cover indices up to 701 ("ZZ").
        if (index < 26) {
            retValue = ((char) (65 + index)) + "";
        } else {
            // From index 26 on, use a two-letter suffix (AA, AB, ...)
            String firstChar = ((char) (65 + (index / 26) - 1)) + "";
            String secondChar = ((char) (65 + (index % 26))) + "";
            retValue = firstChar.concat(secondChar);
        }
        return retValue;
    }

    /**
     * Get the child pixel group in the symbol
     * @return
     */
    public final List<IPixel> getPixelList(){
        // This returns the internal list itself, so changes made by callers also change the macro
        // suffix order.
        return sPixelGroup;
    }
    
    /**
     * Get the parent node (contains all the child pixel as its children)
     * @return
     */
    public final Node getNode() {
        return sParentNode;
    }

    /**
     * Make the symbol lock/unlock state
     * @param isLocked
     */
    @Override
    public void setLock(boolean isLocked) {
        this.mLock = isLocked;
    }

    /**
     * Helper function to get whether the symbol is on lock state or not
     * @return
     */
    @Override
    public boolean getLock() {
        return mLock;
    }

    /**
     * Get the macro of the symbol
     * @return
     */
    public final String getMacro() {
        return mMacro;
    }

    /**
     * Attach mouse handler for the symbol
     * @param mouseHandler
     */
    public final void setMouseHandler(IMouseHandler mouseHandler) {
        MouseHandlers.attachMouseHandlers(sParentNode, mouseHandler, this);
    }

    /**
     * set x location for symbol
     * @param xPos
     */
    public final void setX(double xPos) {
        // Position is kept in translate rather than layout, and getX and getY read the same
        // properties.
        sParentNode.setTranslateX(xPos);
    }

    /**
     * set y location for symbol
     * @param yPos
     */
    public final void setY(double yPos) {
        sParentNode.setTranslateY(yPos);
    }

    /**
     * Set the width of the symbol
     * @param width
     */
    public final void setWidth(double width) {
        // do not update if the value is negative
        if (width < 0) return;

        // Do not update to less than MIN values
        if (width < MIN_SYMBOL_WIDTH) {
            // For example, 10 becomes 25, while -5 leaves the current width untouched.
            width = MIN_SYMBOL_WIDTH;
        }

        sParentNode.setPrefWidth(width);
    }

    /**
     * Set the height of the symbol
     * @param height
     */
    public final void setHeight(double height) {
        // do not update if the value is negative
        if (height < 0) return;

        // Do not update to less than MIN values
        if (height < MIN_SYMBOL_HEIGHT) {
            height = MIN_SYMBOL_HEIGHT;
        }
        sParentNode.setPrefHeight(height);
    }

    /**
     * Get the X location of the symbol
     * @return
     */
    public double getX() {
        return sParentNode.getTranslateX();
    }

    /**
     * Get the Y location of the symbol
     * @return
     */
    public double getY() {
        return sParentNode.getTranslateY();
    }

    /**
     * Get the width of the symbol, rounded to two decimals
     * @return
     */
    public double getWidth() {
        // Locale.ROOT keeps '.' as the decimal separator so Double.valueOf can parse the text. For
        // example, 120.4567 becomes "120.46", which becomes 120.46.
        DecimalFormat df = new DecimalFormat("###.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
        return Double.valueOf(df.format(sParentNode.getPrefWidth()));
    }

    /**
     * Get the height of the symbol, rounded to two decimals
     * @return
     */
    public double getHeight() {
        DecimalFormat df = new DecimalFormat("###.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
        return Double.valueOf(df.format(sParentNode.getPrefHeight()));
    }

}
