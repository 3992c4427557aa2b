/*
 * Pins down the rules of the protocol services layer. Requests go to every responder bound under a
 * name. Broadcast discovery merges every producer's beans, and a link fails unless exactly one
 * producer answers. Serialized beans come back as their own kind, MapData keeps its integrity key,
 * and HashBiMap drops a value's key set once its last key is removed. The nested Part and Library
 * classes supply a module to build beans from and a producer with fixed answers. All bindings go
 * to one BaseSoftwareController per test, after a project is opened for a PIC24 device.
 */
package com.microchip.mcc.protocolServices;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.AModule;
import com.microchip.mcc.core.moduleController.BaseSoftwareController;
import com.microchip.mcc.host.Host;
import com.microchip.mcc.protocolServices.base.data.beans.ComponentBean;
import com.microchip.mcc.protocolServices.base.data.beans.FirmwareBean;
import com.microchip.mcc.protocolServices.base.data.beans.ProtocolBean;
import com.microchip.mcc.protocolServices.base.protocols.broadcastprotocol.BroadcastConsumer;
import com.microchip.mcc.protocolServices.base.protocols.broadcastprotocol.BroadcastProducer;
import com.microchip.mcc.protocolServices.base.protocols.requestresponseprotocol.Request;
import com.microchip.mcc.protocolServices.base.protocols.requestresponseprotocol.Requester;
import com.microchip.mcc.protocolServices.base.protocols.requestresponseprotocol.Responder;
import com.microchip.mcc.protocolServices.base.protocols.requestresponseprotocol.Response;
import com.microchip.mcc.protocolServices.data.beans.IComponentBean;
import com.microchip.mcc.protocolServices.data.beans.IProtocolBean;
import com.microchip.mcc.protocolServices.protocols.requestresponseprotocol.IResponse;
import com.microchip.mcc.protocolServices.utils.HashBiMap;
import com.microchip.mcc.protocolServices.utils.MapData;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The rules the board support modules rely on: request/response, broadcast, bean serialization, maps. */
class ProtocolRulesTest {

    /** A module to build beans from. */
    static class Part extends AModule {
        /**
         * Sets the group field inherited from AModule, while the name is always the fixed
         * component name.
         */
        Part(String group) {
            this.group = group;
        }

        @Override
        public String getName() {
            return "U7(component)";
        }
    }

    /** Answers the broadcast with its beans and links by naming a new bean after the module name. */
    static class Library extends BroadcastProducer {
        /**
         * Built from the constructor arguments, so duplicate beans collapse to one.
         */
        final Set<IProtocolBean> beans;

        Library(IProtocolBean... beans) {
            this.beans = new HashSet<>(java.util.Arrays.asList(beans));
        }

        @Override
        public Set<IProtocolBean> discover(IProtocolBean bean) {
            return beans;
        }

        @Override
        public IProtocolBean link(IProtocolBean requesting, IProtocolBean prototype, String moduleName) {
            return new ComponentBean((IComponentBean) prototype, moduleName, "U7", IComponentBean.EComponentType.COMPONENT);
        }

        @Override
        public boolean unlink(IProtocolBean bean) {
            return false;
        }
    }

    /**
     * JUnit creates a fresh test instance for each method by default, so each test binds to its
     * own controller and bindings never carry over between tests.
     */
    private final BaseSoftwareController controller = new BaseSoftwareController();

    /**
     * A project is opened before each test, since the services look up the current project.
     */
    @BeforeEach
    void project() throws Exception {
        Host.open("PIC24FJ256GA705");
    }

    @Test
    void eachResponderAnswersARequestOnceWithTheHandlerOfItsAction() {
        // Two responders share the name calc. Only the first handles add, so the request with 41
        // gets one success of 42 and one refusal naming the action.
        Responder adder = new Responder("calc");
        adder.addAction("add", e -> Response.SUCCESS((Integer) e.getRequest().getData() + 1));
        adder.bind(controller);
        Responder other = new Responder("calc");
        other.bind(controller);
        Requester requester = new Requester();
        requester.bind(controller);

        Set<IResponse<Object>> responses = requester.makeRequest("calc", new Request<>("add", 41));

        assertEquals(2, responses.size());
        assertTrue(responses.stream().anyMatch(r -> r.isSuccess() && Integer.valueOf(42).equals(r.getData())));
        assertTrue(responses.stream().anyMatch(r -> !r.isSuccess() && "Action 'add' not supported".equals(r.getData())));
        // After the handling responder is unbound, only the other one still answers.
        adder.unbind();
        assertEquals(1, requester.makeRequest("calc", new Request<>("add", 1)).size());
    }

