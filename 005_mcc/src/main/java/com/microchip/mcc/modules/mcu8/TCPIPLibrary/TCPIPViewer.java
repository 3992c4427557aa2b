/*
 * Drives the TCP/IP Lite configuration screen loaded from TCPIPModuleView.fxml, which has one
 * checkbox per protocol, each tied to a token of the same name, and one titled pane per protocol.
 * createSubModulePanes fills each pane with the root node of the matching submodule's viewer,
 * taken from the library's submodule map. When a protocol token changes, displayValue shows that
 * protocol's pane only if the value is enabled, and hidden panes also give up their layout space.
 * The ARP and IPV4 checkboxes are disabled once the view is initialised.
 */
package com.microchip.mcc.modules.mcu8.TCPIPLibrary;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.tokenManager.ITokenKey;

import java.net.URL;
import java.util.Map;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.FlowPane;

/**
 * Main View that holds the subviews of the protocols and manages them.
 *
 */
public class TCPIPViewer extends BaseViewer {

    /**
     * Resolved relative to this class's package, so the FXML file must sit beside the class in the
     * resources; if the file is missing, getResource returns null.
     */
    private static final URL fxmlResourceURL = TCPIPViewer.class.getResource("TCPIPModuleView.fxml");
    /**
     * Main Titled Panes
     */
    @FXML public TitledPane tcpPane;
    @FXML public TitledPane udpPane;
    @FXML public TitledPane icmpPane;
    @FXML public TitledPane dhcpPane;
    @FXML public TitledPane ipv4Pane;
    @FXML public TitledPane arpPane;
    @FXML public TitledPane tftpPane;
    @FXML public TitledPane ntpPane;  
    @FXML public TitledPane dnsPane;
    @FXML public TitledPane lldpPane;    
    @FXML public FlowPane checkBoxFlowpane;
    /**
     * Checkboxes
     */
    @FXML @MCCCustomToken("UDP") public CheckBox chkUDP;  
    /**
     * Each token name here must match both a submodule key used in createSubModulePanes and a key
     * name tested in displayValue, so renaming a protocol means changing all three places.
     */
    @FXML @MCCCustomToken("TCP") public CheckBox chkTCP;
    @FXML @MCCCustomToken("DHCP") public CheckBox chkDHCP;
    @FXML @MCCCustomToken("IPV4") public CheckBox chkIPV4;
    @FXML @MCCCustomToken("ICMP") public CheckBox chkICMP;
    @FXML @MCCCustomToken("ARP") public CheckBox chkARP;
    @FXML @MCCCustomToken("TFTP") public CheckBox chkTFTP;
    @FXML @MCCCustomToken("NTP") public CheckBox chkNTP;
    @FXML @MCCCustomToken("DNS") public CheckBox chkDNS;
    @FXML @MCCCustomToken("LLDP") public CheckBox chkLLDP;
    
    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        // Builds the view from the FXML file through the base helper; the module argument is not
        // passed on here.
        return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);       
    }

	/**
	 * Adds the corresponding viewer to TitledPane
	 *
	 * @param pane Titled Pane to add the viewer
	 * @param name Module Name
	 */
    public void assignViewer(TitledPane pane, String name) {
        // The cast requires this viewer's module to be a TCPIPLibrary; any other module type
        // throws ClassCastException.
        Map <String, IModule> modules = ((TCPIPLibrary) module).getSubModules();
        // A name with no submodule entry leaves the pane untouched and logs nothing.
        if (modules.containsKey(name))
        {
            IModuleViewer v = modules.get(name).getViewer();
            // If the submodule has no viewer, the error is logged and the pane keeps the content
            // it had from the FXML.
            if (null != v) {
                pane.setContent(v.getRootNode());
            } else {
                BaseLoggingService.Log.Error(this, "Errror loading viewer for protocol " + modules.get(name).getName());
            }
        }

    }

	/**
	 * Creates the panes for each submodule and adds them to the layout
	 */
    public void createSubModulePanes() {
        // Each call looks up one name. For example, TCP puts the TCP submodule's view into
        // tcpPane, while a protocol absent from the map keeps its pane as loaded.
        assignViewer(tcpPane,  "TCP");
        assignViewer(udpPane,  "UDP");
        assignViewer(icmpPane, "ICMP");
        assignViewer(dhcpPane, "DHCP");
        assignViewer(ipv4Pane, "IPV4");
        assignViewer(arpPane,  "ARP");
        assignViewer(tftpPane, "TFTP");
        assignViewer(ntpPane,  "NTP");   
        assignViewer(dnsPane,  "DNS");   
        assignViewer(lldpPane, "LLDP");              
    }

	/**
	 * This method manages visibility of titled panes according to check boxes.
	 */
    @Override
    public void displayValue(ITokenKey key) {

        // The base class handles the token first; the code below only adjusts pane visibility.
        super.displayValue(key);

        // Any exception from the checks below ends the remaining checks and is logged, for example
        // a pane not yet injected from FXML. A null value hides the pane.
        try {
            // Key names are compared exactly, so at most one block below runs per call, and a key
            // that names no protocol changes nothing.
            if (key.getName().equals("TCP")) {
                // Binding managed to visible makes a hidden pane drop out of the layout instead of
                // leaving an empty gap; each call binds it again to the same property.
                tcpPane.managedProperty().bind(tcpPane.visibleProperty());
                // Only the exact string enabled shows the pane; for example, disabled or Enabled
                // with a capital letter both hide it.
                if ("enabled".equals(getValue(key))) {
                    tcpPane.setVisible(true);
                } else {
                    tcpPane.setVisible(false);
                }
            }

            if (key.getName().equals("DHCP")) {

                dhcpPane.managedProperty().bind(dhcpPane.visibleProperty());
                if ("enabled".equals(getValue(key))) {
                    dhcpPane.setVisible(true);
                } else {
                    dhcpPane.setVisible(false);
                }
            }

            if (key.getName().equals("UDP")) {
                udpPane.managedProperty().bind(udpPane.visibleProperty());
                if ("enabled".equals(getValue(key))) {
                    udpPane.setVisible(true);
                } else {
                    udpPane.setVisible(false);
                }
            }

            if (key.getName().equals("IPV4")) {
                ipv4Pane.managedProperty().bind(ipv4Pane.visibleProperty());
                if ("enabled".equals(getValue(key))) {
                    ipv4Pane.setVisible(true);
                } else {
                    ipv4Pane.setVisible(false);
                }
            }

            if (key.getName().equals("ICMP")) {
                icmpPane.managedProperty().bind(icmpPane.visibleProperty());
                if ("enabled".equals(getValue(key))) {
                    icmpPane.setVisible(true);
                } else {
                    icmpPane.setVisible(false);
                }
            }

            if (key.getName().equals("ARP")) {
                arpPane.managedProperty().bind(arpPane.visibleProperty());
                if ("enabled".equals(getValue(key))) {
                    arpPane.setVisible(true);
                } else {
                    arpPane.setVisible(false);
                }
            }
            if (key.getName().equals("TFTP")) {
                tftpPane.managedProperty().bind(tftpPane.visibleProperty());
                if ("enabled".equals(getValue(key))) {
                    tftpPane.setVisible(true);
                } else {
                    tftpPane.setVisible(false);
                }
            }
            if (key.getName().equals("NTP")) {
                ntpPane.managedProperty().bind(ntpPane.visibleProperty());
                if ("enabled".equals(getValue(key))) {
                    ntpPane.setVisible(true);
                } else {
                    ntpPane.setVisible(false);
                }
            }    
            if (key.getName().equals("DNS")) {
                dnsPane.managedProperty().bind(dnsPane.visibleProperty());
                if ("enabled".equals(getValue(key))) {
                    dnsPane.setVisible(true);
                } else {
                    dnsPane.setVisible(false);
                }
            }    
            if (key.getName().equals("LLDP")) {
                lldpPane.managedProperty().bind(lldpPane.visibleProperty());
                if ("enabled".equals(getValue(key))) {
                    lldpPane.setVisible(true);
                } else {
                    lldpPane.setVisible(false);
                }
            }             
            
        } catch (Exception e) {
            // The exception is logged with the key name and is not rethrown, so later token
            // updates are still handled.
            BaseLoggingService.Log.Error(this, "Error updating pane visibility for " + key.getName() + ": " + e);
        }

    } 
    
    @Override
    protected void initialiseView () {
        // The checkbox fields must already be injected from the FXML at this point; if one is
        // missing it stays null and the calls below throw NullPointerException.
        super.initialiseView();
        
        // The ARP and IPV4 checkboxes cannot be changed by the user
        chkARP.setDisable(true);
        
        chkIPV4.setDisable(true);
    }
   
}
