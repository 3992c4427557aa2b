// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.systemManager;

import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.device.AModuleDescription;
import com.microchip.mcc.core.device.IModuleDescription;
import com.microchip.mcc.core.device.Property;
import com.microchip.mcc.core.module.ManagerSubmodule;
import com.microchip.mcc.core.moduleController.BasePeripheralController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.tokenManager.ITokenKey;

import java.math.BigDecimal;

/**
 * The host's own INTERNAL OSCILLATOR (under its System Module): the system clock FOSC in Hz, from
 * the description's property "FOSC" and changeable, published as the key of topic "IFOSC" and
 * the instruction clock FOSC/2 as the key of topic "IFOSC2"; where the description has a property
 * "USBSPEED" (the speed its USB clock allows), that too, as the key of topic "SYSUSBSPEED".
 */
public class BaseOscillator extends ManagerSubmodule {

    public static final String NAME = "INTERNAL OSCILLATOR";

    public BaseOscillator() {
        group = "System Module";
        controllerClass = Controller.class;
    }

    @Override
    public boolean supportsDescription(IModuleDescription description) {
        return NAME.equals(description.getName());
    }

    public static class Controller extends BasePeripheralController implements IPublisher {

        private ITokenKey fosc;
        private ITokenKey fosc2;
        private ITokenKey usbSpeed;

        @Override
        protected void createCustomKeys() {
            Property property = ((AModuleDescription) getModule().getModuleDescription()).getPropertyByName("FOSC");
            String hz = property == null ? "0" : property.getValue();
            fosc = tokenKeys.addCustomKey("FOSC", hz);
            fosc2 = tokenKeys.addCustomKey("FOSC/2", half(hz));
            subscriptionService.publish(this, "IFOSC");
            subscriptionService.publish(this, "ISYSCLK");
            subscriptionService.publish(this, "IFOSC2");
            Property usb = ((AModuleDescription) getModule().getModuleDescription()).getPropertyByName("USBSPEED");
            if (usb != null) {
                usbSpeed = tokenKeys.addCustomKey("USBSPEED", usb.getValue());
                subscriptionService.publish(this, "SYSUSBSPEED");
            }
        }

        @MCCOnSetFunction(custom = "FOSC")
        public void onFosc(ITokenKey key) {
            tokenStore.setValue(fosc2, half(tokenStore.getValue(fosc)));
        }

        private static String half(String hz) {
            return new BigDecimal(hz).divide(BigDecimal.valueOf(2)).stripTrailingZeros().toPlainString();
        }

        @Override
        public IModuleController getController() {
            return this;
        }

        @Override
        public Object getPublishedData(String topic) {
            return "IFOSC".equals(topic) || "ISYSCLK".equals(topic) ? fosc : "IFOSC2".equals(topic) ? fosc2 : "SYSUSBSPEED".equals(topic) ? usbSpeed : null;
        }
    }
}
