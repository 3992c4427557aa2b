/*
 * Draws a latch box with six text labels and gives the canvas points where wires attach: two
 * inputs on the left edge, one input each at the middle of the bottom and top edges, and one
 * output on the right edge.
 */
package com.microchip.mcc.mcu8.modules.clc;

import javafx.scene.canvas.GraphicsContext;
import javafx.scene.text.Font;
import javafx.scene.text.TextAlignment;

public class Latch {

    double x, y;
    double width, height;
    public String textTop = "";
    public String textLeftTop = "";
    public String textLeftBottom = "";

    public String textBottom = "";
    public String textRigtTop = "";
    public String textRightBottom = "";

    /**
     * Width and height are fixed at 130 and 190 whatever the position, so every connection point
     * is an offset from x and y.
     */
    public Latch(double xx, double yy) {
        x = xx;
        y = yy;
        width = 130;
        height = 190;
    }

    /**
     * The box is stroked with the literal 130 and 190, so the connection getters follow width and
     * height but the drawn box does not. The font keeps its current name at size 20. The top label
     * sits 25 below the top-middle point and the bottom label 10 above the bottom-middle point.
     */
    public void draw(GraphicsContext gc) {
        gc.strokeRect(x, y, 130, 190);
        gc.setFont(Font.font(gc.getFont().getName(), 20));
        gc.setTextAlign(TextAlignment.LEFT);

    gc.fillText(textLeftTop, x+10, y+48);
    gc.fillText(textLeftBottom, x+10, y+159);

    gc.fillText(textRigtTop, x+104, y+48);
    gc.fillText(textRightBottom, x+104, y+159);

    gc.fillText(textTop, getXInput4()-7, getYInput4()+25);
    gc.fillText(textBottom, getXInput3()-7, getYInput3()-10);
    }

    //input 1 at up
    public double getXInput1() {
        return x;
    }

    public double getYInput1() {
        return y + 40;
    }
    //input 2 at bottom
    public double getXInput2() {
        return x;
    }

    public double getYInput2() {
        return y + 152;
    }
    //input 3 at bottom middle
    public double getXInput3() {
        // For a latch at (100, 50), input 3 is at (165, 240) and the output at (230, 90).
        return x + (width / 2);
    }

    public double getYInput3() {
        return y + height;
    }
    //input 4 at top middle 
    public double getXInput4() {
        return x + (width / 2);
    }

    public double getYInput4() {
        return y;
    }

    //output 1
    public double getXOutput1() {
        return x + width;
    }

    public double getYOutput1() {
        return y + 40;
    }
}
