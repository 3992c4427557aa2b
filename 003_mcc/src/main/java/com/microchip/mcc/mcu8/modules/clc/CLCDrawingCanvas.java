/*
 * Draws a fixed schematic of a configurable logic cell on a JavaFX canvas placed behind a supplied
 * pane's other children: four OR gates take their inputs from four shared vertical buses, their
 * outputs feed a logic block chosen by the mode string, and that block's output runs into a
 * NotGate on the right. Paint clears and redraws the whole picture, and both setters change one
 * gate and then call Paint. initialize must run once after construction to draw the first frame
 * and to install scroll-wheel zoom, which scales the whole pane between 0.5 and 2.
 */
package com.microchip.mcc.mcu8.modules.clc;

import javafx.event.EventHandler;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.effect.BlendMode;
import javafx.scene.input.ScrollEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.paint.Color;
import javafx.scene.transform.Scale;

/**
 * Owns the canvas, the five long-lived gates and the zoom transform. The mode-specific gates and
 * latches are rebuilt on every repaint, so only the five field gates keep state between frames.
 */
public class CLCDrawingCanvas {

    private final AnchorPane parentPane;
    /**
     * Created once at width by height; Paint clears exactly that rectangle, so changing width or
     * height after construction would leave stale pixels outside the cleared area.
     */
    Canvas c;
    double width = 1200, height = 600;
    double scale = 1.0;
    double translate_x;
    double translate_y;
    /**
     * The one Scale attached to the parent pane. The scroll handler reads its X factor and writes
     * the same value to X and Y, so zoom stays uniform.
     */
    Scale scaleTransform = null;

    /**
     * Must match one of the case labels in Paint exactly, including case and spacing; any other
     * value draws only the gates and buses, with no logic block.
     */
    String mode = "AND-OR";

    /**
     * The four input gates are stacked 100 px apart at x=420, and Paint places their labels 5 px
     * right of and 7 px below each origin (425,157 for gate1). gate5 sits at 1000,300, to the
     * right of the mode block, and receives its output.
     */
    ALogicGate gate1 = new OrGate(420, 150);
    ALogicGate gate2 = new OrGate(420, 250);
    ALogicGate gate3 = new OrGate(420, 350);
    ALogicGate gate4 = new OrGate(420, 450);
    ALogicGate gate5 = new NotGate(1000, 300);

    /**
     * The canvas is inserted at child index 0 so it renders beneath any controls already in the
     * pane, and the pane starts at 70% size.
     */
    public CLCDrawingCanvas(AnchorPane parent) {
        parentPane = parent;
        c = new Canvas(width, height);
        c.setBlendMode(BlendMode.SRC_OVER);
        parentPane.getChildren().add(0, c);
        // Pivot at (0,0), so zooming grows and shrinks the pane from its top-left corner.
        scaleTransform = new Scale(0.7, 0.7, 0, 0);
        parentPane.getTransforms().add(scaleTransform);
    }

    /**
     * setOnScroll replaces any earlier handler, so calling initialize again repaints but does not
     * stack zoom handlers.
     */
    public void initialize() {

        Paint();

        parentPane.setOnScroll(new EventHandler<ScrollEvent>() {
            @Override
            public void handle(ScrollEvent event) {
                // Each wheel event multiplies the current scale by 1.05 (deltaY zero or positive)
                // or 0.95 (deltaY negative). From the initial 0.7, one step up gives 0.735 and one
                // step down gives 0.665.
                double zoomFactor = 1.05;
                double newScale = 0;
                double deltaY = event.getDeltaY();
                if (deltaY < 0) {
                    zoomFactor = 0.95;
                }

                newScale = scaleTransform.getX() * zoomFactor;
                // Clamp to the range 0.5 to 2; for example 1.95 * 1.05 = 2.0475 is stored as 2, so
                // repeated scrolling pins the scale at a bound.
                if (newScale < 0.5) {
                    newScale = 0.5;
                }
                if (newScale > 2) {
                    newScale = 2;
                }

                scaleTransform.setX(newScale);
                scaleTransform.setY(newScale);
                // Consuming the event stops it from bubbling to ancestor nodes, which would
                // otherwise also react to the same wheel movement.
                event.consume();
            }
        });

    }

