package com.microchip.mcc.softwareabstraction.modules.lcd;

import com.microchip.mcc.core.moduleController.AModuleController;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.helpers.ntf.IObservable;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.helpers.ntf.IObserver;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.helpers.ntf.Subjects;
import com.microchip.mcc.softwareabstraction.softwareabstractionframework.helpers.JsonDataValidator;
import com.microchip.mcc.softwareabstraction.softwareabstractionframework.helpers.JsonParser;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Class responsible for obtaining Segment/Common mapping from GUI and
 * forming JSON. Also used for interaction with GUI interface.
 *
 */
public class LCDSegComSettings implements IObserver {

    private final LCDController lcdController;
    private final JsonDataValidator jsonValidator = new JsonDataValidator();

    private IObservable mObservable;
    /**
     * SegComMappingJson is used to store the seg com details.
     */
    private String segComMappingJson = StringConstants.EMPTY_STRING;

    /**
     * The controller supplies the module metadata, interface rules, status and subscription
     * service used on every update.
     */
    public LCDSegComSettings(LCDController controller) {
        lcdController = controller;
    }

    /**
     * To get LCD controller.
     *
     * @return LCDController Object.
     */
    private LCDController getController() {
        return lcdController;
    }

    /**
     * To get LCD Segment Common Mapping.
     *
     * @return Json with Seg Common Mapping.
     */
    public String getSegComMappingInJson() {
        return segComMappingJson;
    }

    /**
     * Method to set LcdPanel Observable model.
     *
     * @param observable LcdPanel Observable instance.
     */
    public void setObservervable(IObservable observable) {
        mObservable = observable;
        mObservable.registerForUpdates(this);
    }

    /**
     * To update Seg Common mapping based on notification.
     *
     * @param subject Contains Subject.
     * @param data Contains update data as map of seg com mapping.
     * @see com.microchip.mcc.softwareabstraction.modules.lcd.gui.helpers.ntf.IObserver#update(java.lang.String,
     * java.lang.Object)
     */
    @Override
    public void update(String subject, Object data) {
        // Only the seg/com mapping subject is handled, and it is matched without regard to case.
        // Other subjects, null data and non-Map data are ignored without any log.
        if (Subjects.SUBJECTS.UPDATE_SEGCOM_MAPPING.name().equalsIgnoreCase(subject) && data != null
                && data instanceof Map) {
            // This is an unchecked cast that assumes String values. The keys are never read.
            Map<String, String> segComMap = (Map<String, String>) data;
            Map<String, Object> segComPinMap = new HashMap<>();
            // The set collapses duplicates, so two GUI entries with the same value publish once.
            // HashSet iteration means the list order is not fixed between runs.
            Set<String> segComMapSet = new HashSet<>();
            for (Map.Entry<String, String> entry : segComMap.entrySet()) {
                segComMapSet.add(entry.getValue());
            }
            segComPinMap.put("version", "v1");
            segComPinMap.put("Seg_Com_Mapping", segComMapSet.stream().collect(Collectors.toList()));
            // Metadata goes in after the fixed keys, so a metadata entry with the same key
            // replaces "version" or "Seg_Com_Mapping".
            segComPinMap.putAll(getController().getModuleMetaDataMap());
            Map<String, String> interfaceMap = getController().getLCDInterface().getInterface("TOPIC_LCD_SEG_COM_SET", "v1");
            // When the check fails, the map is emptied so that no partial payload goes out. The
            // warning carries the validator's own message.
            if (!jsonValidator.validateJsonInterfaceMap(segComPinMap, interfaceMap)) {
                BaseLoggingService.Log.Warning(this, "Update_Seg_Com_Mapping " + jsonValidator.getValidatorErrorMessage());
                segComPinMap.clear();
            }
            segComMappingJson = JsonParser.toJson(segComPinMap);
            // Nothing is published while the controller is LOADING or RELOADED. The JSON is still
            // built and then discarded.
            if (!getController().getStatus().equals(AModuleController.Status.LOADING) && !getController().getStatus().equals(AModuleController.Status.RELOADED)) {
                getController().getSubscritptionService().notifyPublished(lcdController, "TOPIC_LCD_SEG_COM_SET", segComMappingJson);
            }
            // The field is reset after every update, so getSegComMappingInJson returns the empty
            // constant outside this method.
            segComMappingJson = StringConstants.EMPTY_STRING;
        }
    }
}
