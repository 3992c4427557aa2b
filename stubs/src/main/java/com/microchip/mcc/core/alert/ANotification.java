// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.alert;

import com.microchip.mcc.core.moduleController.IModuleController;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * A message a controller shows about its module: its type ("INFO", "WARNING", "SEVERE", "HINT"),
 * its text, a category ("USES", "USED BY" or empty) and the name of the module it is about.
 */
public abstract class ANotification {

    private final IModuleController controller;
    private final StringProperty type = new SimpleStringProperty(null, "type", "");
    private final StringProperty description = new SimpleStringProperty(null, "description", "");
    private final StringProperty category = new SimpleStringProperty(null, "category", "");
    private final StringProperty moduleName = new SimpleStringProperty(null, "moduleName", "");

    protected ANotification(IModuleController controller, String description, String type, String category) {
        this.controller = controller;
        this.description.set(description);
        this.type.set(type);
        this.category.set(category);
        if (controller != null && controller.getModule() != null) {
            moduleName.set(controller.getModule().getName());
        }
    }

    public IModuleController getController() {
        return controller;
    }

    public StringProperty propertyType() {
        return type;
    }

    public StringProperty propertyDescription() {
        return description;
    }

    public StringProperty propertyCategory() {
        return category;
    }

    public void setPropertyType(String type) {
        this.type.set(type);
    }

    public void setPropertyDescription(String description) {
        this.description.set(description);
    }

    public void setPropertyModuleName(String moduleName) {
        this.moduleName.set(moduleName);
    }

    public void setAlertLevel(AlertLevel level) {
        type.set(level.name());
    }

    @Override
    public String toString() {
        String module = moduleName.get() == null || moduleName.get().isEmpty() ? "" : " [" + moduleName.get() + "]";
        return type.get() + module + ": " + description.get();
    }
}
