/*
 * Base for firmware modules that exist either as a prototype or as named instances. A null
 * instance name marks the prototype, and setInstance turns an object into an instance by giving it
 * a name and a bean derived from the prototype's bean. Name, display name, category and visibility
 * all branch on that state. Instances are further split into user-created (the name starts with
 * the prototype's name) and auto-created (any other name). The prototype is looked up through the
 * module service and cached, and the controller class, viewer class and group are pulled from the
 * abstract getters on first controller access.
 */
package com.microchip.mcc.protocolServices.base.modules.firmwaremodule;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.module.AModule;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.util.CastUtils;
import com.microchip.mcc.protocolServices.base.data.beans.FirmwareBean;
import com.microchip.mcc.protocolServices.data.beans.IFirmwareBean;
import com.microchip.mcc.protocolServices.data.beans.IProtocolBean;
import com.microchip.mcc.protocolServices.modules.IDynamicModule;
import com.microchip.mcc.protocolServices.modules.firmwaremodule.IFirmwareController;
import com.microchip.mcc.protocolServices.modules.firmwaremodule.IFirmwareModule;
import com.microchip.mcc.protocolServices.modules.firmwaremodule.IFirmwareViewer;
import com.microchip.mcc.protocolServices.utils.ModuleHelper;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * Implementation of a Firmware Software Module.
 * 
 */
public abstract class FirmwareModule extends AModule implements IFirmwareModule {

	/**
	 * Null for the prototype and set by setInstance; isInstance and isPrototype read only this
	 * field.
	 */
	protected String instancename;
	/**
	 * Created lazily by getBean for a prototype, or replaced by setInstance with a bean built from
	 * the prototype's bean.
	 */
	protected IFirmwareBean bean;
	/**
	 * Cache filled by getPrototype on its first successful lookup; nothing here clears it.
	 */
	private IFirmwareModule prototype;
	/**
	 * Overwritten on each getCategory call with the latest computed category.
	 */
	private String diffCategory = null;


	@Override
	public abstract String getModuleFixedName();

	@Override
	public abstract Class<?> getControllerClass();

	@Override
	public abstract Class<?> getViewerClass();

	@Override
	public abstract String getGroup();
	
	@Override
	public IFirmwareController getController() {
		// The base class fields are filled from the abstract getters only on first controller
		// access, so a subclass need not set them in its constructor.
		if (null == controllerClass) {
			initMembers();
		}
		IModuleController c = super.getController();
		assert (null != c);
		assert (c instanceof IFirmwareController);
		return (IFirmwareController) c;
	}

	@Override
	public IFirmwareViewer getViewer() {
		IModuleViewer v = super.getViewer();
		assert (v instanceof IFirmwareViewer);
		return (IFirmwareViewer) v;
	}
	private void initMembers() {
		controllerClass = getControllerClass();
		viewerClass = getViewerClass();
		group = getGroup();
	}

	@Override
	public boolean isDiscoverable() {
		return true;
	}
	@Override
	public boolean allowsDynamicModuleCreation() {
		// Only the prototype may spawn new instances; an object with an instance name refuses.
		return !isInstance();
	}

	public int getSupportLevel() {
		return 10;
	}

	@Override
	public boolean supports(IProtocolBean bean) {
		// Matching is plain group string equality, e.g. a bean with group "X" is supported by
		// every module whose getGroup returns "X".
		return getGroup().equals(bean.getGroup());
	}

	public boolean supports(DeviceDescription device) {
		return true;
	}

	@Override
	public String getDisplayName() {
		String protoname = getModuleFixedName();
		assert (null != protoname);

		// For an instance, a custom name from the controller wins; otherwise the prototype name is
		// followed by the instance name in brackets, e.g. prototype "Foo" and instance "Foo2" give
		// "Foo[Foo2]". A prototype shows its fixed name alone.
		if (isInstance()) {
			String customName = getController().getCustomName();
			String dName = customName != null ? String.format("%s",
					customName) : String.format("%s[%s]", protoname, getName());
			return dName;
		}
		return protoname;
	}
	
