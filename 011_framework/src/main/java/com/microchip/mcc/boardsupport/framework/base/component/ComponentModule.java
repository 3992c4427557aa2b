/*
 * Abstract base for component modules, each of which is either a prototype or a named instance
 * made from one. A module counts as an instance exactly when the instance field holds a name, and
 * that field drives getName, isInstance, isPrototype, isAutoCreated and
 * allowsDynamicModuleCreation. createInstance uses reflection to build a fresh object of the
 * concrete subclass and gives it a description. setInstance then names that object and builds its
 * bean on top of the prototype's bean. getController fills in the controller class from the
 * subclass before handing off to AModule, and getPrototype finds the prototype lazily through the
 * module service.
 */
package com.microchip.mcc.boardsupport.framework.base.component;

import com.microchip.mcc.boardsupport.framework.interfaces.component.IComponentController;
import com.microchip.mcc.boardsupport.framework.interfaces.component.IComponentModule;
import com.microchip.mcc.boardsupport.framework.interfaces.descriptions.IComponentDescription;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.module.AModule;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.protocolServices.base.data.beans.ComponentBean;
import com.microchip.mcc.protocolServices.data.beans.IComponentBean;
import com.microchip.mcc.protocolServices.data.beans.IProtocolBean;
import com.microchip.mcc.protocolServices.modules.IDynamicModule;
import com.microchip.mcc.protocolServices.utils.NameHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;

public abstract class ComponentModule extends AModule implements IComponentModule {
    
    /**
     * Set by createInstance, or by setInstance from the prototype when still null; getDescription
     * asserts it is non-null, so a module used before either call is incomplete.
     */
    protected IComponentDescription description;

    /**
     * Instance name given by setInstance; null marks this object as a prototype.
     */
    protected String instance;
    
    /**
     * Cache for getModuleFixedName; a value preset through setFixedName wins over the subclass
     * value in getName and getDisplayName.
     */
    protected String fixedname;

    /**
     * Built lazily by getBean for a prototype, or replaced by setInstance with one derived from
     * the prototype's bean.
     */
    protected IComponentBean bean;

    /**
     * Filled on first call to getPrototype and reused afterwards.
     */
    protected IComponentModule prototype;


    @Override
    public abstract Class<?> getControllerClass();

    public abstract String getGroup();

    @Override
    public abstract String getModuleFixedName ();

    
    @Override
    public IComponentModule getParent() {
        IModule m = super.getParent();
        if (null == m) return null;
        // A parent that is not a component module fails here when assertions are on, and otherwise
        // fails the cast with ClassCastException.
        assert (m instanceof IComponentModule);
        return (IComponentModule) m;
    }
    
    
    public int getSupportLevel() {
        return 10;
    }
    
    public String getDefaultCategory() {
        return getGroup();
    }

    protected void setControllerClass(Class<?> controllerclass) {
        // Writes AModule's field directly, since that is what super.getController reads to build
        // the controller.
        super.controllerClass = controllerclass;
    }
    
    @Override
    public IComponentController getController() {
        // The controller class is resolved from the subclass only once, but createViewer runs on
        // every call so viewerClass is set before AModule builds anything.
        if (null == controllerClass) {
            setControllerClass(getControllerClass());
        }
        createViewer();
        IModuleController c =  super.getController();
        assert (null!=c);
        assert (c instanceof IComponentController);
        return (IComponentController) c;
    }

    protected void createViewer() {
        // By default no viewer is used; subclasses override this to assign viewerClass.
        viewerClass = null;
    }
 
    @Override
    public boolean isVisible() {
        return false;
    }

    public IComponentModule createInstance(IComponentDescription description) {
        ComponentModule fullObj = null;
        try {
            // getClass gives the concrete runtime subclass, so that subclass needs a public
            // no-argument constructor; every reflection failure is wrapped in a RuntimeException.
            Constructor<? extends ComponentModule> ctor = getClass().getConstructor();
            fullObj = ctor.newInstance();
        } catch (NoSuchMethodException | SecurityException | IllegalArgumentException | InvocationTargetException | 
                InstantiationException | IllegalAccessException ex) {
            throw new RuntimeException("Unable to instantiate a part module object", ex);
        }
        assert (null != fullObj);
        fullObj.setDescription(description);
        return fullObj;
    }
   
    protected void setDescription(IComponentDescription description) {
        this.description = description;
    }
    
    public void setFixedName(String name) {
        this.fixedname = name;
    }

