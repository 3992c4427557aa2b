/*
 * Builds the list of files emitted for a vendor-class USB device and copies bundled driver
 * documents straight into the output tree. getItems reads device class, VID and PID from the
 * USB/DeviceClass publishers. Only when the class contains Vendor does it add the two generic
 * source templates, followed by either the signed driver files or an unsigned .inf template with
 * its readme. The inner adaptor fills the template model with the same USB values, read again at
 * model time. Copies happen during getItems, while templated files are only queued for the
 * framework to render.
 */
package com.microchip.mcc.modules.mcu16.deviceclass.VendorDevice;

import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.BasePeripheralGenerator;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.generation.TokenStoreModelAdaptor;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.service.ServiceFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class VendorDeviceGenerator extends BaseGenerator {

    private final VendorDeviceController controller;
    private final ISubscriptionService subscription = ServiceFactory.getProjectService().
            getProject().getSubscriptionService();

    /**
     * Set by getItems and left null when no publisher exists, which skips all output.
     */
    String vidData;
    String pidData;
    String deviceClass;

    public VendorDeviceGenerator(VendorDeviceController controller) {
        this.controller = controller;
    }

    public Collection<IGeneratable> getItems() {
        List<IGeneratable> listOfFilesToGenerate = new ArrayList<>();
        USBDeviceModelAdaptor adaptor = new USBDeviceModelAdaptor();

        Collection<IPublisher> publishers = subscription.getPublishers("USB/DeviceClass");

        // Each pass overwrites the three fields, so with several publishers the last one iterated
        // wins.
        for (IPublisher publisher : publishers) {
            deviceClass = (String) subscription.getData(publisher, "USB/DeviceClass", String.class);
            vidData = (String) subscription.getData(publisher, "USB/VID", String.class);
            pidData = (String) subscription.getData(publisher, "USB/PID", String.class);
        }
        
        if (deviceClass != null && deviceClass.contains("Vendor")) {
            listOfFilesToGenerate.add(new BaseGenerationFile(this, "usb_device_generic.h.ftl", "/usb", "usb_device_generic.h", adaptor));
            listOfFilesToGenerate.add(new BaseGenerationFile(this, "usb_device_generic.c.ftl", "/usb", "usb_device_generic.c", adaptor));

            // Only exactly 0x4D8 and 0x53, ignoring case, select the signed package; any other
            // pair gets the unsigned template, which renders the IDs through the adaptor.
            if (vidData.matches("(?i)0x4D8") && pidData.matches("(?i)0x53")) {
                CopyResource("Readme Signed Driver Package.txt", "/usb/utilities");
                CopyResource("USB - Obtaining a WHQL Certified USB Driver Package.pdf", "/usb/utilities");
                CopyResource("mchpwinusb.cat", "/usb/utilities");
                CopyResource("mchpwinusb.inf", "/usb/utilities");
            } else {
                CopyResource("Readme Unsigned Driver Package.txt", "/usb/utilities");
                listOfFilesToGenerate.add(new BaseGenerationFile(this, "mchpwinusb_template.inf.ftl", "/usb/utilities", "mchpwinusb_template.inf", adaptor));
                CopyResource("USB - Obtaining a WHQL Certified USB Driver Package.pdf", "/usb/utilities");
                CopyResource("USB Driver Reseller Rights Request Form_030913.doc", "/usb/utilities");
            }
        }

        return listOfFilesToGenerate;
    }

    public class USBDeviceModelAdaptor extends TokenStoreModelAdaptor {

        @Override
        public void addModel(Map<String, Object> properties) {
            super.addModel(properties);
            // Values are stored under the *_COPY keys; with no publisher they are absent, and with
            // several the last one wins.
            Collection<IPublisher> publishers = subscription.getPublishers("USB/DeviceClass");

            for (IPublisher publisher : publishers) {
                properties.put("DEVICE_CLASS_COPY", subscription.getData(publisher, "USB/DeviceClass", String.class));
                properties.put("VID_COPY", subscription.getData(publisher, "USB/VID", String.class));
                properties.put("PID_COPY", subscription.getData(publisher, "USB/PID", String.class));
                properties.put("MANSTR_COPY", subscription.getData(publisher, "USB/ManufacturerString", String.class));
                properties.put("PRODSTR_COPY", subscription.getData(publisher, "USB/ProductString", String.class));
            }
        }
    }

    // Copies a bundled resource file into the output directory under the given path.
    private void CopyResource(String resource, String path) {

        int readBytes;
        // The resource name is resolved relative to this class's package, and a missing resource
        // is skipped silently.
        try (InputStream iStreamPath = getClass().getResourceAsStream(resource)) {
            if (iStreamPath == null) {
                return;
            }
            // The output directory is created if needed, and the file keeps the resource name,
            // replacing any existing copy.
            File dir = new File(ServiceFactory.getPersistenceService().getDefaultOutputDirectory() + path);
            dir.mkdirs();
            try (FileOutputStream pathOutputStream = new FileOutputStream(dir + "/" + resource)) {
                final byte[] buffer = new byte[4096];
                // Copies in 4096-byte chunks until read reports the end of the stream.
                while ((readBytes = iStreamPath.read(buffer)) > 0) {
                    pathOutputStream.write(buffer, 0, readBytes);
                }
            }
        } catch (IOException ex) {
            // Read or write failures are logged and swallowed, so generation continues without
            // that file.
            Logger.getLogger(BasePeripheralGenerator.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
