// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.service;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.moduleController.AModuleController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.popUp.IPopUpService;
import com.microchip.mcc.core.popUp.PopUp;
import com.microchip.mcc.core.project.IProject;
import com.microchip.mcc.core.project.Project;
import com.microchip.mcc.core.service.environment.development.project.configuration.IDevelopmentProjectConfiguration;
import com.microchip.mcc.core.tokenStore.ITokenStore;
import com.microchip.mcc.core.windowComponent.IWindowComponent;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import javafx.scene.Scene;

/** Where the parts reach the host's services. The start sets the project, output folder and window service. */
public final class ServiceFactory {

    private static Project project = new Project(null);
    private static LibraryService libraryService;
    private static String outputDirectory = "";
    private static WindowService windowService;

    private ServiceFactory() {
    }

    /** The project the services work on. */
    public static void setProject(Project newProject) {
        project = newProject;
    }

    public static void setOutputDirectory(String directory) {
        outputDirectory = directory.endsWith("/") ? directory.substring(0, directory.length() - 1) : directory;
    }

    public static void setWindowService(WindowService service) {
        windowService = service;
    }

    public interface ProjectService {
        IProject getProject();
    }

    public interface TokenStoreService {
        ITokenStore getTokenStore();
    }

    public interface PersistenceService {
        /** Folder the generated files go to (no trailing "/"; targets append "/folder"). */
        String getDefaultOutputDirectory();
    }

    public interface AlertService {
        void setAlerts(IModuleController controller, List<ANotification> alerts);
    }

    public interface HelpService {
        void showHelp();
    }

    public interface WindowComponentBuilder {
        WindowComponentBuilder setTitle(String title);

        WindowComponentBuilder setDefaultLocation(IWindowComponent.WindowLocation location);

        WindowComponentBuilder setView(Scene scene);

        IWindowComponent build();
    }

    public interface WindowService {
        WindowComponentBuilder newFxWindowComponentBuilder();
    }

    public interface DevelopmentProject {
        IDevelopmentProjectConfiguration getConfiguration();
    }

    public interface DevelopmentEnvironmentService {
        DevelopmentProject getActiveProject();
    }

    public static ProjectService getProjectService() {
        return () -> project;
    }

    public static ModuleService getModuleService() {
        return project.getModuleService();
    }

    public static TokenStoreService getTokenStoreService() {
        return () -> project.getTokenStore();
    }

    /** The loaded Pin Manager's controller, which is the pin service. */
    public static Optional<IPinService> getPinManagerService() {
        return project.getPinManagerController().map(c -> (IPinService) c);
    }

    public static IPopUpService getPopUpService() {
        return new PopUp();
    }

    public static synchronized LibraryService getLibraryService() {
        if (libraryService == null) {
            libraryService = new LibraryService();
        }
        return libraryService;
    }

    public static PersistenceService getPersistenceService() {
        return () -> outputDirectory;
    }

    public static AlertService getAlertService() {
        return (controller, alerts) -> {
            if (controller instanceof AModuleController) {
                ((AModuleController) controller).setAlerts(alerts);
            }
        };
    }

    /** Null when no screen can be shown. */
    public static WindowService getWindowService() {
        return windowService;
    }

    public static BaseLoggingService getLoggingService() {
        return BaseLoggingService.Log;
    }

    public static IStatisticsService getStatisticsService() {
        return (bucket, data) -> BaseLoggingService.Log.Fine(ServiceFactory.class, "statistics " + bucket + " " + data);
    }

    /** The stand-in runs beside no IDE. */
    public static Optional<DevelopmentEnvironmentService> getDevelopementEnvironmentService() {
        return Optional.empty();
    }

    public static HelpService getHelpService() {
        return () -> System.out.println("HELP: no help viewer in the stand-in host");
    }
}
