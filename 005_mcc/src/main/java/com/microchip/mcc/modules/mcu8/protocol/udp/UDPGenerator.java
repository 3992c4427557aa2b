/*
 * Produces the four UDP source and header files under /TCPIPLibrary and fills their template
 * model. addModel sets one enabled/disabled flag for each related module (DHCP, DNS, NTP, TFTP,
 * CoAP Utility, ICMP) by asking the module service which modules are loaded. It also fixes DBkey
 * to "disabled". Entries supplied earlier through addItems are merged last, so they override any
 * computed flag with the same name.
 */
package com.microchip.mcc.modules.mcu8.protocol.udp;

import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.service.ServiceFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UDPGenerator extends BaseGenerator {

    /**
     * Extra model entries collected by addItems. They are applied on top of the computed flags in
     * addModel.
     */
    public final Map<String, Object> properties = new HashMap<>();

    public UDPGenerator() {
        super();

    }

    public void addItems(Map<String, ?> properties) {
        // Later calls overwrite earlier entries that have the same key.
        this.properties.putAll(properties);
    }

    public Collection<IGeneratable> getItems() {
        List<IGeneratable> listOfFilesToGenerate = new ArrayList<>();

        // Each entry pairs a template with the output name it is rendered to, and the list order
        // is the order returned to the controller.
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "udpv4.h.ftl", "/TCPIPLibrary", "udpv4.h"));
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "udpv4_port_handler_table.h.ftl", "/TCPIPLibrary", "udpv4_port_handler_table.h"));
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "udpv4_port_handler_table.c.ftl", "/TCPIPLibrary", "udpv4_port_handler_table.c"));
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "udpv4.c.ftl", "/TCPIPLibrary", "udpv4.c"));
        return listOfFilesToGenerate;
    }

    @Override
    protected void addModel(Map<String, Object> properties) {
        super.addModel(properties);

        // Modules are looked up by display name. For example, if "CoAP Utility" is loaded, COAPkey
        // becomes "enabled"; otherwise it becomes "disabled". Every flag always gets one of these
        // two values.
        boolean DHCPchk = ServiceFactory.getModuleService().isModuleLoaded("DHCP");
        boolean DNSchk = ServiceFactory.getModuleService().isModuleLoaded("DNS");
        boolean NTPchk = ServiceFactory.getModuleService().isModuleLoaded("NTP");
        boolean TFTPchk = ServiceFactory.getModuleService().isModuleLoaded("TFTP");
        boolean COAPchk = ServiceFactory.getModuleService().isModuleLoaded("CoAP Utility");
        boolean ICMPchk = ServiceFactory.getModuleService().isModuleLoaded("ICMP");

        if (DHCPchk) {
            properties.put("DHCPkey", "enabled");
        } else {
            properties.put("DHCPkey", "disabled");
        }
        if (DNSchk) {
            properties.put("DNSkey", "enabled");
        } else {
            properties.put("DNSkey", "disabled");
        }
        if (NTPchk) {
            properties.put("NTPkey", "enabled");
        } else {
            properties.put("NTPkey", "disabled");
        }
        if (TFTPchk) {
            properties.put("TFTPkey", "enabled");
        } else {
            properties.put("TFTPkey", "disabled");
        }
        if (COAPchk) {
            properties.put("COAPkey", "enabled");
        } else {
            properties.put("COAPkey", "disabled");
        }
        if (ICMPchk) {
            properties.put("ICMPkey", "enabled");
        } else {
            properties.put("ICMPkey", "disabled");
        }
        
        // DBkey is always "disabled" unless addItems supplies a different value.
        properties.put("DBkey", "disabled");

        // The parameter shadows the field here. this.properties is the addItems map, and merging
        // it last means, for example, that DNSkey "enabled" from addItems wins even when DNS is
        // not loaded.
        properties.putAll(this.properties);
    }

}
