/*
 * Wraps a GridPane as one page of a wizard and links pages into a graph. setChild records each
 * child and registers this node as the child's parent, so a node that gains children stops being
 * final and a node that gains a parent stops being first. Navigation follows only the first child
 * and the first parent added.
 */
package com.microchip.mcc.LoRaWAN.UI;

import java.util.ArrayList;

import javafx.scene.layout.GridPane;

public class PageNode {
    private final GridPane page;
    protected ArrayList<PageNode> children;
    protected ArrayList<PageNode> parents;
    private PageNode parent;
    private boolean finalPage = true;
    private boolean firstPage = true;
    private String nextBtnLabel = "Next";
    private String prevBtnLabel = "Back";

    public PageNode(GridPane page) {
        this.page = page;
        this.children = new ArrayList<>();
        this.parents = new ArrayList<>();
    }

    /**
     * Clears finalPage even when called with no arguments, and appends a child again if it was
     * already added.
     */
    public void setChild(PageNode... children) {
        finalPage = false;
        for (PageNode g : children) {
            this.children.add(g);
            g.addParent(this);
        }
    }

    public void addParent(PageNode parent){
        firstPage = false;
        parents.add(parent);
    }

    public GridPane getPage() {
        return page;
    }

    public boolean isFinalPage(){
        return finalPage;
    }

    public  boolean isFirstPage(){
        return firstPage;
    }

    /**
     * Returns the earliest-added parent; on a first page the list is empty and get(0) throws
     * IndexOutOfBoundsException.
     */
    public PageNode getParent() {
        return parents.get(0);
    }

    public PageNode getNextChild() {
        return children.get(0);
    }

    public String getPrevBtnLabel() {
        return prevBtnLabel;
    }

    public void setPrevBtnLabel(String prevBtnLabel) {
        this.prevBtnLabel = prevBtnLabel;
    }

    public String getNextBtnLabel() {
        return nextBtnLabel;
    }

    public void setNextBtnLabel(String nextBtnLabel) {
        this.nextBtnLabel = nextBtnLabel;
    }
}
