/*
 * Collects every LCDDATAn register known to the token manager, orders the names by their numeric
 * suffix and hands them to KeyHelper to turn into key data.
 */
package com.microchip.mcc.mcu8.modules.lcd_digital.generate;

import com.microchip.mcc.core.tokenManager.PeripheralTokenManager;
import com.microchip.mcc.core.tokenManager.RegisterKey;
import com.microchip.mcc.mcu8.common.IKeyData;
import com.microchip.mcc.mcu8.common.IKeyDataGenerate;
import com.microchip.mcc.mcu8.common.KeyHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class GenLCDDataRegisters implements IKeyDataGenerate {

    private final PeripheralTokenManager tokenManager;
    
    /**
     * Built from the same token manager, it converts the sorted register names into key data.
     */
    private KeyHelper kh;

    public GenLCDDataRegisters(PeripheralTokenManager tokenManager) {
        this.tokenManager = tokenManager;
        kh = new KeyHelper(tokenManager);
    }

    private PeripheralTokenManager getTokenManager() {
        return tokenManager;
    }

    @Override
    public List<IKeyData> generate() {
    	List<IKeyData> lcdDataRegisterList = new ArrayList<>();
        // Full-match pattern: LCDDATA12 passes, while LCDDATA alone or LCDDATA1H does not.
        final String lcdDataRegExStr = "LCDDATA\\d+";
        List<String> registerList = new ArrayList<>();

        // The map's iteration order is not relied on, because the sort below fixes the order.
        Map<String, RegisterKey> lcdDataRegistersMap = getTokenManager().getRegisterKeyMap();

        for (Map.Entry<String, RegisterKey> entry : lcdDataRegistersMap.entrySet()) {
            String registerName = entry.getKey();
            if (registerName.matches(lcdDataRegExStr)) {
                registerList.add(registerName);
            }
        }
        
        // Comparing parsed numbers puts LCDDATA2 before LCDDATA10. A plain string sort would place
        // LCDDATA10 first, because '1' sorts before '2'.
        Collections.sort(registerList, (String o1, String o2) -> {
            String left = o1.replaceAll("LCDDATA", "");
            String right = o2.replaceAll("LCDDATA", "");
            int status = 0;
            try {
                if (Integer.parseInt(left) == Integer.parseInt(right)) {
                    status = 0;
                } else if (Integer.parseInt(left) > Integer.parseInt(right)) {
                    status = 1;
                } else {
                    status = -1;
                }
            } catch(Exception ex) {
            	
            }
            return status;  
        });
        lcdDataRegisterList = kh.getKeyDataRegisterList(registerList.toArray(new String[registerList.size()]));
         
        return lcdDataRegisterList;
    }

}
