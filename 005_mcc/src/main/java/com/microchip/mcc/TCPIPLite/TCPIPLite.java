/*
 * Builds the list of modules this library offers for a device. It returns an empty set when the
 * project has no device, and an empty list when the device name is outside the PIC10, PIC12, PIC16
 * and PIC18 name patterns. Otherwise it creates each protocol module, then TCPIPLibrary and MAC,
 * and keeps those whose supports(device) accepts the device. The returned list keeps the order of
 * the add calls.
 */
package com.microchip.mcc.TCPIPLite;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.ALibrary;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.modules.mcu8.TCPIPLibrary.TCPIPLibrary;
import com.microchip.mcc.modules.mcu8.mac.MAC;
import com.microchip.mcc.modules.mcu8.protocol.arp.ARP;
import com.microchip.mcc.modules.mcu8.protocol.dhcp.DHCP;
import com.microchip.mcc.modules.mcu8.protocol.dns.DNS;
import com.microchip.mcc.modules.mcu8.protocol.icmp.ICMP;
import com.microchip.mcc.modules.mcu8.protocol.ipv4.IPV4;
import com.microchip.mcc.modules.mcu8.protocol.lldp.LLDP;
import com.microchip.mcc.modules.mcu8.protocol.ntp.NTP;
import com.microchip.mcc.modules.mcu8.protocol.tcp.TCP;
import com.microchip.mcc.modules.mcu8.protocol.tftp.TFTP;
import com.microchip.mcc.modules.mcu8.protocol.udp.UDP;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class TCPIPLite extends ALibrary {

    
    @Override
    public Collection<IModule> getModules(DeviceDescription device) {
        ArrayList<IModule> modules;
        
        // The two early exits differ: with no project device the result is an immutable empty set,
        // while an unmatched device family gets an empty but mutable ArrayList.
        if (areMccServicesPresent()) {
            modules = new ArrayList<IModule>();
        }
        else {
            return Collections.emptySet();
        };
        
        // The name is lowercased so the match ignores case, and matches() must cover the whole
        // name. For example "PIC18F97J60" becomes "pic18f97j60" and fits pic18.*, but a name that
        // has those letters after a prefix does not fit.
        if (!device.getName().toLowerCase().matches("pic16.*|pic18.*|pic12.*|pic10.*"))  {
            return modules;
        }
         // Each candidate is a fresh instance; one that supports() rejects is simply dropped and
         // never reaches the caller.
         DHCP DHCPModule = new DHCP();
        if (DHCPModule.supports(device)) {
            modules.add(DHCPModule);
        }

         TCP TCPModule = new TCP();
        if (TCPModule.supports(device)) {
            modules.add(TCPModule);
        }

         UDP UDPModule = new UDP();
        if (UDPModule.supports(device)) {
            modules.add(UDPModule);
        }

         ARP ARPModule = new ARP();
        if (ARPModule.supports(device)) {
            modules.add(ARPModule);
        }

         ICMP ICMPModule = new ICMP();
        if (ICMPModule.supports(device)) {
            modules.add(ICMPModule);
        }

         IPV4 IPV4Module = new IPV4();
        if (IPV4Module.supports(device)) {
            modules.add(IPV4Module);
        }
        
         TFTP TFTPModule = new TFTP();
        if (TFTPModule.supports(device)) {
            modules.add(TFTPModule);
        }

         NTP NTPModule = new NTP();
        if (NTPModule.supports(device)) {
            modules.add(NTPModule);
        }

         DNS DNSModule = new DNS();
        if (DNSModule.supports(device)) {
            modules.add(DNSModule);
        }
        
         LLDP LLDPModule = new LLDP();
        if (LLDPModule.supports(device)) {
            modules.add(LLDPModule);
        }
        
         TCPIPLibrary TCPLibraryModule = new TCPIPLibrary();
        if (TCPLibraryModule.supports(device)) {
            modules.add(TCPLibraryModule);
        }
        
        MAC MACModule = new MAC();
        if (MACModule.supports(device)) {
            modules.add(MACModule);
        }
        return modules;
    }
    
   
   /**
    * getModules relies on this check, which is true only when the project service reports a
    * selected device through isPresent().
    */
   private boolean areMccServicesPresent() {
        return ServiceFactory.getProjectService().getProject().getDevice().isPresent();
    }
}
