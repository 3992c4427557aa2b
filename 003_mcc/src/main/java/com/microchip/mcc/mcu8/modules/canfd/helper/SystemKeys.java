/*
 * Reads oscillator settings, here PLLEN in OSCEN, from the project's system manager through its
 * oscillator KeyHelper. getOscKeyHelper returns null unless the controller is the mcu8
 * SystemManagerController and its oscillator helper has a token manager. In that case the public
 * methods fall back to "" or Optional.empty().
 */
package com.microchip.mcc.mcu8.modules.canfd.helper;

import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.systemManager.SystemManagerController;

import java.util.Optional;

public class SystemKeys {

    public static String getPLLEN() {
        return getOscSettingKeyValue("OSCEN", "PLLEN");
    }

    public static Optional<ITokenKey> getPLLENKey() {
        // Empty until the system manager's oscillator helper is loaded.
        KeyHelper kh = getOscKeyHelper();
        if (kh == null) {
            return Optional.empty();
        }
        return Optional.of(kh.getTokenManager().getSettingKeyForAlias("OSCEN", "PLLEN", false));
    }

    private static String getOscSettingKeyValue(String regAlias, String setAlias) {
        KeyHelper kh = getOscKeyHelper();
        if (kh == null) {
            return "";
        }
        return kh.sKeyValueFromTs(regAlias, setAlias);
    }

    private static KeyHelper getOscKeyHelper() {
        KeyHelper oscKh = null;
        ASystemManagerController sysController = (ASystemManagerController) ServiceFactory.getProjectService().
                getProject().getSystemManagerController().get();
        // A null controller also fails instanceof, so it leads to the null result.
        if (sysController instanceof SystemManagerController) {
            SystemManagerController mcu8SysController = (SystemManagerController)sysController;
            KeyHelper oscKeyHelper = mcu8SysController.getOscKeyHelper();
            // The helper counts only when its token manager exists, because the lookups above go
            // through it.
            if (oscKeyHelper != null && oscKeyHelper.getTokenManager() != null) {
                //means system controller is loaded ready to get the data
                oscKh = oscKeyHelper;
            }
        }
        return oscKh;
    }


}
