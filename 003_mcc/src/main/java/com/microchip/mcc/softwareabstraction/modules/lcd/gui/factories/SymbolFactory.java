/*
 * Builds the symbol object behind a stored symbol name. The external-image prefix is checked first
 * and comes from StringConstants, so that class must stay in step with whatever writes such names.
 * Named drawn kinds get their own classes, and anything else is looked up as a PNG under ICON_PATH
 * and turned into base64 text for an image symbol. LIBRARY_SYMBOLS fixes which names the library
 * offers and in what order.
 */
package com.microchip.mcc.softwareabstraction.modules.lcd.gui.factories;

import com.microchip.mcc.softwareabstraction.modules.lcd.StringConstants;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.view.components.symbols.Battery;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.view.components.symbols.ISymbol;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.view.components.symbols.LibraryImage;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.view.components.symbols.PixelMatrix;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.view.components.symbols.SevenSegment;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.view.components.symbols.TextSegment;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.view.components.symbols.Wheel;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

/**
 * Creates the symbol for a symbol name stored in a _SYM key. Image symbols take their picture
 * from assets/symbols/NAME.png; an external image carries its picture after "ext_image;".
 */
public class SymbolFactory {

    /**
     * Absolute classpath folder; a name reaching the default branch needs a NAME.png here.
     */
    private static final String ICON_PATH = "/com/microchip/mcc/softwareabstraction/modules/lcd/assets/symbols/";
    /**
     * Public so other code can use the same name; the switch below matches it to PixelMatrix.
     */
    public static final String PIXEL_MATRIX = "pixel_matrix";

    /**
     * The names the symbol library offers, in the order it shows them.
     */
    public static final List<String> LIBRARY_SYMBOLS = Arrays.asList(
            StringConstants.SEVEN_SEGMENT, StringConstants.WHEEL, StringConstants.BATTERY, PIXEL_MATRIX,
            StringConstants.TXT1, StringConstants.TXT2, StringConstants.PIXEL, StringConstants.DOT,
            StringConstants.COLON, StringConstants.MCHP_LOGO, StringConstants.MCHP_LOGO2, StringConstants.ALARM,
            StringConstants.TEMP, StringConstants.WIFI, StringConstants.WIFI2, StringConstants.DOLLAR,
            StringConstants.PAN, StringConstants.STRIP, StringConstants.DROP, StringConstants.HEART,
            StringConstants.YEN, StringConstants.CENT, StringConstants.WEATHER, StringConstants.FAHRENHEIT,
            StringConstants.CELSIUS, StringConstants.LIGHT, StringConstants.ZIGBEE, StringConstants.ENABLE);

    /**
     * No instances; every member is static.
     */
    private SymbolFactory() {
    }

    public static ISymbol getSymbol(String symbolName) {
        // A null name throws NullPointerException here before any lookup.
        if (symbolName.startsWith(StringConstants.EXTERNAL_IMAGE)) {
            // The prefix is cut off, so LibraryImage gets only the picture text while the symbol
            // keeps the full name.
            return new LibraryImage(symbolName.substring(StringConstants.EXTERNAL_IMAGE.length()), symbolName);
        }
        switch (symbolName) {
            case StringConstants.SEVEN_SEGMENT:
                return new SevenSegment(symbolName);
            case StringConstants.WHEEL:
                return new Wheel(symbolName);
            case StringConstants.BATTERY:
                return new Battery(symbolName);
            case PIXEL_MATRIX:
                return new PixelMatrix(symbolName);
            case StringConstants.TXT1:
            // Both text names share one class, which gets the exact name to tell them apart.
            case StringConstants.TXT2:
                return new TextSegment(symbolName);
            default:
                // Library picture names fall through to here. A name without a PNG makes
                // getIconImage throw IllegalArgumentException instead of returning an empty image.
                return new LibraryImage(getIconImage(symbolName), symbolName);
        }
    }

    /**
     * The base64 text of the symbol's picture.
     */
    public static String getIconImage(String symbolName) {
        // A missing resource gives a null stream rather than an exception; try-with-resources
        // closes the stream on every path.
        try (InputStream in = SymbolFactory.class.getResourceAsStream(ICON_PATH + symbolName + ".png")) {
            if (in == null) {
                throw new IllegalArgumentException("unknown LCD symbol " + symbolName);
            }
            // Reads all bytes before encoding, so memory use grows with the PNG size.
            return Base64.getEncoder().encodeToString(in.readAllBytes());
        } catch (IOException e) {
            // The checked IOException is wrapped so getSymbol and its callers need no throws
            // clause.
            throw new IllegalStateException(e);
        }
    }
}