    @Test
    void broadcastDiscoveryMergesTheLibrariesAndALinkNeedsExactlyOneAnswer() {
        IComponentBean led = new ComponentBean(new Part("LED"), "LED", "U7", IComponentBean.EComponentType.COMPONENT);
        IComponentBean sw = new ComponentBean(new Part("switch"), "switch", "U7", IComponentBean.EComponentType.COMPONENT);
        Library one = new Library(led, sw);
        one.bind(controller);
        BroadcastConsumer consumer = new BroadcastConsumer();
        consumer.bind(controller);

        assertTrue(consumer.discover(null).containsAll(Set.of(led, sw)));
        // With one producer bound, the link returns a fresh bean carrying the requested module
        // name, not the prototype.
        IProtocolBean linked = consumer.link(led, led, "board\\D1(component)");
        assertEquals("board\\D1(component)", linked.getModuleName());
        assertFalse(linked.isPrototype());

        // A second producer that also holds led makes discovery still contain both beans, but the
        // link now gets two answers and throws.
        new Library(led).bind(controller);
        assertTrue(consumer.discover(null).containsAll(Set.of(led, sw)));
        assertThrows(RuntimeException.class, () -> consumer.link(led, led, "board\\D2(component)"));
    }

    @Test
    void aSerializedBeanComesBackAsItsOwnKind() {
        IComponentBean board = new ComponentBean(new Part("Board Support Library"), "Board Support Library", "U7",
                IComponentBean.EComponentType.BOARD);
        IProtocolBean firmware = new FirmwareBean(new Part("LED"));

        // Deserializing through ProtocolBean yields an equal ComponentBean that is still marked as
        // a board.
        IProtocolBean back = ProtocolBean.deserialize(board.serialize());
        assertTrue(back instanceof IComponentBean);
        assertEquals(board, back);
        assertTrue(((IComponentBean) back).isBoard());
        assertTrue(ProtocolBean.deserialize(firmware.serialize()) instanceof FirmwareBean);
        // The set form of serialization round-trips to a set equal to the original.
        assertEquals(Collections.singleton(board), ComponentBean.deserialize(ComponentBean.serialize(Set.of(board))));
    }

    @Test
    void mapDataKeepsItsIntegrityKeyAndWritesThroughNestedMaps() {
        MapData data = new MapData(7L);
        // Passing true creates the nested configuration map if it is missing, and the put writes
        // through into data itself.
        data.getAsMapData("configuration", true).get().put("currentpackage", "TQFP48");
        MapData copy = new MapData(9L, data.serialize());

        assertEquals(7L, copy.getIntegrityKey());
        // The copy was built to expect key 9, so the kept key 7 does not pass its check.
        assertTrue(data.checkIntegrity());
        assertFalse(copy.checkIntegrity());
        assertEquals("TQFP48", copy.getAsMapData("configuration").get().getAsString("currentpackage").get());
        // Passing false does not create a missing map, so the lookup comes back empty.
        assertFalse(copy.getAsMapData("pins", false).isPresent());
        // The nested map is stored as a plain Map inside the outer one.
        assertTrue(data.getMap().get("configuration") instanceof Map);

        HashBiMap<String, String> nets = new HashBiMap<>();
        // Two keys map to the same value, so the reverse lookup holds a set of keys.
        nets.put("N1", "U1/3");
        nets.put("N2", "U1/3");
        nets.remove("N1");
        assertEquals(Set.of("N2"), nets.getKeys("U1/3"));
        nets.remove("N2");
        // Once the last key for a value is removed, the reverse lookup returns null rather than an
        // empty set.
        assertEquals(null, nets.getKeys("U1/3"));
    }
}