	public String getComponentDisplay() {
		String dp = null;
		// Reads the "displayname" entry of the "properties" sub-map in the controller's component
		// info. It returns null when the info is absent, the properties map is absent or the key
		// is missing.
		Map<Object, Object> componentInfo = getController().getComponentInfo();
		if (null != componentInfo) {
			Object props = componentInfo.get("properties");
			if (null != props) {
				HashMap<String, String> properties = CastUtils.convertMap(props,
						String.class, String.class);
				dp = properties.get("displayname");
			}
		}
		return dp;
	}
	
	/**
	 * Same lookup as getComponentDisplay, but for the "shortdisplayname" key.
	 */
	public String getPinManagerDisplayName() {
		String dp = null;
		Map<Object, Object> componentInfo = getController().getComponentInfo();
		if (null != componentInfo) {
			Object props = componentInfo.get("properties");
			if (null != props) {
				HashMap<String, String> properties = CastUtils.convertMap(props,
						String.class, String.class);
				dp = properties.get("shortdisplayname");
			}
		}
		return dp;
	}

	@Override
	public String getName() {
		// Instances report the name given in setInstance; the prototype reports its fixed module
		// name.
		if (isInstance()) {
			assert (null != instancename);
			return instancename;
		}

		String protoname = getModuleFixedName();
		assert (null != protoname);
		return protoname;
	}

	/**
	 * Returns the default display category.
	 * 
	 * @return the category to display
	 */
	public String getDefaultCategory() {
		return "Components";
	}

	@Override
	public String getCategory() {
		// Recomputed on each call rather than cached, so the result follows changes in instance
		// state and component info.
		diffCategory = getDifferentCategory();//Get Current Category

		if(diffCategory == null) {
			return getDefaultCategory();
		}
		return diffCategory;
	}
	
	@SuppressWarnings("unused")
	private String getPresentCategory() {
		if (isUserCreated()) {
			return String.format("%s/%s", getDefaultCategory(),
					getGroup().toUpperCase());
		}
		if (isInstance()) {
			return String.format("%s/%s/%s", getDefaultCategory(), 
									getGroup().toUpperCase(),getName());
		}
		return String.format("%s", getDefaultCategory());
	}

	@SuppressWarnings("unused")
	private String getSeperatedCategory() {
		if (isUserCreated()) {
			return String.format("%s/%s", "User Components",
					getGroup().toUpperCase());
		}
		if (isInstance()) {
			return String.format("%s/%s", "Board Components",
					getGroup().toUpperCase());
		}
		return String.format("%s", getDefaultCategory());
	}

