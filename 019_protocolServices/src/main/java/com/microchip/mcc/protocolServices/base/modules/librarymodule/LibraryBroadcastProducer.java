/*
 * Answers broadcast discovery and link requests for one library module, limited to the
 * discoverable modules that share that module's library. Discover collects their beans. Link
 * validates a prototype bean and creates a named instance from it, and unlink removes an instance
 * again through its prototype.
 */
package com.microchip.mcc.protocolServices.base.modules.librarymodule;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.protocolServices.base.protocols.broadcastprotocol.BroadcastProducer;
import com.microchip.mcc.protocolServices.data.beans.IProtocolBean;
import com.microchip.mcc.protocolServices.modules.IDiscoverableModule;
import com.microchip.mcc.protocolServices.modules.IDynamicModule;
import com.microchip.mcc.protocolServices.utils.DynamicModuleServices;
import com.microchip.mcc.protocolServices.utils.ModuleHelper;

import java.util.HashSet;
import java.util.Set;

public class LibraryBroadcastProducer extends BroadcastProducer {

	/**
	 * The library module whose library bounds every discover, link and unlink.
	 */
	private final IModule module;
	public LibraryBroadcastProducer(IModule module) {
		super();
		this.module = module;
	}
	
	@Override
	public Set<IProtocolBean> discover(IProtocolBean requestingBean) {
		Set<IProtocolBean> discovered = new HashSet<>();
		
		final Set<IDiscoverableModule> dynmodules = DynamicModuleServices.getDiscoverableModulesInSameLibraryAs(this.module);
		for (IDiscoverableModule m : dynmodules) {
			// A null requesting bean acts as a wildcard and returns the beans of all modules in
			// the library; otherwise only modules whose supports check accepts the bean are added,
			// and duplicates collapse in the set.
			boolean add = (null == requestingBean || m.supports(requestingBean));
			if (add) {
				discovered.add(m.getBean());
			}
		}
		return discovered;
	}

	@Override
	public IProtocolBean link(IProtocolBean requestingBean,
			IProtocolBean prototypeBean, String moduleName) {
		
		final IDynamicModule prototype = validateProrotype(requestingBean,prototypeBean,moduleName);
		// Any failed validation check yields null, so the caller gets no bean rather than an
		// exception.
		if (null == prototype) {
			return null;
		}
		IDynamicModule newmodule = DynamicModuleServices.createModule(prototype, moduleName);
		return newmodule.getBean();
	}
	@Override
	public boolean unlink(IProtocolBean concreteBean) {

		//Find the concrete module, must be an instance of a prototype and must belong to the same library
		if(null == concreteBean) {
			return false;
		}

		// The concrete module is found by the class and name recorded in the bean; a missing,
		// non-dynamic or out-of-library module is refused with false.
		IModule concrete  = ModuleHelper.getModuleWithName(concreteBean.getModuleClazz(),concreteBean.getModuleName());
		if (null == concrete) {
			return false;
		}
		
		if(!(concrete instanceof IDynamicModule)) {
			return false;
		}
		
		final IDynamicModule dconcrete = (IDynamicModule) concrete;
		final Set<IDiscoverableModule> dynmodules = DynamicModuleServices.getDiscoverableModulesInSameLibraryAs(this.module);
		
		if (!dynmodules.contains(dconcrete)) {
			return false;
		}
		
		// Removal goes through the instance's own prototype and name, and the service's result is
		// returned unchanged.
		final IDynamicModule prototype = dconcrete.getPrototype();
		final String moduleName = dconcrete.getName();
		return DynamicModuleServices.removeModule(prototype,moduleName);
	}
	private IDynamicModule validateProrotype(IProtocolBean requestingBean,IProtocolBean prototypeBean, String moduleName) {
		
		//ProtoTypeBean must not be null
		//requestingbean must not be null
		//modulename must not be null
		//prototype must exist
		//prototype must allow dynamic instance creation 
		//prototype must belong to the same library package
		//requesting must be able to be supported by prototype
		
		if (null == prototypeBean) {
			return null;
		}
		if (null == requestingBean) {
			return null;
		}
		if (null == moduleName) {
			return null;
		}
		// The prototype is taken from the bean's own module, so a bean not attached to any module
		// is rejected.
		final IModule pb  = prototypeBean.getModule();
		if (null == pb) {
			return null;
		}
		if (!(pb instanceof IDynamicModule)) {
			return null;
		}
		final IDynamicModule prototype = (IDynamicModule) pb;
		if (!(prototype.allowsDynamicModuleCreation())) {
			return null;
		}
		final Set<IDiscoverableModule> dynmodules = DynamicModuleServices.getDiscoverableModulesInSameLibraryAs(this.module);
		// Membership is rechecked against the library's current module set on every call rather
		// than cached.
		if (!dynmodules.contains(prototype) ) {
			return null;
		}
		if (!prototype.supports(requestingBean)) {
			return null;
		}
		return prototype;
	}

}
