/*
 * Draws an AND symbol. After init, inputs 2 and 3 take input 1's x. draw strokes the top and
 * bottom edges, a right-facing half circle, the flat back edge, and a bubble when inverted.
 */
package com.microchip.mcc.mcu8.modules.clc;

import javafx.scene.canvas.GraphicsContext;
import javafx.scene.shape.ArcType;

public class AndGate extends ALogicGate {
    public AndGate(double xx, double yy) {
        init(xx, yy);
        xin2 = xin1;
        xin3 = xin1;
    }

    @Override
    public void draw(GraphicsContext gc) {
        gc.strokeLine(xin1, y1, x3 - radius / 2, y2);
        gc.strokeArc(x3 - radius, y2, radius, radius, -90, 180, ArcType.OPEN);
        gc.strokeLine(x3 - radius / 2, y4, xin1, y5);
        gc.strokeLine(xin1, y1, xin1, y5);
        if (isInverted) gc.strokeArc(x3,y3 - (flat / 4), flat/2, flat/2, 0,360, ArcType.OPEN);
    }
}