    public void setInstance(IDynamicModule prototype, String moduleName) {
        if (!(prototype instanceof IComponentModule)) throw new RuntimeException ("Expected a part module prototype to set instance, found=" + prototype);
        IComponentModule ipm = (IComponentModule)prototype;
        // A description already supplied, for example by createInstance, is kept; only a missing
        // one is taken from the prototype.
        if (null==description) setDescription(ipm.getDescription());
        assert (null != description);
        assert (null != moduleName);
        this.instance = moduleName;
        // The instance's bean is rebuilt on each call, so calling setInstance again renames the
        // module and replaces its bean.
        IComponentBean newBean = createBean(ipm, moduleName);
        bean = newBean;
    }
    
    @Override
    public IComponentDescription getDescription() {
         assert (null != description) : "Description for the part module cannot be null, part module incomplete!";
        return description;
    }
    
    /**
     * Check if this part module supports the given device.
     * By default the part module is considered supported, have to override this
     * method for determining the actual support or not.
     * 
     * @param device
     * @return 
     */
    @Override
    public boolean supports(DeviceDescription device) {
        // By default this support description, have to override this for determining
        // the actual support or not.
        return true;
    }
    

    /**
     * Check if this part module supports the given device, for the given
     * part description. Checks if the group is same for both of them,
     * else assumes there is no support.
     * 
     * @param description
     * @param device
     * @return 
     */
    @Override
    public boolean supports(
            IComponentDescription description,
            DeviceDescription device
    ) {
        // Only the groups are compared; the device plays no part in this overload.
        return getGroup().equals(description.getGroup());
    }

   
    @Override
    public boolean supports(IProtocolBean bean) {
        // Uses the group of this module's description rather than getGroup, unlike the
        // two-argument overload.
        return getDescription().getGroup().equals(bean.getGroup());
    }

    
    @Override
    public String getComponentName() {
        // Derived from getName, so an instance's component name follows its instance name, while a
        // prototype's follows its fixed name.
        String cname = NameHelper.getComponentName(getName());
        assert (null != cname);
        return cname;
    }

    /*
     * Cache the result of {@code getModuleFixedName}.
     */
    protected String getModuleFixedNameCached() {
        if (null == fixedname) {
            fixedname = getModuleFixedName();
        }
        return fixedname;
    }
    
    
    @Override
    public String getDisplayName() {
        String mname = NameHelper.getComponentModuleDisplayName(getModuleFixedNameCached(), getComponentName());
        assert (null != mname);
        return mname;
    }
    
    @Override
    public  String getName() {
        // An instance returns its given name unchanged; a prototype builds its name from the
        // cached fixed name.
        if (isInstance()) {
            assert (null != instance);
            return instance;
        } else {
            String mname = NameHelper.getComponentModuleName(getModuleFixedNameCached());
            assert (null != mname);
            return mname;
        }
    }

    
    @Override
    public String getModuleCategory() {
        return "internal/Components";
    }

    public String getCategory() {
        return getModuleCategory();
    }
    
    
    @Override
    public IComponentBean getBean() {
        // Prototypes get their bean on first request; instances normally already have one from
        // setInstance.
        if (null == bean) {
            bean = createBean();
        }
        return bean;
    }
    
    protected IComponentBean createBean() {
        return new ComponentBean(this, getGroup(), getComponentName(), IComponentBean.EComponentType.COMPONENT);
    }

 
    protected IComponentBean createBean(IComponentModule prototype, String moduleName) {
        String cname = NameHelper.getComponentName (moduleName);
        // prototype.getBean may create the prototype's own bean first; the new bean wraps it under
        // the instance name.
        return new ComponentBean(prototype.getBean(), moduleName, cname, IComponentBean.EComponentType.COMPONENT);
    }

    public boolean isDiscoverable() {
        return true;
    }
    
    public boolean allowsDynamicModuleCreation() {
        return !isInstance();
    }
    
    @Override
    public boolean isInstance() {
        return null!=instance;
    }
    
    public boolean isPrototype() {
        return null==instance;
    }
    
    public boolean isAutoCreated() {
        return isInstance();
    }
    
    public boolean isUserCreated() {
        return false;
    }
    
    public IDynamicModule getPrototype() {
        if (null==prototype) {
            // Searches the modules registered for this exact runtime class and takes the first one
            // that is not an instance, so the collection's order decides when several prototypes
            // exist.
            Collection<? extends IComponentModule> modules =  ServiceFactory.getModuleService().getModules(getClass());
            for (IComponentModule m : modules) {
                if (!m.isInstance()) {
                    prototype = m;
                    break;
                }
            }
            // Failing to find a prototype throws rather than returning null; a found one is cached
            // so later calls skip the service.
            if (null==prototype) {
                throw new RuntimeException("Prototype not found for the module="+this);
            }
        }
        return prototype;
    }
    
    public boolean needsDefaultInstance() {
        return false;
    }
}