    /**
     * Full redraw. save and restore bracket the line width, stroke and fill changes so they don't
     * leak past this call. clearRect is needed because a canvas keeps its old pixels. The order is
     * gates, labels, buses, gate wiring and then the mode block.
     */
    public void Paint() {
        double lineWidth = 2.0;

        GraphicsContext gc = c.getGraphicsContext2D();
        gc.save();
        gc.clearRect(0, 0, width, height);
        gc.setLineWidth(lineWidth);
        gc.setStroke(Color.BLACK);

        gate1.draw(gc);
        gate2.draw(gc);
        gate3.draw(gc);
        gate4.draw(gc);
        gate5.draw(gc);

        gc.fillText("1", 425, 157);
        gc.fillText("2", 425, 257);
        gc.fillText("3", 425, 357);
        gc.fillText("4", 425, 457);

        drawInputConnections(gc);

        drawGateOutputs(gc);

        // Switching on a String throws NullPointerException if mode is null; a non-null value with
        // no matching case falls through and draws no block.
        switch (mode) {
            case "AND-OR":
                drawAndOrCanvas(gc);
                break;
            case "OR-XOR":
                drawOrXorCanvas(gc);
                break;
            case "4-input AND":
                drawAndCanvas(gc);
                break;
            case "SR latch":
                drawSRLatchCanvas(gc);
                break;
            case "1-input D flip-flop with S and R":
                drawDFlopCanvas(gc);
                break;
            case "2-input D flip-flop with R":
                drawORDLatchCanvas(gc);
                break;
            case "JK flip-flop with R":
                drawJKFlopCanvas(gc);
                break;
            case "1-input transparent latch with S and R":
                drawDLatchCanvas(gc);
                break;
        }
        gc.restore();
    }

    /**
     * The four buses run at x=220, 250, 280 and 310, each spanning from gate4's to gate1's input
     * of the same number. Dots mark T-junctions only. A bus ends in a corner at gate1 and gate4,
     * which gets no dot, except where the gate's own diagonal input (started at x=170 in
     * drawGateOutputs) crosses the bus: gate1 on bus 220 and gate4 on bus 310.
     */
    private void drawInputConnections(GraphicsContext gc) {
        gc.strokeLine(220, gate4.getYInput1(), 220, gate1.getYInput1());
        gc.strokeLine(250, gate4.getYInput2(), 250, gate1.getYInput2());
        gc.strokeLine(280, gate4.getYInput3(), 280, gate1.getYInput3());
        gc.strokeLine(310, gate4.getYInput4(), 310, gate1.getYInput4());

        gc.setFill(Color.BLACK);
        // Each 10x10 oval is offset by -5 on both axes so it is centred on the junction; for
        // example x 215 to 225 is centred on bus 220.
        gc.fillOval(215, gate1.getYInput1() - 5, 10, 10);
        gc.fillOval(215, gate2.getYInput1() - 5, 10, 10);
        gc.fillOval(215, gate3.getYInput1() - 5, 10, 10);

        gc.fillOval(245, gate2.getYInput2() - 5, 10, 10);
        gc.fillOval(245, gate3.getYInput2() - 5, 10, 10);

        gc.fillOval(275, gate2.getYInput3() - 5, 10, 10);
        gc.fillOval(275, gate3.getYInput3() - 5, 10, 10);

        gc.fillOval(305, gate2.getYInput4() - 5, 10, 10);
        gc.fillOval(305, gate3.getYInput4() - 5, 10, 10);
        gc.fillOval(305, gate4.getYInput4() - 5, 10, 10);

    }

