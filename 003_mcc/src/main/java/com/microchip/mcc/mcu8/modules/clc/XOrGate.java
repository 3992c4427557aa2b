package com.microchip.mcc.mcu8.modules.clc;

import javafx.scene.canvas.GraphicsContext;
import javafx.scene.shape.ArcType;

/**
 * An exclusive OR logic gate drawn on the canvas.
 */
public class XOrGate extends OrGate {
  public XOrGate(double xx, double yy) {
    super(xx, yy);
  }

  /**
   * Draw the logic chip on the drawing canvas.
   *
   * @param gc the graphics context to draw on
   */
  @Override
  public void draw(GraphicsContext gc) {
    super.draw(gc);
    // Adds a second back curve flat/2 left of the OR curve at x6. It is drawn after the OR body,
    // so it is stroked on top of it.
    gc.strokeArc(x6 - radius - flat / 2.0, y6 - radius, radius * 2.0, radius * 2.0, -30.0, 60, ArcType.OPEN);
  }
}
