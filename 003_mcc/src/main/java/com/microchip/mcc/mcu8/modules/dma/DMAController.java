/*
 * Controller for one DMA instance that sets up its token keys and turns its settings into a
 * template model for code generation. createCustomKeys must run first: it caches keyHelper, fills
 * default ISR names and a default channel select, and getGeneratableItems and the hex helpers
 * later read through keyHelper. getGeneratableItems builds one DMAGenerator, fills it with
 * interrupt, register and device data read from this module and from the interrupt and pin
 * managers, and returns the files it yields. getIncludeFiles and getInitializers name the header
 * and init function for the same instance.
 */
package com.microchip.mcc.mcu8.modules.dma;

import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.Interrupt;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.interruptManager.AInterruptManagerController;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.pinManager.APinManagerController;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.PeripheralTokenManager;
import com.microchip.mcc.mcu8.common.KeyHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@MCCHelpMap(helpFilePath="helpset.hs", helpTopicMapId="mcu8_DMA_controls")
public class DMAController extends DefaultModuleController {

    //##############################################################################
    private ASystemManagerController systemManager;
    private IPinService pinManager;
    /**
     * Reads this module's tokens. It is null until createCustomKeys runs, and getGeneratableItems
     * and getHexByteForKey both dereference it.
     */
    private KeyHelper keyHelper;
    //##############################################################################

    //##############################################################################
    protected ITokenKey dmaSelectKey;
    //##############################################################################

    //##############################################################################
    @Override
    protected void createCustomKeys() {
        // Caches the services here because this is the controller's setup hook, before any
        // generation call needs them.
        systemManager = (ASystemManagerController) ServiceFactory.getProjectService().getProject().
                getSystemManagerController().get();
        pinManager = (IPinService) ServiceFactory.getPinManagerService().get();
        // Wraps this module's own token manager; interrupt-manager values are read through a
        // separate helper built in getGeneratableItems.
        keyHelper = new KeyHelper(getTokenManager());

        // Each of the four blocks gives a default ISR function name only when the device defines
        // that interrupt's ISR key, so a device without one gets no entry. For instance "2" this
        // one yields "DMA2_DMASCNT_ISR".
        if (tokenKeys.getCustomKeyForName(tokenKeys.getISRFunctionKeyName("DMASCNTI"))!=null) {
            StringBuilder isrFuncName = new StringBuilder();
            isrFuncName.append("DMA").append(instance);
            isrFuncName.append("_DMASCNT_ISR");
            tokenKeys.addCustomDefaultOptionKey(tokenKeys.
                    getISRFunctionKeyName("DMASCNTI"),isrFuncName.toString());
        }
        // Same pattern for the destination-count interrupt, e.g. "DMA2_DMADCNT_ISR".
        if (tokenKeys.getCustomKeyForName(tokenKeys.getISRFunctionKeyName("DMADCNTI"))!=null) {
            StringBuilder isrFuncName = new StringBuilder();
            isrFuncName.append("DMA").append(instance);
            isrFuncName.append("_DMADCNT_ISR");
            tokenKeys.addCustomDefaultOptionKey(tokenKeys.
                    getISRFunctionKeyName("DMADCNTI"), isrFuncName.toString());
        }
        // Same pattern for the abort interrupt, e.g. "DMA2_DMAA_ISR".
        if (tokenKeys.getCustomKeyForName(tokenKeys.getISRFunctionKeyName("DMAAI"))!=null) {
            StringBuilder isrFuncName = new StringBuilder();
            isrFuncName.append("DMA").append(instance);
            isrFuncName.append("_DMAA_ISR");
            tokenKeys.addCustomDefaultOptionKey(tokenKeys.
                    getISRFunctionKeyName("DMAAI"),isrFuncName.toString());
        }
        // Same pattern for the overrun interrupt, e.g. "DMA2_DMAOR_ISR".
        if (tokenKeys.getCustomKeyForName(tokenKeys.getISRFunctionKeyName("DMAORI"))!=null) {
            StringBuilder isrFuncName = new StringBuilder();
            isrFuncName.append("DMA").append(instance);
            isrFuncName.append("_DMAOR_ISR");
            tokenKeys.addCustomDefaultOptionKey(tokenKeys.
                    getISRFunctionKeyName("DMAORI"),isrFuncName.toString());
        }

        // The channel select default is only set when the device has this setting.
        dmaSelectKey = tokenKeys.getSettingKeyForAlias(KeyConstants.SET_DMASELECT);
        // String.matches needs the whole string to match, so only a positive decimal with no
        // leading zero passes; "0", "" or a non-numeric instance leave the default as it was.
        if (     null != dmaSelectKey && instance.matches("^[1-9][0-9]*") ) {
            // Maps the 1-based instance to a 0-based select value: instance "1" gives "0",
            // instance "10" gives "9".
            tokenKeys.overrideDefault(dmaSelectKey, String.valueOf(Integer.parseInt(instance) - 1) );
        }

    }
    //##############################################################################