    /**
     * Each OR gate's output stub ends at x=560, one pixel left of the block's translated origin at
     * 561. Each gate's input n starts at bus n's x, except input k of gate k, which starts at
     * x=170, left of all buses. This gives the diagonal pattern that the junction dots in
     * drawInputConnections expect.
     */
    private void drawGateOutputs(GraphicsContext gc) {
        gate1.drawGateOutput(gc, 560);
        gate2.drawGateOutput(gc, 560);
        gate3.drawGateOutput(gc, 560);
        gate4.drawGateOutput(gc, 560);
        gate5.drawGateOutput(gc, 1100);

        gate1.drawGateInput(gc, 1, 170);
        gate1.drawGateInput(gc, 2, 250);
        gate1.drawGateInput(gc, 3, 280);
        gate1.drawGateInput(gc, 4, 310);
        gate2.drawGateInput(gc, 1, 220);
        gate2.drawGateInput(gc, 2, 170);
        gate2.drawGateInput(gc, 3, 280);
        gate2.drawGateInput(gc, 4, 310);
        gate3.drawGateInput(gc, 1, 220);
        gate3.drawGateInput(gc, 2, 250);
        gate3.drawGateInput(gc, 3, 170);
        gate3.drawGateInput(gc, 4, 310);
        gate4.drawGateInput(gc, 1, 220);
        gate4.drawGateInput(gc, 2, 250);
        gate4.drawGateInput(gc, 3, 280);
        gate4.drawGateInput(gc, 4, 170);
        // Starts at 950, matching the point where the block outputs arrive: local x 388 plus the
        // 561 translation gives 949.
        gate5.drawGateInput(gc, 1, 950);
    }

    /**
     * The translation (561, 43) maps the block's left rows y=107, 207, 307 and 407 to canvas
     * y=150, 250, 350 and 450, the y values the four OR gates were built with. Two AND gates feed
     * inputs 1 and 4 of an OR gate through a vertical jog at local x=200.
     */
    private void drawAndOrCanvas(GraphicsContext gc) {
        gc.save();
        gc.transform(1, 0, 0, 1, 561, 43);

        // Rebuilt on every Paint, so setGateOutput and setGateInput cannot reach these gates;
        // their state resets on each frame.
        ALogicGate srGate1 = new AndGate(100, 200);
        ALogicGate srGate2 = new AndGate(100, 312);
        ALogicGate srGate3 = new OrGate(300, 257);

        srGate1.draw(gc);
        srGate2.draw(gc);
        srGate3.draw(gc);

        srGate3.drawGateInput(gc, 1, 200);
        gc.strokeLine(200, srGate3.getYInput1(), 200, srGate1.getYOutput());
        gc.strokeLine(200, srGate1.getYOutput(), srGate1.getXOutput(), srGate1.getYOutput());

        srGate3.drawGateInput(gc, 4, 200);
        gc.strokeLine(200, srGate3.getYInput4(), 200, srGate2.getYOutput());
        gc.strokeLine(200, srGate2.getYOutput(), srGate2.getXOutput(), srGate2.getYOutput());

        // A 50 px output stub.
        gc.strokeLine(srGate3.getXOutput(), srGate3.getYOutput(), srGate3.getXOutput() + 50, srGate3.getYOutput());

        // Each left row jogs at local x=20: rows 107 and 207 go to the first gate's inputs 1 and
        // 4, and rows 307 and 407 go to the second gate's inputs 1 and 4.
        gc.strokeLine(0, 107, 20, 107);
        gc.strokeLine(20, 107, 20, srGate1.getYInput1());
        gc.strokeLine(20, srGate1.getYInput1(), srGate1.getXInput1(), srGate1.getYInput1());

        gc.strokeLine(0, 207, 20, 207);
        gc.strokeLine(20, 207, 20, srGate1.getYInput4());
        gc.strokeLine(20, srGate1.getYInput4(), srGate1.getXInput4(), srGate1.getYInput4());

        gc.strokeLine(0, 307, 20, 307);
        gc.strokeLine(20, 307, 20, srGate2.getYInput1());
        gc.strokeLine(20, srGate2.getYInput1(), srGate2.getXInput1(), srGate2.getYInput1());

        gc.strokeLine(0, 407, 20, 407);
        gc.strokeLine(20, 407, 20, srGate2.getYInput4());
        gc.strokeLine(20, srGate2.getYInput4(), srGate2.getXInput4(), srGate2.getYInput4());
        gc.restore();
    }

