/*
 * Registers a hidden CAN FD peripheral module and publishes its hardware description. The
 * constructor loads a JSON support map chosen by device name, copies each macro's supported
 * versions into the inherited supportedMap, and creates a publisher on the controller. On init, a
 * supported instance gets the matching hardware data filled in with its name and serialized, and
 * non-empty results are published under the MODULE_INFO topic.
 */
package com.microchip.mcc.mcu8.modules.canfd;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.DeviceSupport;
import com.microchip.mcc.softwareabstraction.softwareabstractionframework.helpers.ModuleParameters;
import com.microchip.mcc.softwareabstraction.softwareabstractionframework.modulecontract.HwModuleJSONData;
import com.microchip.mcc.softwareabstraction.softwareabstractionframework.modulecontract.ModuleMacrosJson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.stream.Collectors;

@MCCIconPath(resourcePath = "assets/canfd.png")
public class CANFD extends PeripheralModule
{

	private final BasePublisher publisher;
	/**
	 * Pretty printing makes the published JSON indented.
	 */
	private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
	/**
	 * Keyed by macro name; a repeated name in the JSON keeps the later entry.
	 */
	private final HashMap<String, ModuleMacrosJson> supportedFeaturesMap = new HashMap<>();

	public CANFD()
	{
		// The support map must be filled before setSupportedVersions reads it, and controllerClass
		// is assigned before getController() is handed to the publisher.
		group = "CAN";
		updateSupportedFeaturesMap();
		setSupportedVersions();
		controllerClass = CANFDController.class;
		viewerClass = null;
		publisher = new BasePublisher(getController());
	}

	@Override
	public final IModuleController getController()
	{
		return super.getController();
	}

	@Override
	public void init(final DeviceDescription parent, final PeripheralModuleDescription instance)
	{
		super.init(parent, instance);
		// Nothing is published when supports rejects the device or instance.
		if (supports(parent, instance))
		{
			ModuleParameters moduleParameters = new ModuleParameters(instance.getType(), instance.getVersion(), instance.getName());
			String jsonString = getModuleInfo(moduleParameters);
			publish(jsonString);
		}
	}

	@Override
	public int getSupportLevel()
	{
		final DeviceDescription device = (DeviceDescription)ServiceFactory.getProjectService().getProject().getDevice().get();
		return DeviceSupport.getSupportLevel(device.getName(), getName());
	}

	@Override
	public boolean isVisible()
	{
		return false;
	}

	private void updateSupportedFeaturesMap()
	{
		// Lowercased so that a device name containing "Q83" in any case selects the Q83 map.
		String deviceName = ((DeviceDescription)ServiceFactory.getProjectService().getProject().getDevice().get()).getName().toLowerCase();
		String dataStr;
		if (deviceName.contains("q83"))
			dataStr = getFileData("com/microchip/mcc/mcu8/modules/canfd/publish/moduleSupportMapQ83.json");
		else
			dataStr = getFileData("com/microchip/mcc/mcu8/modules/canfd/publish/moduleSupportMap.json");

		// A read failure yields "", which leaves the map empty, so no versions are registered and
		// getModuleInfo returns "" for every instance.
		if (!dataStr.isEmpty())
		{
			ModuleMacrosJson[] moduleMacroJsons = gson.fromJson(dataStr, ModuleMacrosJson[].class);
			for (ModuleMacrosJson moduleMacrosJson : moduleMacroJsons)
			{
				ModuleMacrosJson moduleMacrosJsonObject = new ModuleMacrosJson(
					moduleMacrosJson.getMacroName(),
					moduleMacrosJson.getSupportedVersions(),
					moduleMacrosJson.getHwModuleJsonData());
				supportedFeaturesMap.put(moduleMacrosJson.getMacroName(), moduleMacrosJsonObject);
			}
		}
	}

	private String getFileData(String filePath)
	{
		try (InputStream inputStream = getClass().getClassLoader().getResourceAsStream(filePath);
			 BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream)))
		{
			// Lines are joined with the platform separator, so the trailing line break is dropped.
			return reader.lines().collect(Collectors.joining(System.lineSeparator()));
		}
		catch (IOException e)
		{
			BaseLoggingService.Log.LogException(this, "Could not read input file " + filePath, e);
			return "";
		}
	}

	private void setSupportedVersions()
	{
		supportedFeaturesMap.keySet().forEach(macroName ->
			supportedMap.put(macroName, supportedFeaturesMap
				.get(macroName)
				.getSupportedVersions()
				.stream()
				.collect(Collectors.toList()))
		);
	}

	private String getModuleInfo(ModuleParameters moduleParameters)
	{
		String macroName = moduleParameters.getMacroName();
		String version = moduleParameters.getVersion();
		String moduleName = moduleParameters.getModuleName();
		// Both the macro and the exact version must be listed; otherwise "" is returned, which
		// publish skips.
		if (supportedFeaturesMap.containsKey(macroName))
		{
			if (supportedFeaturesMap.get(macroName).getSupportedVersions().contains(version))
			{
				HwModuleJSONData hwModuleInterfaceJsonData = supportedFeaturesMap.get(macroName).getHwModuleJsonData();
				// These setters change the object held in the map, so a later init of another
				// instance overwrites these fields.
				hwModuleInterfaceJsonData.setModuleName(moduleName);
				// Removes every "CAN" in the name, so "CAN1" gives instance "1".
				hwModuleInterfaceJsonData.setInstance(moduleName.replace("CAN", ""));
				hwModuleInterfaceJsonData.setModuleLibrary("PIC10 / PIC12 / PIC16 / PIC18 MCUs ");
				return gson.toJson(hwModuleInterfaceJsonData);
			}
		}
		return "";
	}

	private void publish(String jsonString)
	{
		// A null publisher or empty JSON sends nothing.
		if (null != publisher && !jsonString.isEmpty())
			publisher.publish(new ABasePublisherData<String>("MODULE_INFO")
			{
				// Returns the same JSON whatever topic is asked for.
				@Override
				public String getData(final String topic)
				{
					return jsonString;
				}
			});
	}
}
