/*
 * Shows one PageNode at a time in cell (0,0) of the container and drives the Next and Back buttons
 * from the current node. The button handlers move to the current node's first child or first
 * parent, so moveTo must be called with a start page before either button is pressed.
 */
package com.microchip.mcc.LoRaWAN.UI;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Button;
import javafx.scene.layout.GridPane;

public class Wizard {
    private final GridPane container;
    private final Button next;
    private final Button prev;
    PageNode currentNode;
    public Wizard(Button next, Button prev, GridPane container) {
        this.container = container;
        this.next = next;
        this.prev = prev;
        next.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                moveTo(currentNode.getNextChild());
            }
        });

        prev.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                moveTo(currentNode.getParent());
            }
        });

    }

    public void moveTo(PageNode page) {
        // Removing the old page first keeps cell (0,0) holding a single page; on the first call
        // there is nothing to remove.
        if(currentNode != null) {
            container.getChildren().remove(currentNode.getPage());
        }
        currentNode = page;
        container.add(currentNode.getPage(), 0, 0);
        // Hiding Next on a childless node keeps its handler from reading an empty children list,
        // and Back is hidden the same way on a parentless node.
        if(currentNode.isFinalPage()){
            next.setVisible(false);
        } else {
            next.setVisible(true);
        }
        if(currentNode.isFirstPage()){
            prev.setVisible(false);
        } else {
            prev.setVisible(true);
        }
        next.setText(currentNode.getNextBtnLabel());
        prev.setText(currentNode.getPrevBtnLabel());
    }


    public void removeFromContainer(GridPane... pages){
        for(GridPane p : pages){
            container.getChildren().remove(p);
        }
    }
}