    /**
     * Same geometry and wiring as drawAndOrCanvas, but with OR gates feeding an XOrGate. A layout
     * change in one should be mirrored in the other.
     */
    private void drawOrXorCanvas(GraphicsContext gc) {
        gc.save();
        gc.transform(1, 0, 0, 1, 561, 43);

        ALogicGate srGate1 = new OrGate(100, 200);
        ALogicGate srGate2 = new OrGate(100, 312);
        ALogicGate srGate3 = new XOrGate(300, 257);

        srGate1.draw(gc);
        srGate2.draw(gc);
        srGate3.draw(gc);

        srGate3.drawGateInput(gc, 1, 200);
        gc.strokeLine(200, srGate3.getYInput1(), 200, srGate1.getYOutput());
        gc.strokeLine(200, srGate1.getYOutput(), srGate1.getXOutput(), srGate1.getYOutput());

        srGate3.drawGateInput(gc, 4, 200);
        gc.strokeLine(200, srGate3.getYInput4(), 200, srGate2.getYOutput());
        gc.strokeLine(200, srGate2.getYOutput(), srGate2.getXOutput(), srGate2.getYOutput());

        gc.strokeLine(srGate3.getXOutput(), srGate3.getYOutput(), srGate3.getXOutput() + 50, srGate3.getYOutput());

        gc.strokeLine(0, 107, 20, 107);
        gc.strokeLine(20, 107, 20, srGate1.getYInput1());
        gc.strokeLine(20, srGate1.getYInput1(), srGate1.getXInput1(), srGate1.getYInput1());

        gc.strokeLine(0, 207, 20, 207);
        gc.strokeLine(20, 207, 20, srGate1.getYInput4());
        gc.strokeLine(20, srGate1.getYInput4(), srGate1.getXInput4(), srGate1.getYInput4());

        gc.strokeLine(0, 307, 20, 307);
        gc.strokeLine(20, 307, 20, srGate2.getYInput1());
        gc.strokeLine(20, srGate2.getYInput1(), srGate2.getXInput1(), srGate2.getYInput1());

        gc.strokeLine(0, 407, 20, 407);
        gc.strokeLine(20, 407, 20, srGate2.getYInput4());
        gc.strokeLine(20, srGate2.getYInput4(), srGate2.getXInput4(), srGate2.getYInput4());
        gc.restore();
    }

    /**
     * A single AND gate takes all four rows. Inputs 1 and 4 jog at x=170 and inputs 2 and 3 at
     * x=120, so the four vertical runs stay apart instead of overlapping.
     */
    private void drawAndCanvas(GraphicsContext gc) {
        gc.save();
        gc.transform(1, 0, 0, 1, 561, 43);

        ALogicGate andGate1 = new AndGate(300, 257);

        andGate1.draw(gc);

        gc.strokeLine(andGate1.getXOutput(), andGate1.getYOutput(), andGate1.getXOutput() + 50, andGate1.getYOutput());

        gc.strokeLine(0, 107, 170, 107);
        gc.strokeLine(170, 107, 170, andGate1.getYInput1());
        gc.strokeLine(170, andGate1.getYInput1(), andGate1.getXInput1(), andGate1.getYInput1());

        gc.strokeLine(0, 207, 120, 207);
        gc.strokeLine(120, 207, 120, andGate1.getYInput2());
        gc.strokeLine(120, andGate1.getYInput2(), andGate1.getXInput2(), andGate1.getYInput2());

        gc.strokeLine(0, 307, 120, 307);
        gc.strokeLine(120, 307, 120, andGate1.getYInput3());
        gc.strokeLine(120, andGate1.getYInput3(), andGate1.getXInput3(), andGate1.getYInput3());

        gc.strokeLine(0, 407, 170, 407);
        gc.strokeLine(170, 407, 170, andGate1.getYInput4());
        gc.strokeLine(170, andGate1.getYInput4(), andGate1.getXInput4(), andGate1.getYInput4());
        gc.restore();
    }

