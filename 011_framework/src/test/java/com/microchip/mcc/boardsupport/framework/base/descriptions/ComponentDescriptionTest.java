/*
 * Tests that a component description loaded from the descriptions/boards/board.xml test resource
 * merges each child with its ref and builds a numbered netlist. JUnit's default lifecycle makes a
 * new instance for each test method, so the board field loads the file again for each test.
 */
package com.microchip.mcc.boardsupport.framework.base.descriptions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.boardsupport.framework.interfaces.component.IComponentNet;
import com.microchip.mcc.boardsupport.framework.interfaces.descriptions.IComponentDescription;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/** How a board description reads: a child's ref fills in what the child does not say, nets join pins. */
class ComponentDescriptionTest {

    private final IComponentDescription board =
            ComponentDescription.empty().load(getClass().getClassLoader(), "descriptions/boards/board.xml");

    @Test
    void aChildKeepsItsOwnValuesAndTakesTheRestFromItsRef() {
        IComponentDescription led = board.getChildren().get("D1");

        assertEquals("LED1206", led.getPartNumber());
        assertEquals(Map.of("displayname", "D1", "color", "red"), led.getProperties());
        assertEquals(Map.of("on", "low"), led.getStates());
        // The test does not rely on the description's pin order, so it sorts the pin numbers
        // before comparing.
        assertEquals(List.of("1", "2"), led.getPins().stream().map(p -> p.getNumber()).sorted().collect(Collectors.toList()));
        assertTrue(led.isAutoload());
        assertFalse(board.isAutoload());
        assertTrue(board.isVisible());
    }

    @Test
    void netsAreNumberedInOrderAndJoinTheBoardPinsWithTheChildPins() {
        // List.copyOf fixes the netlist's iteration order so nets can be picked by index. Index 0
        // holds the first net, which is numbered 1.
        List<IComponentNet> nets = List.copyOf(board.getNetlist());

        assertEquals(1, nets.get(0).getNumber());
        assertEquals("GND", nets.get(1).getName());
        // The connected-pin map files the board's own pins under a null key and each child's pins
        // under its designator, here D1.
        assertEquals(Set.of("3", "4"), nets.get(1).getConnectedPins().get(null));
        assertEquals(Set.of("1"), nets.get(1).getConnectedPins().get("D1"));
    }
}
