/*
 * Supplies the code generator with the TCP/IP template files to render and with the model values
 * those templates read. getItems lists fourteen template-to-output pairs, all written under
 * /TCPIPLibrary. addModel fills the property map used for rendering with an enabled or disabled
 * flag for each protocol, based on whether its module is loaded. It also adds settings read from
 * the ARP, DHCP and TFTP modules' token managers, an ARCH value taken from the project's device
 * name, and DB and IPV6 flags fixed to disabled.
 */
package com.microchip.mcc.modules.mcu8.TCPIPLibrary;

import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.CustomTokenManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Generation of the template code from the FTL to the disk
 *
 */
public class TCPIPGenerator extends BaseGenerator {

    /**
     * returns a list of files that going to be processed
     */
    @Override
    public Collection<IGeneratable> getItems() {
        // A new list is built on each call. Each entry pairs a template name with the output
        // folder and the file name written from it, so adding a generated file means adding one
        // line with all three.
        List<IGeneratable> listOfFilesToGenerate = new ArrayList<>();
        listOfFilesToGenerate.add(new BaseGenerator.BaseGenerationFile(this, "tcpip_config.h.ftl", "/TCPIPLibrary", "tcpip_config.h"));
        listOfFilesToGenerate.add(new BaseGenerator.BaseGenerationFile(this, "tcpip_types.h.ftl", "/TCPIPLibrary", "tcpip_types.h"));
        listOfFilesToGenerate.add(new BaseGenerator.BaseGenerationFile(this, "network.h.ftl", "/TCPIPLibrary", "network.h"));
        listOfFilesToGenerate.add(new BaseGenerator.BaseGenerationFile(this, "rtcc.h.ftl","/TCPIPLibrary", "rtcc.h"));
        listOfFilesToGenerate.add(new BaseGenerator.BaseGenerationFile(this, "lfsr.h.ftl", "/TCPIPLibrary", "lfsr.h"));
        listOfFilesToGenerate.add(new BaseGenerator.BaseGenerationFile(this, "log.h.ftl", "/TCPIPLibrary", "log.h"));
        listOfFilesToGenerate.add(new BaseGenerator.BaseGenerationFile(this, "log_console.h.ftl", "/TCPIPLibrary","log_console.h"));
        listOfFilesToGenerate.add(new BaseGenerator.BaseGenerationFile(this, "log_syslog.h.ftl","/TCPIPLibrary", "log_syslog.h"));
        listOfFilesToGenerate.add(new BaseGenerator.BaseGenerationFile(this, "network.c.ftl", "/TCPIPLibrary", "network.c"));
        listOfFilesToGenerate.add(new BaseGenerator.BaseGenerationFile(this, "rtcc.c.ftl", "/TCPIPLibrary", "rtcc.c"));
        listOfFilesToGenerate.add(new BaseGenerator.BaseGenerationFile(this, "lfsr.c.ftl", "/TCPIPLibrary", "lfsr.c"));
        listOfFilesToGenerate.add(new BaseGenerator.BaseGenerationFile(this, "log.c.ftl", "/TCPIPLibrary", "log.c"));
        listOfFilesToGenerate.add(new BaseGenerator.BaseGenerationFile(this, "log_console.c.ftl", "/TCPIPLibrary","log_console.c"));
        listOfFilesToGenerate.add(new BaseGenerator.BaseGenerationFile(this, "log_syslog.c.ftl","/TCPIPLibrary", "log_syslog.c"));
        
        return listOfFilesToGenerate;

    }

