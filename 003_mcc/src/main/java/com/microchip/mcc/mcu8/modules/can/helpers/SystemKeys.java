/*
 * Static lookups of register setting values in the current project: oscillator register settings
 * go through the system manager controller's oscillator key helper, and configuration settings go
 * through a KeyHelper built on its token manager. Each getter returns an empty string when the
 * controller is not the mcu8 SystemManagerController or has no token manager.
 */
package com.microchip.mcc.mcu8.modules.can.helpers;

import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.systemManager.SystemManagerController;

public class SystemKeys
{
	public static String getSCS()
	{
		// Arguments are the register alias, then the setting alias.
		return getOscSettingKeyValue("OSCCON", "SCS");
	}

	public static String getPLLEN()
	{
		return getOscSettingKeyValue("OSCTUNE", "PLLEN");
	}

	public static String getNOSC()
	{
		return getOscSettingKeyValue("OSCCON1", "NOSC");
	}

	public static String getFOSC()
	{
		return getSystemSettingKeyValue("CONFIG1H", "FOSC");
	}

	public static String getPLLCFG()
	{
		return getSystemSettingKeyValue("CONFIG1H", "PLLCFG");
	}

	private static String getOscSettingKeyValue(String regAlias, String setAlias)
	{
		KeyHelper oscKeyHelper = getOscKeyHelper();
		if (oscKeyHelper == null)
			return "";

		return oscKeyHelper.sKeyValueFromTs(regAlias, setAlias);
	}

	private static KeyHelper getOscKeyHelper()
	{
		KeyHelper kh = null;

		ASystemManagerController oscController =
			(ASystemManagerController)ServiceFactory.getProjectService().getProject().getSystemManagerController().get();

		// instanceof is also false for null, which gives a null helper.
		if (!(oscController instanceof SystemManagerController))
			return kh;

		SystemManagerController mcu8OscController = (SystemManagerController)oscController;
		KeyHelper oscKh = mcu8OscController.getOscKeyHelper();
		// A helper without a token manager is treated as absent.
		if (oscKh == null || (oscKh.getTokenManager() == null))
			return kh;

		kh = oscKh;

		return kh;
	}

	private static String getSystemSettingKeyValue(String regAlias, String setAlias)
	{
		KeyHelper systemKeyHelper = getSystemKeyHelper();
		if (systemKeyHelper == null)
			return "";

		return systemKeyHelper.sKeyValueFromTs(regAlias, setAlias);
	}

	private static KeyHelper getSystemKeyHelper()
	{
		KeyHelper kh = null;

		ASystemManagerController systemController =
			(ASystemManagerController)ServiceFactory.getProjectService().getProject().getSystemManagerController().get();

		if (!(systemController instanceof SystemManagerController))
			return kh;

		SystemManagerController mcu8SystemController = (SystemManagerController)systemController;
		if (null == mcu8SystemController.getTokenManager())
			return kh;

		// A new KeyHelper is made on every call, while the oscillator helper is reused from the
		// controller.
		kh = new KeyHelper(mcu8SystemController.getTokenManager());

		return kh;
	}
}
