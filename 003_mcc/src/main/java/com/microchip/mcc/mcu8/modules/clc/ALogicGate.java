/*
 * Base class for logic-gate symbols drawn on a JavaFX canvas. init takes a reference point and a
 * fixed radius and computes the outline corners, four input anchors on a circular arc, and one
 * output anchor. Subclasses call init before drawing. Each input's GateInputState, and isInverted
 * for the output, shift the anchor x to leave room for a marker. The lead-line and hit-target
 * helpers read the shifted anchors, so states must be set before drawing or before building
 * targets.
 */
package com.microchip.mcc.mcu8.modules.clc;

import com.microchip.mcc.core.service.BaseLoggingService;

import javafx.scene.Cursor;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.effect.BlendMode;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;

public abstract class ALogicGate {
    public boolean isInverted = false;
    public Cursor clickCursor = Cursor.HAND;

    public GateInputState gateInput1State = GateInputState.Normal;
    public GateInputState gateInput2State = GateInputState.Normal;
    public GateInputState gateInput3State = GateInputState.Normal;
    public GateInputState gateInput4State = GateInputState.Normal;

    double x;
    double x1;
    double x2;
    double x3;
    double x4;
    double x5;
    double x6;
    double y;
    double y1;
    double y2;
    double y3;
    double y4;
    double y5;
    double y6;
    /**
     * height equals radius, and flat is 80 / 2.5 = 32. Inverted anchors move by flat/2 = 16, and
     * Grounded or Illegal inputs move by 32.
     */
    double radius = 80.0;
    double height = radius;
    double flat = radius / 2.5;
    double xin1;
    double yin1;
    double xin2;
    double yin2;
    double xin3;
    double yin3;
    double xin4;
    double yin4;
    double xout;
    double yout;


    public double getXInput1() {
        // Example: xin1 = 100 returns 84 when Inverted and 68 when Grounded or Illegal. Normal, or
        // any other state, returns xin1 unchanged.
        switch (gateInput1State) {
            case Inverted:
                return xin1 - flat/2;
            case Grounded:
            case Illegal:
                return xin1 - flat;
            default:
                return xin1;
        }
    }

    public double getYInput1() {
        return yin1;
    }

    public double getXInput2() {
        switch (gateInput2State) {
            case Inverted:
                return xin2 - flat/2;
            case Grounded:
            case Illegal:
                return xin2 - flat;
            default:
                return xin2;
        }
    }

    public double getYInput2() {
        return yin2;
    }

    public double getXInput3() {
        switch (gateInput3State) {
            case Inverted:
                return xin3 - flat/2;
            case Grounded:
            case Illegal:
                return xin3 - flat;
            default:
                return xin3;
        }
    }

    public double getYInput3() {
        return yin3;
    }

    public double getXInput4() {
        switch (gateInput4State) {
            case Inverted:
                return xin4 - flat/2;
            case Grounded:
            case Illegal:
                return xin4 - flat;
            default:
                return xin4;
        }
    }

    public double getYInput4() {
        return yin4;
    }

    public double getXOutput() {
        // Moves the output right by flat/2 so that the lead line starts past the inversion bubble.
        if (isInverted)
            return  xout + flat/2;
        return xout;
    }

    public double getYOutput() {
        return yout;
    }

    public abstract void draw(GraphicsContext gc);

    /**
     * Every coordinate stays 0 until this runs. The top edge is y - 40 and the bottom edge is y +
     * 40. x6 = x - 112 is the centre of the input arc, and x3 = x + 69.28 is the output point.
     */
    protected void init(double xx, double yy) {
        x = xx;
        y = yy;
        y1 = y - radius / 2;
        y2 = y1;
        y3 = y;
        y4 = y2 + height;
        y5 = y4;
        y6 = y;
        x6 = x - flat - radius;
        x1 = x6 + (radius * Math.sqrt(3) / 2);
        x5 = x1;
        x2 = x;
        x4 = x;
        x3 = x + (radius * Math.sqrt(3) / 2);
        // Inputs sit on the radius-80 arc around (x6, y6) at 18° and 6° above and below
        // horizontal. With x = y = 0: input 1 ≈ (-35.9, -24.7), input 2 ≈ (-32.4, -8.4), and
        // inputs 3 and 4 mirror 2 and 1 below the axis.
        xin1 = x6 + radius * Math.cos(Math.toRadians(18));
        yin1 = y6 - radius * Math.sin(Math.toRadians(18));
        xin2 = x6 + radius * Math.cos(Math.toRadians(6));
        yin2 = y6 - radius * Math.sin(Math.toRadians(6));
        xin3 = x6 + radius * Math.cos(Math.toRadians(6));
        yin3 = y6 + radius * Math.sin(Math.toRadians(6));
        xin4 = x6 + radius * Math.cos(Math.toRadians(18));
        yin4 = y6 + radius * Math.sin(Math.toRadians(18));
        xout = x3;
        yout = y3;
    }

