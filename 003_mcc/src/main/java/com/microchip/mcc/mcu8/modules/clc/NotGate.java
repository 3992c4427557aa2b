/*
 * Draws a triangle through the corner points set by init, with a small circle at x3, y3 when
 * isInverted is set; every input x coordinate is x2.
 */
package com.microchip.mcc.mcu8.modules.clc;

import javafx.scene.canvas.GraphicsContext;
import javafx.scene.shape.ArcType;

public class NotGate extends ALogicGate {

    public NotGate(double xx, double yy) {
        init(xx, yy);
        xin1 = x2;
        xin2 = x2;
        xin3 = x2;
        xin4 = x2;

        // Only input 1 gets a y coordinate, halfway between the two left corners.
        yin1 = (y2 + y4) / 2;
    }

    @Override
    public void draw(GraphicsContext gc) {
        gc.strokeLine(x2, y2, x4, y4);
        gc.strokeLine(x2, y2, x3, y3);
        gc.strokeLine(x4, y4, x3, y3);
 
        if (isInverted) {
            gc.strokeArc(x3, y3-(flat/4), flat/2, flat/2, 0, 360, ArcType.OPEN);
        }
    }
}