    /**
     * Two OR gates, wired from the rows exactly as in the AND-OR block, drive inputs 1 and 2 of a
     * Latch labelled S and R.
     */
    private void drawSRLatchCanvas(GraphicsContext gc) {
        gc.save();
        gc.transform(1, 0, 0, 1, 561, 43);

        ALogicGate srGate1 = new OrGate(100, 200);
        ALogicGate srGate2 = new OrGate(100, 312);
        Latch srLatch = new Latch(220, 160);

        srGate1.draw(gc);
        srGate2.draw(gc);

        gc.strokeLine(0, 107, 20, 107);
        gc.strokeLine(20, 107, 20, srGate1.getYInput1());
        gc.strokeLine(20, srGate1.getYInput1(), srGate1.getXInput1(), srGate1.getYInput1());

        gc.strokeLine(0, 207, 20, 207);
        gc.strokeLine(20, 207, 20, srGate1.getYInput4());
        gc.strokeLine(20, srGate1.getYInput4(), srGate1.getXInput4(), srGate1.getYInput4());

        gc.strokeLine(0, 307, 20, 307);
        gc.strokeLine(20, 307, 20, srGate2.getYInput1());
        gc.strokeLine(20, srGate2.getYInput1(), srGate2.getXInput1(), srGate2.getYInput1());

        gc.strokeLine(0, 407, 20, 407);
        gc.strokeLine(20, 407, 20, srGate2.getYInput4());
        gc.strokeLine(20, srGate2.getYInput4(), srGate2.getXInput4(), srGate2.getYInput4());

        // The label fields are assigned before draw is called for this frame.
        srLatch.textLeftTop = "S";
        srLatch.textLeftBottom = "R";
        srLatch.textRigtTop = "Q";
        srLatch.draw(gc);

        gc.strokeLine(srGate1.getXOutput(), srGate1.getYOutput(), srLatch.getXInput1(), srLatch.getYInput1());
        gc.strokeLine(srGate2.getXOutput(), srGate2.getYOutput(), srLatch.getXInput2(), srLatch.getYInput2());

        // The output is routed from the fixed local point (350,200) rather than from a latch
        // getter, then down to y=257. That point is canvas (911,300), level with gate5's y of 300.
        gc.strokeLine(350, 200, 388, 200);
        gc.strokeLine(388, 200, 388, 257);

        gc.restore();

    }

    /**
     * Row 107 enters latch input 2 through a jog at x=100, and row 207 enters input 1. Row 307
     * drops to y=380 below the latch and rises into input 3. Row 407 climbs to y=137 above it and
     * descends into input 4, so the routes for the bottom and top inputs cross no other wire.
     */
    private void drawDFlopCanvas(GraphicsContext gc) {
        gc.save();
        gc.transform(1, 0, 0, 1, 561, 43);

        Latch srLatch = new Latch(150, 167);

        gc.strokeLine(0, 107, 100, 107);
        gc.strokeLine(100, 107, 100, srLatch.getYInput2());
        gc.strokeLine(100, srLatch.getYInput2(), srLatch.getXInput2(), srLatch.getYInput2());

        gc.strokeLine(0, 207, 100, 207);
        gc.strokeLine(100, 207, 100, srLatch.getYInput1());
        gc.strokeLine(100, srLatch.getYInput1(), srLatch.getXInput2(), srLatch.getYInput1());

        gc.strokeLine(0, 307, 51, 307);
        gc.strokeLine(51, 307, 51, 380);
        gc.strokeLine(51, 380, srLatch.getXInput3(), 380);
        gc.strokeLine(srLatch.getXInput3(), 380, srLatch.getXInput3(), srLatch.getYInput3());

        gc.strokeLine(0, 407, 2, 407);
        gc.strokeLine(2, 407, 2, 137);
        gc.strokeLine(2, 137, srLatch.getXInput4(), 137);
        gc.strokeLine(srLatch.getXInput4(), 137, srLatch.getXInput4(), srLatch.getYInput4());

        srLatch.textLeftTop = "D";
        srLatch.textTop = "S";
        srLatch.textRigtTop = "Q";
        srLatch.textBottom = "R";
        srLatch.draw(gc);

        // Two strokes converge 20 px to the right of input 2's x at that input's y, drawing a
        // wedge on the input.
        gc.strokeLine(srLatch.getXInput2(), srLatch.getYInput2() - 10, srLatch.getXInput2() + 20, srLatch.getYInput2());
        gc.strokeLine(srLatch.getXInput2(), srLatch.getYInput2() + 10, srLatch.getXInput2() + 20, srLatch.getYInput2());

        // The Q output runs right to local x=388 and then to y=257, which is canvas (949,300), the
        // start of gate5's input wire.
        gc.strokeLine(srLatch.getXOutput1(), srLatch.getYOutput1(), 388, srLatch.getYOutput1());
        gc.strokeLine(388, srLatch.getYOutput1(), 388, 257);

        gc.restore();

    }