    //##############################################################################
    @Override
    public Map<String, Integer> getIncludeFiles() {
        Map<String, Integer> includeFiles = new HashMap(); 
        // Produces "dma<instance>.h", e.g. "dma1.h", with weight 500 alongside other modules'
        // includes.
        includeFiles.put((new StringBuilder("dma")).append(this.getInstance()).append(".h").toString(), 500);
        return includeFiles;
    }
    //##############################################################################

    //##############################################################################
    @Override
    public Map<String, Integer> getInitializers() {
        Map<String, Integer> initializers = new HashMap(); 
        // Produces "DMA<instance>_Initialize", e.g. "DMA1_Initialize", with the same weight 500.
        initializers.put((new StringBuilder("DMA")).append(this.getInstance()).append("_Initialize").toString(), 500);
        return initializers; 
    }
    //##############################################################################

    //##############################################################################
    public java.util.Collection<IGeneratable> getGeneratableItems() {

        List<IGeneratable> listGeneratables = new ArrayList<>();
        DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().
            getProject().getDevice().get();

        // Global interrupt settings (multi-vector enable, IVT base address) belong to the
        // interrupt manager, so they are read through a helper over its token manager rather than
        // this module's.
        KeyHelper interruptKeyHelper = new KeyHelper((PeripheralTokenManager)
                (((AInterruptManagerController) ServiceFactory.getProjectService().getProject().
                getInterruptManagerController().get())).getTokenManager());
        // The priority lock register is looked up in the pin manager's tokens, not in this
        // module's.
        PeripheralTokenManager pinTokenManager = 
                ((APinManagerController) ServiceFactory.getProjectService().getProject().
                getPinManagerController().get()).getTokenManager();
        //##############################################################################
        DMAGenerator generatable = new DMAGenerator();
        // setModule must come before addMetaData, which reads the module name, and before
        // getItems, which reads its type, version and instance.
        generatable.setModule(this.getModule());
        generatable.addMetaData();
        // Items added after addMetaData replace any metadata entry with the same key.
        generatable.addItem("channelNumber", this.getInstance());
        //##############################################################################

        //##############################################################################
        boolean isVectoredInterrupt = false;
        // Only device names containing one of these fragments consult the multi-vector setting;
        // for every other device the flag stays false.
        if  ( (device.getName().contains("K42") || device.getName().contains("K83") 
             ||device.getName().contains("Q43") || device.getName().contains("Q83")
             ||device.getName().contains("Q84")
             ||device.getName().contains("Q40") || device.getName().contains("Q41"))   )
        {
            // The comparison ignores case, so "Enabled" also counts; any other value, including
            // empty, gives false.
            isVectoredInterrupt = "enabled".equalsIgnoreCase(
                interruptKeyHelper.getStringValueForKey("CUST", 
                KeyConstants.MULTI_VECTOR_ENABLE));
        }
        generatable.addItem("isVectoredInterrupt", isVectoredInterrupt);
        //##############################################################################

        //##############################################################################
        Interrupt interrupt = keyHelper.getInterruptRegister(KeyConstants.INT_DMASCNTI);
        generatable.addItem("isHighPrioritySCNTI", 
            keyHelper.isInterruptHighPriority(KeyConstants.INT_DMASCNTI));
        generatable.addItem("flagSCNTI",  interrupt.getFlag());
        generatable.addItem("enableSCNTI", interrupt.getEnable());


        interrupt = keyHelper.getInterruptRegister(KeyConstants.INT_DMADCNTI);
        generatable.addItem("isHighPriorityDCNTI",
            keyHelper.isInterruptHighPriority(KeyConstants.INT_DMADCNTI));
        generatable.addItem("flagDCNTI",  interrupt.getFlag());
        generatable.addItem("enableDCNTI", interrupt.getEnable());

        interrupt = keyHelper.getInterruptRegister(KeyConstants.INT_DMAAI);
        generatable.addItem("isHighPriorityAI",
            keyHelper.isInterruptHighPriority(KeyConstants.INT_DMAAI));
        generatable.addItem("flagAI",  interrupt.getFlag());
        generatable.addItem("enableAI", interrupt.getEnable());

        interrupt = keyHelper.getInterruptRegister(KeyConstants.INT_DMAORI);
        generatable.addItem("isHighPriorityORI",
            keyHelper.isInterruptHighPriority(KeyConstants.INT_DMAORI));
        generatable.addItem("flagORI",  interrupt.getFlag());
        generatable.addItem("enableORI", interrupt.getEnable());

        //##############################################################################

        //##############################################################################
        String useIntr = keyHelper.getStringValueForKey("INTR", KeyConstants.INT_DMASCNTI);
        // Each use flag is true only when that interrupt's "INTR" value equals "enabled", ignoring
        // case.
        generatable.addItem( "useInterruptSCNTI", "enabled".equalsIgnoreCase(useIntr) );
        useIntr = keyHelper.getStringValueForKey("INTR", KeyConstants.INT_DMADCNTI);
        generatable.addItem( "useInterruptDCNTI", "enabled".equalsIgnoreCase(useIntr) );
        useIntr = keyHelper.getStringValueForKey("INTR", KeyConstants.INT_DMAAI);
        generatable.addItem( "useInterruptAI", "enabled".equalsIgnoreCase(useIntr) );
        useIntr = keyHelper.getStringValueForKey("INTR", KeyConstants.INT_DMAORI);
        generatable.addItem( "useInterruptORI", "enabled".equalsIgnoreCase(useIntr) );

        //##############################################################################
        ITokenKey lockReg = pinTokenManager.getRegisterKeyForAlias(KeyConstants.REG_PRLOCK);
        // An empty name is passed when the device has no lock register, so the template gets a
        // string either way.
        generatable.addItem("priorityLockRegister", (lockReg!=null?lockReg.getName() : "") );
        generatable.addItem("interruptControlRegister0", getINTCONName());
        // Builds the GIE bit reference from the chosen register, e.g. "INTCON0bits.GIE".
        generatable.addItem("globalInterruptEnableBit", getINTCONName()+"bits.GIE");
        //##############################################################################

        //##############################################################################
        generatable.addItem("dmaSelectRegUser", concatHexBytes("REG", 
            new String[]{KeyConstants.REG_DMASELECT}));
        // On devices whose names lack every listed fragment, multi-byte values go out as one hex
        // number, e.g. upper 0x01, high 0x20, low 0xFF become "0x0120FF". On listed devices each
        // byte is a separate item ("...UpperByte", "...HighByte", "...LowByte"), so the template
        // has to read the key set that matches the device.
        if ( !device.getName().contains("Q43") && !device.getName().contains("Q83")
            && !device.getName().contains("Q84")
            && !device.getName().contains("Q40")  &&  !device.getName().contains("Q41")
           )
            generatable.addItem("sourceAddress", concatHexBytes("REG", 
                new String[]{KeyConstants.REG_DMASSAU, KeyConstants.REG_DMASSAH, KeyConstants.REG_DMASSAL}));
        else {
            generatable.addItem("sourceAddressUpperByte", concatHexBytes("REG", 
                new String[]{KeyConstants.REG_DMASSAU}));
            generatable.addItem("sourceAddressHighByte", concatHexBytes("REG", 
                new String[]{KeyConstants.REG_DMASSAH}));
            generatable.addItem("sourceAddressLowByte", concatHexBytes("REG", 
                new String[]{KeyConstants.REG_DMASSAL}));
        }
        // Single-register values always use one hex byte, e.g. "0x80".
        generatable.addItem("control0Register", concatHexBytes("REG", 
            new String[]{KeyConstants.REG_DMACON0}));

        // Same device split for the two-byte destination address.
        if ( !device.getName().contains("Q43") && !device.getName().contains("Q83")
            && !device.getName().contains("Q84")
            && !device.getName().contains("Q40")  &&  !device.getName().contains("Q41")
           )
            generatable.addItem("destinationAddress", concatHexBytes("REG", 
                new String[]{KeyConstants.REG_DMADSAH, KeyConstants.REG_DMADSAL}));
        else {
            generatable.addItem("destinationAddressHighByte", concatHexBytes("REG", 
                new String[]{KeyConstants.REG_DMADSAH}) );
            generatable.addItem("destinationAddressLowByte", concatHexBytes("REG", 
                new String[]{KeyConstants.REG_DMADSAL}) );
        }
        generatable.addItem("control1Register", concatHexBytes("REG", 
            new String[]{KeyConstants.REG_DMACON1}));
        // Same device split for the two-byte source size.
        if ( !device.getName().contains("Q43") && !device.getName().contains("Q83")
            && !device.getName().contains("Q84")
            && !device.getName().contains("Q40")  &&  !device.getName().contains("Q41")
           )
            generatable.addItem("sourceSize", concatHexBytes("REG", 
                new String[]{KeyConstants.REG_DMASSZH, KeyConstants.REG_DMASSZL}));
        else {
            generatable.addItem("sourceSizeHighByte", concatHexBytes("REG", 
                new String[]{KeyConstants.REG_DMASSZH}) );
            generatable.addItem("sourceSizeLowByte", concatHexBytes("REG", 
                new String[]{KeyConstants.REG_DMASSZL}) );							
        }

        // Same device split for the two-byte destination size.
        if ( !device.getName().contains("Q43") && !device.getName().contains("Q83")
            && !device.getName().contains("Q84")
            && !device.getName().contains("Q40")  &&  !device.getName().contains("Q41")
           )
            generatable.addItem("destinationSize", concatHexBytes("REG", 
                new String[]{KeyConstants.REG_DMADSZH, KeyConstants.REG_DMADSZL}));
        else {
            generatable.addItem("destinationSizeHighByte", concatHexBytes("REG", 
                new String[]{KeyConstants.REG_DMADSZH}) );
            generatable.addItem("destinationSizeLowByte", concatHexBytes("REG", 
                new String[]{KeyConstants.REG_DMADSZL}) );							
        }
        // Trigger and abort sources are single registers and are not split by device.
        generatable.addItem("triggerSource", concatHexBytes("REG", 
            new String[]{KeyConstants.REG_DMASIRQ}));
        generatable.addItem("abortSource", concatHexBytes("REG",
            new String[]{ KeyConstants.REG_DMAAIRQ}) );

        //##############################################################################
        generatable.addItem("fileName", "dma".concat(instance) );

        //##############################################################################
        String baseAddress = interruptKeyHelper.getStringValueForKey("CUST", 
            KeyConstants.BASE_ADDRESS);
        // IVTBaseAddress is added only when the interrupt manager has a non-empty base address, so
        // the template must handle its absence.
        if( false == baseAddress.isEmpty() ) {
            generatable.addItem("IVTBaseAddress", baseAddress );
        }
        generatable.addItem("interruptIRQName", "DMA" + instance );
        //##############################################################################

        //##############################################################################
        listGeneratables.addAll(generatable.getItems());
        //##############################################################################

        return listGeneratables;
    }
    //##############################################################################