    /**
     * Implements the additional model creation
     */
    @Override
    protected void addModel(Map<String, Object> properties) {
        // Runs the base model setup first, then adds the entries below to the same map.
        super.addModel(properties);
        // Find out which protocols are added
        boolean ARPchk = ServiceFactory.getModuleService().isModuleLoaded("ARP");
        boolean DHCPchk = ServiceFactory.getModuleService().isModuleLoaded("DHCP");
        boolean TFTPchk = ServiceFactory.getModuleService().isModuleLoaded("TFTP");
        // The loaded check uses the module name CoAP Utility, while the flag written below is
        // named COAPkey.
        boolean COAPchk = ServiceFactory.getModuleService().isModuleLoaded("CoAP Utility");

        // Get peer modules from the same library
        Collection<IModule> peerModules = ServiceFactory.getModuleService().getModulesInSameLibraryAs(module);

        // When ARP is loaded, its TableSize setting is also passed on as ARPTableSize. If no peer
        // module in this library is named exactly ARP, that key is never put, though ARPkey is
        // still enabled.
        if (ARPchk) {
            properties.put("ARPkey", "enabled");

            // Read the table size from the token manager of the ARP module
            Optional<IModule> search = peerModules.stream().filter(m -> m.getName().equals("ARP")).findFirst();
            if (search.isPresent()) {
                IModule mod = search.get();
                // The cast assumes the module's token manager is a CustomTokenManager; any other
                // type throws ClassCastException out of addModel. The DHCP and TFTP lookups below
                // make the same assumption.
                CustomTokenManager tm = (CustomTokenManager)(mod.getController().getTokenManager());
                properties.put("ARPTableSize", tm.getValueForCustomKeyByName("TableSize"));
            }

        } else {
            properties.put("ARPkey", "disabled");
        }
        if (DHCPchk) {
            properties.put("DHCPkey", "enabled");
            // findFirst takes the first peer named DHCP in the collection's order if more than one
            // matches. Its DHCPName setting reaches the template as NewDHCPName.
            Optional<IModule> search = peerModules.stream().filter(m -> m.getName().equals("DHCP")).findFirst();
            if (search.isPresent()) {
                IModule mod = search.get();
                CustomTokenManager tm = (CustomTokenManager)(mod.getController().getTokenManager());
                properties.put("NewDHCPName", tm.getValueForCustomKeyByName("DHCPName"));
            }
        } else {
            properties.put("DHCPkey", "disabled");
        }
        if (TFTPchk) {
            properties.put("TFTPkey", "enabled");
            // Same lookup for TFTP, whose SourcePort setting is exposed as NewSourcePort.
            Optional<IModule> search = peerModules.stream().filter(m -> m.getName().equals("TFTP")).findFirst();
            if (search.isPresent()) {
                IModule mod = search.get();
                CustomTokenManager tm = (CustomTokenManager)(mod.getController().getTokenManager());
                properties.put("NewSourcePort", tm.getValueForCustomKeyByName("SourcePort"));
            }            
        } else {
            properties.put("TFTPkey", "disabled");
        }
        if (COAPchk) {
            properties.put("COAPkey", "enabled");
        } else {
            properties.put("COAPkey", "disabled");
        }
        // The other protocols' flags follow their loaded modules too, as the files written do.
        for (String protocol : new String[] {"IPV4", "ICMP", "UDP", "TCP", "DNS", "NTP", "LLDP"}) {
            // Keys are built by appending key to the protocol name, so IPV4 gives IPV4key, set to
            // enabled only when a module of exactly that name is loaded.
            properties.put(protocol + "key", ServiceFactory.getModuleService().isModuleLoaded(protocol) ? "enabled" : "disabled");
        }

        // For architecture trigger
        String devArch = ServiceFactory.getProjectService().getProject().getDeviceName().toLowerCase();
        // The name is lowercased first, so the match ignores case: a device name starting with PIC
        // becomes one starting with pic and yields PIC. Any name not containing pic yields AVR.
        if (devArch.contains("pic")) {
            properties.put("ARCH", "PIC");
        } else {
            properties.put("ARCH", "AVR");
        }
        
          // Database support is always disabled
        properties.put("DBkey", "disabled");
        
          // IPV6 support is always disabled
        properties.put("IPV6key", "disabled");
        
    }
}