	@SuppressWarnings("unused")
	private String getSeperatedCategoryExtended() {
		if (isUserCreated()) {
			return String.format("%s/%s", "User Components",
					getGroup().toUpperCase());
		}
		if (isInstance()) {
			boolean loaded = ModuleHelper.isLoaded(this);
			if (loaded) {
				return String.format("%s/%s", "Board Components",
						getGroup().toUpperCase());
			}
			else {
				String cname = getName();
				cname = cname.replaceAll("\\\\", "/");
				return String.format("%s/%s/%s", "Board Components",
						getGroup().toUpperCase(),cname);
			}
		}
		return String.format("%s", getDefaultCategory());
	}
	@SuppressWarnings("unused")
	private String getMinimumCategory() {
		if (isUserCreated()) {
			return String.format("%s", getGroup().toUpperCase());
		}
		if (isInstance()) {
			return String.format("%s", getGroup().toUpperCase());
		}
		return String.format("%s", getDefaultCategory());
	}
	@SuppressWarnings("unused")
	private String getMinimumCategoryExtended() {
		if (isUserCreated()) {
			return String.format("%s", getGroup().toUpperCase());
		} 
		if (isInstance()) {
			boolean loaded = ModuleHelper.isLoaded(this);
			if (loaded) {
				return String.format("%s", getGroup().toUpperCase());
			}
			else {
				String cname = getName();
				cname = cname.replaceAll("\\\\", "/");
				return String.format("%s/%s", getGroup().toUpperCase(),cname);
			}
		}
		return String.format("%s", getDefaultCategory());
	}
	@SuppressWarnings("unused")
	private String getMaximumCategory() {
		if (isUserCreated()) {
			return String.format("%s", getGroup().toUpperCase());
		}
		if (isInstance()) {
			String cname = getName();
			cname = cname.replaceAll("\\\\", "/");
			return String.format("%s/%s", getGroup().toUpperCase(),cname);
		}
		return String.format("%s", getDefaultCategory());
	}
	/**
	 * User-created instances go under "Libraries/" plus the upper-cased group. Auto-created
	 * instances go under "Board Configurations", followed by their name split on backslashes, with
	 * the last segment replaced by the component display name if there is one. For example, the
	 * name "a\b\c" with display name "Z" gives "Board Configurations/a/b/Z". The prototype falls
	 * back to the default category.
	 */
	private String getDifferentCategory() {
		if (isUserCreated()) {
			return String.format("Libraries/%s", getGroup().toUpperCase());
		}
		if (isAutoCreated()) {
			String cname = getName();
			String[] split = cname.split("\\\\");
			String cd = getComponentDisplay();
			if(null != cd) {
				split[split.length -1] = cd;
			}
			StringBuilder sb = new StringBuilder("Board Configurations");
			for (int i = 0; i < split.length; i++) {
				sb.append("/").append(split[i]);
			}
			return sb.toString();
		}
		return String.format("%s", getDefaultCategory());
	}
	public boolean isVisible() {
		// Prototypes are never visible, since they are neither user- nor auto-created; instances
		// defer to the two display flags, which are both true here unless a subclass overrides
		// them.
		if (isUserCreated()) {
			return displaysUserCreatedModule();
		}
		if (isAutoCreated()) {
			return displaysAutoCreatedModule();
		}
		return false;
	}
	/**
	 * Indicates if the UI must be visible for a user created module of this type of software protocol
	 *
	 * @return <code>true</code> if the UI is displayed
	 */
	@Override
	public boolean displaysUserCreatedModule() {
		return true;
	}
	/**
	 * Indicates if the UI must be visible for an automatically created module of this type of software protocol
	 *
	 * @return <code>true</code> if the UI is displayed
	 */
	@Override
	public boolean displaysAutoCreatedModule() {
		return true;
	}

	@Override
	public boolean isInstance() {
		return null != instancename;
	}

	@Override
	public boolean isPrototype() {
		return null == instancename;
	}

	@Override
	public boolean isUserCreated() {
		// For instances, the two checks are exclusive: a name beginning with the prototype's name,
		// e.g. "Foo1" for prototype "Foo", counts as user-created, and any other name counts as
		// auto-created.
		if (!isInstance()) {
			return false;
		}
		return getName().startsWith(getPrototype().getName());
	}

	@Override
	public boolean isAutoCreated() {
		// This is the exact complement of isUserCreated for instances; both return false for the
		// prototype.
		if (!isInstance()) {
			return false;
		}
		return !getName().startsWith(getPrototype().getName());
	}

	@Override
	public IFirmwareModule getPrototype() {
		// Searches the modules registered for this exact runtime class and keeps the first one
		// without an instance name, so a prototype may find itself. If no such module exists, it
		// throws instead of returning null.
		if (null == prototype) {
			Collection<? extends IFirmwareModule> modules =
					ServiceFactory.getModuleService().getModules(this.getClass());

			for (IFirmwareModule m : modules) {
				if (!m.isInstance()) {
					prototype = m;
					break;
				}
			}
			if (null == prototype) {
				throw new RuntimeException("Prototype not found for the module=" + this);
			}
		}
		return prototype;
	}

	/**
	 * Indicates if a prototype instance needs to be created at project load for this module
	 *
	 * @return <code>true</code> is a default instance must be created, <code>false</code> otherwise
	 */
	@Override
	public boolean needsDefaultInstance() {
		return true;
	}
	@Override
	public void setInstance(IDynamicModule prototype, String moduleName) {
		assert (null != prototype);
		assert (null != moduleName);
		// The new bean is derived from the prototype's bean and the chosen name; setting
		// instancename then switches every state check to the instance branch.
		FirmwareBean newbean = new FirmwareBean(prototype.getBean(), moduleName);
		this.instancename = moduleName;
		this.bean = newbean;
	}
	@Override
	public IFirmwareBean getBean() {
		// A prototype gets a bean built from itself on first request; instances already hold the
		// one set by setInstance.
		if (null == bean) {
			bean = new FirmwareBean(this);
		}
		return bean;
	}
}