    /**
     * The OR gate is built at the latch's input-1 y, so its output reaches input 1 as a straight
     * segment. Row 107 goes to input 2 through a jog at x=195, rows 207 and 407 go to the OR
     * gate's inputs 1 and 4 through jogs at x=2 and x=35, and row 307 loops 50 px below input 3
     * before entering it.
     */
    private void drawORDLatchCanvas(GraphicsContext gc) {
        gc.save();
        gc.transform(1, 0, 0, 1, 561, 43);

        Latch srLatch = new Latch(220, 160);
        ALogicGate orGate1 = new OrGate(100, srLatch.getYInput1());

        orGate1.draw(gc);

        gc.strokeLine(0, 107, 195, 107);
        gc.strokeLine(195, 107, 195, srLatch.getYInput2());
        gc.strokeLine(195, srLatch.getYInput2(), srLatch.getXInput2(), srLatch.getYInput2());

        gc.strokeLine(0, 207, 2, 207);
        gc.strokeLine(2, 207, 2, orGate1.getYInput1());
        gc.strokeLine(2, orGate1.getYInput1(), orGate1.getXInput1(), orGate1.getYInput1());

        gc.strokeLine(0, 307, 100, 307);
        gc.strokeLine(100, 307, 100, srLatch.getYInput3() + 50);
        gc.strokeLine(100, srLatch.getYInput3() + 50, srLatch.getXInput3(), srLatch.getYInput3() + 50);
        gc.strokeLine(srLatch.getXInput3(), srLatch.getYInput3() + 50, srLatch.getXInput3(), srLatch.getYInput3());

        gc.strokeLine(0, 407, 35, 407);
        gc.strokeLine(35, 407, 35, orGate1.getYInput4());
        gc.strokeLine(35, orGate1.getYInput4(), orGate1.getXInput4(), orGate1.getYInput4());

        srLatch.textLeftTop = "D";
        srLatch.textBottom = "R";
        srLatch.textRigtTop = "Q";
        srLatch.draw(gc);

        gc.strokeLine(srLatch.getXInput2(), srLatch.getYInput2() - 10, srLatch.getXInput2() + 20, srLatch.getYInput2());
        gc.strokeLine(srLatch.getXInput2(), srLatch.getYInput2() + 10, srLatch.getXInput2() + 20, srLatch.getYInput2());

        gc.strokeLine(orGate1.getXOutput(), orGate1.getYOutput(), srLatch.getXInput1(), srLatch.getYInput1());
        gc.strokeLine(srLatch.getXOutput1(), srLatch.getYOutput1(), 388, srLatch.getYOutput1());
        gc.strokeLine(388, srLatch.getYOutput1(), 388, 257);

        gc.restore();
    }