    public void drawGateOutput(GraphicsContext gc, double xValue) {
        // Draws a horizontal lead at the output's y, from the shifted output x to xValue.
        gc.strokeLine(getXOutput(), getYOutput(), xValue, getYOutput());
    }

    public void drawGateInput(GraphicsContext gc, int input, double xValue) {
        // Input numbers outside 1–4 draw nothing.
        switch (input) {
            case 1:
                gc.strokeLine(getXInput1(), getYInput1(), xValue, getYInput1());
                break;
            case 2:
                gc.strokeLine(getXInput2(), getYInput2(), xValue, getYInput2());
                break;
            case 3:
                gc.strokeLine(getXInput3(), getYInput3(), xValue, getYInput3());
                break;
            case 4:
                gc.strokeLine(getXInput4(), getYInput4(), xValue, getYInput4());
                break;
        }
    }

    public Rectangle getOutputTarget() {
        // The click box is 20 × 20, starts 2 px left of the output anchor and is centred on its y.
        // A white fill under MULTIPLY blending leaves the drawing beneath visible, and the stroke
        // is dotted as 1 on, 4 off.
        Rectangle r = new Rectangle(getXOutput() - 2, getYOutput() - 10, 20, 20);
        r.setStroke(Color.BLACK);
        r.setBlendMode(BlendMode.MULTIPLY);
        r.setFill(Color.WHITE);
        r.setCursor(clickCursor);
        r.getStrokeDashArray().addAll(1d, 4d);
        return r;
    }
    
    /**
     * Returns null for any input number outside 1–4. Each box is 20 wide and 16 tall, centred
     * vertically on that input's y.
     */
    public Rectangle getInputTarget(int input) {
        Rectangle r = null;
        switch (input) {
            case 1:
                r = new Rectangle(getXInput1() - 18, getYInput1() - 8, 20, 16);
                r.setStroke(Color.BLACK);
                r.setBlendMode(BlendMode.MULTIPLY);
                r.setFill(Color.WHITE);
                r.setCursor(clickCursor);
                r.getStrokeDashArray().addAll(1d, 4d);
                break;
            case 2:
                r = new Rectangle(getXInput1() - 18, getYInput2() - 8, 20, 16);
                r.setStroke(Color.BLACK);
                r.setBlendMode(BlendMode.MULTIPLY);
                r.setFill(Color.WHITE);
                r.setCursor(clickCursor);
                r.getStrokeDashArray().addAll(1d, 4d);
                break;
            case 3:
                r = new Rectangle(getXInput1() - 18, getYInput3() - 8, 20, 16);
                r.setStroke(Color.BLACK);
                r.setBlendMode(BlendMode.MULTIPLY);
                r.setFill(Color.WHITE);
                r.setCursor(clickCursor);
                r.getStrokeDashArray().addAll(1d, 4d);
                break;
            case 4:
                r = new Rectangle(getXInput1() - 18, getYInput4() - 8, 20, 16);
                r.setStroke(Color.BLACK);
                r.setBlendMode(BlendMode.MULTIPLY);
                r.setFill(Color.WHITE);
                r.setCursor(clickCursor);
                r.getStrokeDashArray().addAll(1d, 4d);
                break;
        }
        return r;
    }

    public void setInverted(boolean inverted) {
        isInverted = inverted;
    }

    /**
     * Gives a text form, "inverted" or "not_inverted", rather than the boolean.
     */
    public String getInverted() {
        return isInverted ? "inverted" : "not_inverted";
    }

    /**
     * An index outside 1–4 logs an error and leaves every state unchanged.
     */
    public void setInputState(int input, GateInputState state) {
        switch (input) {
            case 1:
                this.gateInput1State = state;
                break;
            case 2:
                this.gateInput2State = state;
                break;
            case 3:
                this.gateInput3State = state;
                break;
            case 4:
                this.gateInput4State = state;
                break;
            default:
                BaseLoggingService.Log.Error(this, "Gate index \"" + input + "\" is out of range");
                break;
        }
    }
}
