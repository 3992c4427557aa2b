/*
 * Draws an OR gate symbol with a JavaFX GraphicsContext, using the coordinates, radius, flat size
 * and per-input states kept by the ALogicGate base. The constructor only hands the position to
 * init. draw then strokes the body from those precomputed points and decorates the output and each
 * of the four inputs according to its state. XOrGate reuses this draw and adds one more arc, so
 * changes here show up in both gates.
 */
package com.microchip.mcc.mcu8.modules.clc;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.image.Image;
import javafx.scene.shape.ArcType;

/**
 * An OR logic gate drawn on the canvas.
 */
public class OrGate extends ALogicGate {
  /**
   * All geometry comes from the base init called here; this class declares no fields of its own.
   */
  public OrGate(double xx, double yy) {
    init(xx, yy);
  }

  /**
   * Reads alert.gif next to CLCViewer on every call and scales it to fit 100 by 100, keeping its
   * ratio, with smoothing. An IOException while closing the stream is rethrown unchecked.
   */
  private static Image getAlertImage() {
    try (InputStream in = CLCViewer.class.getResourceAsStream("alert.gif")) {
      return new Image(in, 100, 100, true, true);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /**
   * Draw the logic gate.
   */
  @Override
  public void draw(GraphicsContext gc) {
    // Draw input line
    gc.strokeLine(x1, y1, x2, y2);
    // Strokes two 60 degree open arcs with the shared radius: one centred on point 4 sweeping from
    // 30 degrees, one centred on point 2 sweeping from -90 degrees.
    gc.strokeArc(x4 - radius, y4 - radius, radius * 2f, radius * 2f, 30.0, 60, ArcType.OPEN);
    gc.strokeArc(x2 - radius, y2 - radius, radius * 2f, radius * 2f, -90.0, 60, ArcType.OPEN);

    // Draw output line
    gc.strokeLine(x4, y4, x5, y5);
    // Arc centred on point 6 sweeps -30 to 30 degrees; XOrGate repeats it shifted left by flat/2
    // to draw its extra curve.
    gc.strokeArc(x6 - radius, y6 - radius, radius * 2f, radius * 2f, -30.0, 60, ArcType.OPEN);

    // Draw the output inverted
    if (isInverted) {
      // strokeArc takes the bounding box's top-left corner, so subtracting flat/4 centres a circle
      // of diameter flat/2 vertically on y3, starting at x3. With flat 20 the bubble is 10 pixels
      // wide.
      gc
          .strokeArc(x3, y3 - flat / 4f, flat / 2f, flat / 2f, 0.0,
                     360, ArcType.OPEN);
    }

    // Draw the four inputs
    // If the input is grounded then display an X
    if (gateInput1State == GateInputState.Inverted) {
      // All four inputs are handled alike. Inverted gets the same bubble. Grounded gets a cross on
      // the pin plus a ground symbol flat further right. Illegal gets the alert image in a flat/2
      // square starting flat/2 right of the pin. Any other state adds nothing.
      gc
          .strokeArc(getXInput1(), getYInput1() - flat / 4f,
                     flat / 2f, flat / 2f, 0.0, 360, ArcType.OPEN);
    } else if (gateInput1State == GateInputState.Grounded) {
      drawCross(gc, getXInput1(), getYInput1());
      drawGround(gc, getXInput1() + flat, getYInput1());
    } else if (gateInput1State == GateInputState.Illegal) {
      gc.drawImage(getAlertImage(), getXInput1() + flat / 2f,
                   getYInput1() - flat / 4f, flat / 2f, flat / 2f);
    }

    if (gateInput2State == GateInputState.Inverted) {
      gc
          .strokeArc(getXInput2(), getYInput2() - flat / 4f,
                     flat / 2f, flat / 2f, 0.0, 360, ArcType.OPEN);
    } else if (gateInput2State == GateInputState.Grounded) {
      drawCross(gc, getXInput2(), getYInput2());
      drawGround(gc, getXInput2() + flat, getYInput2());
    } else if (gateInput2State == GateInputState.Illegal) {
      gc.drawImage(getAlertImage(), getXInput2() + flat / 2f,
                   getYInput2() - flat / 4f, flat / 2f, flat / 2f);
    }

    if (gateInput3State == GateInputState.Inverted) {
      gc
          .strokeArc(getXInput3(), getYInput3() - flat / 4f,
                     flat / 2f, flat / 2f, 0.0, 360, ArcType.OPEN);
    } else if (gateInput3State == GateInputState.Grounded) {
      drawCross(gc, getXInput3(), getYInput3());
      drawGround(gc, getXInput3() + flat, getYInput3());
    } else if (gateInput3State == GateInputState.Illegal) {
      gc.drawImage(getAlertImage(), getXInput3() + flat / 2f,
                   getYInput3() - flat / 4f, flat / 2f, flat / 2f);
    }

    if (gateInput4State == GateInputState.Inverted) {
      gc
          .strokeArc(getXInput4(), getYInput4() - flat / 4f,
                     flat / 2f, flat / 2f, 0.0, 360, ArcType.OPEN);
    } else if (gateInput4State == GateInputState.Grounded) {
      drawCross(gc, getXInput4(), getYInput4());
      drawGround(gc, getXInput4() + flat, getYInput4());
    } else if (gateInput4State == GateInputState.Illegal) {
      gc.drawImage(getAlertImage(), getXInput4() + flat / 2f,
                   getYInput4() - flat / 4f, flat / 2f, flat / 2f);
    }

  }

  void drawCross(GraphicsContext gc, double x, double y) {
    // Two diagonals of half-width flat/4 cross at (x, y); with flat 20 each runs 5 pixels either
    // side in both directions.
    gc.strokeLine(x - flat / 4.0, y - flat / 4.0,
                  x + flat / 4.0, y + flat / 4.0);
    gc.strokeLine(x - flat / 4.0, y + flat / 4.0,
                  x + flat / 4.0, y - flat / 4.0);
  }

  void drawGround(GraphicsContext gc, double x, double y) {
    // Draw a ground symbol to the right of the input
    gc.strokeLine(x - flat / 4.0, y, x, y);
    // After a stub from x-flat/4 to x, a 3 pixel drop, a 10 pixel bar and two sides meeting 10
    // pixels below y form a downward triangle. With flat 20 and x 100, the stub spans 95 to 100
    // and the bar 90 to 100.
    gc.strokeLine(x - flat / 4.0, y, x - flat / 4.0, y + 3.0);
    gc.strokeLine(x - flat / 4.0 - 5.0, y + 3.0, x - flat / 4.0 + 5.0,
                  y + 3.0);
    gc.strokeLine(x - flat / 4.0 + 5.0, y + 3.0, x - flat / 4.0,
                  y + 10.0);
    gc.strokeLine(x - flat / 4.0 - 5.0, y + 3.0, x - flat / 4.0,
                  y + 10.0);
  }

}