    /**
     * Uses the same latch position as the D flip-flop. Row 107 ends at a fixed y=262 with its
     * wedge, row 207 goes to input 1, row 307 goes to input 3 from below, and row 407 goes to
     * input 2 through the same x=100 jog column.
     */
    private void drawJKFlopCanvas(GraphicsContext gc) {
        gc.save();
        gc.transform(1, 0, 0, 1, 561, 43);

        Latch srLatch = new Latch(150, 167);

        gc.strokeLine(0, 107, 100, 107);
        gc.strokeLine(100, 107, 100, 262);
        gc.strokeLine(100, 262, srLatch.getXInput2(), 262);

        gc.strokeLine(0, 207, 100, 207);
        gc.strokeLine(100, 207, 100, srLatch.getYInput1());
        gc.strokeLine(100, srLatch.getYInput1(), srLatch.getXInput2(), srLatch.getYInput1());

        gc.strokeLine(0, 307, 51, 307);
        gc.strokeLine(51, 307, 51, 380);
        gc.strokeLine(51, 380, srLatch.getXInput3(), 380);
        gc.strokeLine(srLatch.getXInput3(), 380, srLatch.getXInput3(), srLatch.getYInput3());

        gc.strokeLine(0, 407, 100, 407);
        gc.strokeLine(100, 407, 100, srLatch.getYInput2());
        gc.strokeLine(100, srLatch.getYInput2(), srLatch.getXInput2(), srLatch.getYInput2());

        srLatch.textLeftTop = "J";
        srLatch.textLeftBottom = "K";
        srLatch.textRigtTop = "Q";
        srLatch.textBottom = "R";
        srLatch.draw(gc);

        // The wedge is drawn at hard-coded y values 252 to 272 around y=262 rather than from a
        // latch getter, so moving the Latch would leave it behind.
        gc.strokeLine(srLatch.getXInput2(), 252, srLatch.getXInput2() + 20, 262);
        gc.strokeLine(srLatch.getXInput2(), 272, srLatch.getXInput2() + 20, 262);

        gc.strokeLine(srLatch.getXOutput1(), srLatch.getYOutput1(), 388, srLatch.getYOutput1());
        gc.strokeLine(388, srLatch.getYOutput1(), 388, 257);

        gc.restore();
    }

    /**
     * Wiring identical to drawDFlopCanvas, except that no wedge is drawn and input 2 is labelled
     * LE.
     */
    private void drawDLatchCanvas(GraphicsContext gc) {
        gc.save();
        gc.transform(1, 0, 0, 1, 561, 43);

        Latch srLatch = new Latch(150, 167);

        gc.strokeLine(0, 107, 100, 107);
        gc.strokeLine(100, 107, 100, srLatch.getYInput2());
        gc.strokeLine(100, srLatch.getYInput2(), srLatch.getXInput2(), srLatch.getYInput2());

        gc.strokeLine(0, 207, 100, 207);
        gc.strokeLine(100, 207, 100, srLatch.getYInput1());
        gc.strokeLine(100, srLatch.getYInput1(), srLatch.getXInput2(), srLatch.getYInput1());

        gc.strokeLine(0, 307, 51, 307);
        gc.strokeLine(51, 307, 51, 380);
        gc.strokeLine(51, 380, srLatch.getXInput3(), 380);
        gc.strokeLine(srLatch.getXInput3(), 380, srLatch.getXInput3(), srLatch.getYInput3());

        gc.strokeLine(0, 407, 2, 407);
        gc.strokeLine(2, 407, 2, 137);
        gc.strokeLine(2, 137, srLatch.getXInput4(), 137);
        gc.strokeLine(srLatch.getXInput4(), 137, srLatch.getXInput4(), srLatch.getYInput4());

        srLatch.textLeftTop = "D";
        srLatch.textLeftBottom = "LE";
        srLatch.textTop = "S";
        srLatch.textRigtTop = "Q";
        srLatch.textBottom = "R";
        srLatch.draw(gc);

        gc.strokeLine(srLatch.getXOutput1(), srLatch.getYOutput1(), 388, srLatch.getYOutput1());
        gc.strokeLine(388, srLatch.getYOutput1(), 388, 257);

        gc.restore();

    }

    /**
     * Any string other than exactly "inverted" clears the inversion, and a null argument throws
     * NullPointerException before anything is changed. Redraws so the change shows at once.
     */
    public void setGateOutput(ALogicGate gate, String inverted) {
        if (inverted.equals("inverted")) {
            gate.setInverted(true);
        } else {
            gate.setInverted(false);
        }
        Paint();
    }

    /**
     * Validating inputNumber and storing the state are left to the gate. The full repaint
     * afterwards shows the new state.
     */
    public void setGateInput(ALogicGate gate, int inputNumber, GateInputState state) {
        gate.setInputState(inputNumber, state);
        Paint();
    }
}