    //##############################################################################
    private String getINTCONName() {

        // INTCON0 is the default; it is replaced only when the device's interrupt module defines a
        // register named exactly INTCON.
        String intconName = "INTCON0"; 
        DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().
                getProject().getDevice().get();

        // Devices that have a plain INTCON register use it instead of INTCON0
        if(device.getManager("Interrupt Manager").getModule("INT").getRegisterByName("INTCON") != null) {
            intconName = "INTCON"; 
        }
        return intconName;
    }
    //##############################################################################

    //##############################################################################
    private String concatHexBytes(final String keyType, final String [] keyAliases) {
        // The "0x" prefix is always written, so if every key is empty the result is just "0x".
        StringBuilder sb = new StringBuilder();
        sb.append("0x");
        // Bytes are appended in array order, so callers list the most significant register first.
        for (String eachKey : keyAliases) {
            sb.append(getHexByteForKey(keyType, eachKey));
        }
        return sb.toString();
    }
    //##############################################################################

    //##############################################################################
    private String getHexByteForKey(final String keyType, final String KeyAlias){
        String retVal = "";
        // An empty value contributes nothing, which shortens the concatenated hex number instead
        // of inserting zeros.
        String keyval = keyHelper.getStringValueForKey(keyType, KeyAlias);
        if ( !"".equals(keyval) ) {
            StringBuilder sb = new StringBuilder();
            // The stored value is decimal text; a non-numeric value makes Integer.parseInt throw
            // NumberFormatException out of this call.
            sb.append(Integer.toHexString(Integer.parseInt(keyval)));
            // Pads one hex digit to two and uppercases: "5" gives "05", "171" gives "AB". Values
            // above 255 produce more than two digits.
            if(sb.length()<2) sb.insert(0, '0');
            retVal = sb.toString().toUpperCase();
        }
        return retVal;
    }
    //##############################################################################
}
