/*
 * Holds a module's protocol data as string entries: protocol type, group, module name, module
 * class name and prototype module name. It finds the live IModule again from the name and class
 * through the module service. deserialize reads the type from a raw map object and wraps the bean
 * again as the matching subclass. Copies go through serialize and back. Equality compares type,
 * group, module identity and prototype name.
 */
package com.microchip.mcc.protocolServices.base.data.beans;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.protocolServices.data.beans.IProtocolBean;
import com.microchip.mcc.protocolServices.utils.MapData;

import java.util.Optional;
import java.util.Set;

public class ProtocolBean extends MapData implements IProtocolBean {

	private static final long serialVersionUID = 3756802419520941998L;

	public static IProtocolBean deserialize(final Object o) {
		assert null != o;

		// The object is wrapped as a plain bean only to read its type. The subclass constructors
		// then wrap this bean again.
		final ProtocolBean p = new ProtocolBean(o);
		assert null != p.getProtocolType();

		switch (p.getProtocolType()) {
		case "component":
			return new ComponentBean(p);
		case "firmware":
			return new FirmwareBean(p);
		case "peripheral":
			return new PeripheralBean(p);
		// An unknown type is returned as the generic bean instead of being rejected.
		default:
			return p;
		}

	}

	private IModule module;

	/**
	 * The type is set first, then every module-derived entry; subclass constructors may then
	 * overwrite entries such as group.
	 */
	protected ProtocolBean(final long uid, final String protocolType, final IModule module) {
		super(uid);

		this.setProtocolType(protocolType);
		this.setModule(module);
	}

	protected ProtocolBean(final long uid, final IProtocolBean that, final String moduleName) {
		// The prototype is copied first, so the new bean keeps its type, group, class and
		// prototype name. Only the module name changes, which makes isPrototype false whenever the
		// new name differs.
		super(uid, that.copy());

		this.setModuleName(moduleName);
	}

	private ProtocolBean(final Object obj) {
		super(serialVersionUID, obj);
	}

	protected ProtocolBean(final long uid) {
		super(uid);
	}
	protected ProtocolBean(final long uid, final Object obj) {
		super(uid, obj);
	}

	@Override
	public String getProtocolType() {
		final Optional<String> opt = getAsString("protocoltype");
		assert opt.isPresent();

		return opt.get();
	}
	private ProtocolBean setProtocolType(final String type) {
		put("protocoltype", type);

		return this;
	}

	protected ProtocolBean setGroup(@SuppressWarnings("hiding") final String group) {
		put("group", group);

		return this;
	}
	@Override
	public String getGroup() {
		final Optional<String> opt = getAsString("group");
		assert opt.isPresent();

		return opt.get();
	}
	@Override
	public String getModuleName() {
		final Optional<String> opt = getAsString("modulename");
		assert opt.isPresent();

		return opt.get();
	}
	private ProtocolBean setModuleName(final String modulename) {
		put("modulename", modulename);

		return this;
	}

	@Override
	public String getModuleClazz() {
		final Optional<String> opt = getAsString("moduleclazz");
		assert opt.isPresent();

		return opt.get();
	}
	protected ProtocolBean setModuleClazz(final String moduleclazz) {
		put("moduleclazz", moduleclazz);

		return this;
	}

	private ProtocolBean setModule(final IModule module) {
		// Each setter returns this for chaining. The module's own name is also written as the
		// prototype name, so a bean built from a module counts as its own prototype.
		setGroup(module.getGroup()).
		setModuleName(module.getName()).
		setModuleClazz(module.getClass().getCanonicalName()).
		setModulePrototype(module.getName());

		return this;
	}
	@Override
	public IModule getModule() {
		// With no stored module, the module is looked up by the stored name and class on each
		// call.
		if (null == module) {
			final String modulename = getModuleName();
			final String moduleclazz = getModuleClazz();

			if (null == modulename) {
				return null;
			}
			if (null == moduleclazz) {
				return null;
			}

			return findModule(modulename, moduleclazz);
		}

		return module;
	}

	protected void setModulePrototype(final String modulename) {
		put("moduleprototype", modulename);
	}
	@Override
	public String getModulePrototypeName() {
		final Optional<String> opt = getAsString("moduleprototype");
		return opt.isPresent() ? opt.get() : null;
	}

	@Override
	public IModule getModulePrototype() {
		final String moduleproto = getModulePrototypeName();
		final String moduleclazz = getModuleClazz();

		if (null == moduleproto) {
			return null;
		}
		if (null == moduleclazz) {
			return null;
		}

		// Looks up the prototype under the same class name as this bean's module.
		return findModule(moduleproto, moduleclazz);
	}

	@Override
	public boolean isPrototype() {
		assert null != getModulePrototypeName();
		assert null != getModuleName();
		// True only when the module name equals the prototype name: "adc" built from module "adc"
		// gives true, its copy "adc2" gives false.
		return getModulePrototypeName().equals(getModuleName());
	}

	protected IModule findModule(final String modulename, final String moduleclazz) {
		// Scans every registered module. A match needs both the name and the canonical class name;
		// null is returned when none matches.
		final Set<IModule> modules = ServiceFactory.getModuleService().getAllModules();

		for (final IModule mod : modules) {
			if (mod.getName().equals(modulename) && mod.getClass().getCanonicalName().equals(moduleclazz)) {
				return mod;
			}
		}

		return null;
	}

	@Override
	public IProtocolBean copy() {
		// The bean is rebuilt from its serialized form as a plain ProtocolBean; subclass copy
		// methods wrap it again.
		return new ProtocolBean(this.serialize());
	}


	@Override
	public boolean equals(final Object that) {
		if (null == that) {
			return false;
		}

		if (!(that instanceof IProtocolBean)) {
			return false;
		}

		final IProtocolBean pthat = (IProtocolBean)that;
		return equals(pthat);
	}

	@Override
	public boolean equals(final IProtocolBean that) {
		if (null == that) {
			return false;
		}

		// The checks stop at the first mismatch, in this order: type, group, module, prototype.
		return equalsProtocolType(that) && equalsGroup(that) && equalsModule(that) && equalsPrototype(that);
	}

	@Override
	public boolean equalsProtocolType(final IProtocolBean that) {
		if (null == that) {
			return false;
		}

		assert null != this.getProtocolType();
		return this.getProtocolType().equals(that.getProtocolType());
	}

	@Override
	public boolean equalsGroup(final IProtocolBean that) {
		if (null == that) {
			return false;
		}

		assert null != this.getGroup();
		return this.getGroup().equals(that.getGroup());
	}

	@Override
	public boolean equalsModule(final IProtocolBean that) {
		if (null == that) {
			return false;
		}

		assert null != this.getModuleClazz();
		assert null != this.getModuleName();
		return this.getModuleClazz().equals(that.getModuleClazz()) && this.getModuleName().equals(that.getModuleName());
	}

	@Override
	public boolean equalsPrototype(final IProtocolBean that) {
		if (null == that) {
			return false;
		}

		final String myProto = getModulePrototypeName();
		final String otProto = that.getModulePrototypeName();

		if (null != myProto) {
			if (null == otProto) {
				return false;
			}
			return myProto.equals(otProto);
		}
		// Two missing prototype names count as equal; a name that is present on only one side
		// makes them differ.
		return null == otProto;
	}
	@Override
	public int hashCode() {
		return super.hashCode();
	}
}
