/*
 * Produces the MLA USB device stack sources for the project's device. getItems picks the shared
 * header and C templates plus one family-specific HAL header, and all of them use a single
 * MLAUSBModelAdaptor that fills the "usb" model map. The adaptor adds the controller's priority,
 * each loaded class module's generation map, the VBUS pin's tris, and buffer addresses computed
 * from the USB peripheral's properties on parts with dual-port USB RAM. The device is read from
 * the project service while the generator is constructed, so construction throws
 * IllegalStateException when no device is selected.
 */
package com.microchip.mcc.modules.mcu16.MLAUSBDevice;

import com.microchip.mcc.USBDEVICELite.USBDeviceClassController;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.Pin;
import com.microchip.mcc.core.device.PinAlias;
import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.generation.TokenStoreModelAdaptor;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.service.ServiceFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MLAUSBDeviceGenerator extends BaseGenerator {

	private MLAUSBDeviceController controller;
	
	public MLAUSBDeviceGenerator(MLAUSBDeviceController controller) {
		this.controller = controller;
	}	

	/**
	 * Instance initialiser runs before the constructor body, so a missing device fails
	 * construction itself.
	 */
	private final DeviceDescription device = ServiceFactory.getProjectService().getProject().getDevice()
			.orElseThrow(() -> new IllegalStateException("DeviceDescription not found."));;
   
	@Override
	public Collection<IGeneratable> getItems() {
		List<IGeneratable> listOfFilesToGenerate = new ArrayList<>();
		// One adaptor serves every file, so all templates see the same "usb" model.
		MLAUSBModelAdaptor adaptor = new MLAUSBModelAdaptor();
		
		listOfFilesToGenerate.add(new BaseGenerationFile(this, "usb.h.ftl", "/usb", "usb.h", adaptor));
		listOfFilesToGenerate.add(new BaseGenerationFile(this, "usb_ch9.h.ftl", "/usb", "usb_ch9.h", adaptor));
		listOfFilesToGenerate.add(new BaseGenerationFile(this, "usb_common.h.ftl", "/usb", "usb_common.h", adaptor));
		listOfFilesToGenerate.add(new BaseGenerationFile(this, "usb_device_config.h.ftl", "/usb", "usb_device_config.h", adaptor));
		listOfFilesToGenerate.add(new BaseGenerationFile(this, "usb_device.h.ftl", "/usb", "usb_device.h", adaptor));
		listOfFilesToGenerate.add(new BaseGenerationFile(this, "usb_device_local.h.ftl", "/usb", "usb_device_local.h", adaptor));
		listOfFilesToGenerate.add(new BaseGenerationFile(this, "usb_hal.h.ftl", "/usb", "usb_hal.h", adaptor));
		
		// On PIC16 and PIC18, a dual-port start address swaps in fixed-address variants and adds
		// fixed_address_memory.h, while the output HAL name stays the same.
		if(device.isPIC16())
		{
			if(device.getModule("USB").getPropertyByName("USB_DUAL_PORT_START_ADDRESS")!=null)
			{
				listOfFilesToGenerate.add(new BaseGenerationFile(this, "fixed_address_memory.h.ftl", "/usb", "fixed_address_memory.h", 	adaptor));
				listOfFilesToGenerate.add(new BaseGenerationFile(this, "fixed_address_usb_hal_pic16f1.h.ftl", "/usb", "usb_hal_pic16f1.h", adaptor));
			
			}else
				listOfFilesToGenerate.add(new BaseGenerationFile(this, "usb_hal_pic16f1.h.ftl", "/usb", "usb_hal_pic16f1.h", adaptor));
			
		}else if(device.isPIC18())
		{
			if(device.getModule("USB").getPropertyByName("USB_DUAL_PORT_START_ADDRESS")!=null)
			{
				listOfFilesToGenerate.add(new BaseGenerationFile(this, "fixed_address_memory.h.ftl", "/usb","fixed_address_memory.h", 	adaptor));
				listOfFilesToGenerate.add(new BaseGenerationFile(this,"fixed_address_usb_hal_pic18.h.ftl","/usb","usb_hal_pic18.h",adaptor));
			
			}else
				listOfFilesToGenerate.add(new BaseGenerationFile(this, "usb_hal_pic18.h.ftl", "/usb", "usb_hal_pic18.h", adaptor));
	
		} else if (device.isPIC24()) {
		
			// The comparison ignores case, so "pic24e..." also selects the E-series HAL; any other
			// PIC24 name gets the F-series one.
			if(device.getName().toUpperCase().startsWith("PIC24E"))
			{
				
				listOfFilesToGenerate.add(new BaseGenerationFile(this, "usb_hal_pic24e.h.ftl", "/usb", "usb_hal_pic24e.h", adaptor));
			}else{
					
				listOfFilesToGenerate.add(new BaseGenerationFile(this, "usb_hal_pic24f.h.ftl", "/usb", "usb_hal_pic24f.h", adaptor));
			}
		} 
		else if (device.isDsPIC33()) 
		{
			listOfFilesToGenerate.add(new BaseGenerationFile(this, "usb_hal_dspic33e.h.ftl", "/usb", "usb_hal_dspic33e.h", adaptor));
		}
		else if(device.isPIC32MM())
			listOfFilesToGenerate.add(new BaseGenerationFile(this, "usb_hal_pic32mm.h.ftl", "/usb", "usb_hal_pic32mm.h", adaptor));
		
	
		listOfFilesToGenerate.add(new BaseGenerationFile(this, "usb_descriptors.c.ftl", "/usb", "usb_descriptors.c", adaptor));
		listOfFilesToGenerate.add(new BaseGenerationFile(this, "usb_device_events.c.ftl", "/usb", "usb_device_events.c", adaptor));
		listOfFilesToGenerate.add(new BaseGenerationFile(this, "usb_device.c.ftl", "/usb", "usb_device.c", adaptor));
		
		// Only PIC24 parts get the 16-bit HAL source.
		if(device.isPIC24())
			listOfFilesToGenerate.add(new BaseGenerationFile(this, "usb_hal_16bit.c.ftl", "/usb", "usb_hal_16bit.c", adaptor));
		else if(device.isPIC32MM())
		{
		}
		
		return listOfFilesToGenerate;
	}
	
	
	/**
	 * Inner class, so it reads the enclosing generator's device and controller.
	 */
	public class MLAUSBModelAdaptor extends TokenStoreModelAdaptor {

		/**
		 * Matches the alias "VBUS" exactly, case-sensitively; if several pins carry it, the last
		 * pin in list order sets VBUS_TRIS, and with none the key is absent.
		 */
		private void AddVbusTris(Map<String,Object> usb)
		{
			List<Pin> Pin_collection = device.getPins();
			for ( Pin pin : Pin_collection)
			{
				List<PinAlias> Alias_collection = pin.getPinAlias();
				for(PinAlias alias : Alias_collection)
				{
					if(alias.getAlias().equals("VBUS"))
					{
						usb.put("VBUS_TRIS", pin.getTris());
					}
				}
			}
		}

		@SuppressWarnings("unchecked")
        @Override
		public void addModel(Map<String, Object> properties)
		{
			// The base model is filled first and "usb" is then added to the same map.
			super.addModel(properties);
			Map<String, Object> usb = new HashMap<>();
			// The device object itself goes in, so templates can query it directly.
			usb.put("DeviceName",device);
			

			
			
			// PIC16 parts get no "priority" key.
			if(!device.isPIC16()){
				usb.put("priority",controller.getPriority());
			}
			
			
			// A sub-module contributes only if its controller is a USBDeviceClassController and
			// the module service reports it loaded; its map is stored under the sub-module's key.
			for (Map.Entry<String, IModule> entry : controller.getModule().getSubModules().entrySet()) {
				if (entry.getValue().getController() instanceof USBDeviceClassController && ServiceFactory.getModuleService().isModuleLoaded(entry.getValue().getName())) {
				    usb.put(entry.getKey(), ((USBDeviceClassController) entry.getValue().getController()).getGenerationMap());
				}
			}
			
			/*
			 * The following code is for Dual Port USB Drivers
			 */

			if (device.getModule("USB").getPropertyByName("USB_DUAL_PORT_START_ADDRESS")!=null) {

				int BDT_Address = GetNumberFromProperty(device.getModule("USB").getPropertyByName("USB_BDT_ADDRESS").getValue());
				
				int BDT_Entry_Count = GetNumberFromProperty(device.getModule("USB").getPropertyByName("USB_BDT_ENTRY_COUNT").getValue());
			  	
				int Dual_Port_Start = GetNumberFromProperty(device.getModule("USB").getPropertyByName("USB_DUAL_PORT_START_ADDRESS").getValue());
				
				int Dual_Port_Size = GetNumberFromProperty(device.getModule("USB").getPropertyByName("USB_DUAL_PORT_SIZE").getValue());
				
				// Exclusive end: an address equal to it already lies outside the dual-port RAM.
				int Dual_Port_End = Dual_Port_Start + Dual_Port_Size;
				
				int In_Data_Start;
				int Out_Data_Start;
				int Control_Data_Start;
				int Driver_Data_Start;
				
				int Endpoint0Size = 0;
				
				
				// Integer.parseInt also throws NumberFormatException for a null token, so a
				// missing Ep0Size leaves 0 and the driver data then starts at the control buffer.
				try{
				Endpoint0Size = Integer.parseInt(controller.getTokenManager().getValueForCustomKeyByName("Ep0Size"));
				}catch(NumberFormatException nfe)
				{
					//do nothing, the value is already zero
				}
				
				// When the BDT sits at the start of dual-port RAM, the IN buffer follows its
				// 4-byte entries, e.g. BDT 0x2000 with 16 entries puts IN at 0x2040.
				if (BDT_Address == Dual_Port_Start)
					In_Data_Start = BDT_Address + (BDT_Entry_Count * 4);				
					else
					In_Data_Start = Dual_Port_Start;

				// matches needs the whole string to be "Full"; full speed reserves 64 bytes each
				// for IN and OUT, otherwise 8. With IN 0x2040 this gives OUT 0x2080 and control
				// 0x20C0, and Ep0Size 64 then gives driver 0x2100.
				if(controller.getTokenManager().getValueForCustomKeyByName("Speed").matches("Full"))
					{
					
					Out_Data_Start = In_Data_Start + 64;
					Control_Data_Start = Out_Data_Start + 64;
					
					}else
					
					{
					
					Out_Data_Start = In_Data_Start + 8;
					Control_Data_Start = Out_Data_Start + 8;	
					
					}
					
				Driver_Data_Start = Control_Data_Start + Endpoint0Size;
				
				
				// Each of the three buffer starts that reaches the end falls back to the dual-port
				// start; the driver address passes through unchanged.
				if (In_Data_Start>=Dual_Port_End)
					In_Data_Start = Dual_Port_Start;
			
				if (Out_Data_Start>=Dual_Port_End)
					Out_Data_Start = Dual_Port_Start;
					
				
				if (Control_Data_Start>=Dual_Port_End)
					Control_Data_Start = Dual_Port_Start;
					
					// Stored as uppercase hex without a prefix, e.g. 0x20C0 becomes "20C0".
					usb.put("USB_IN_BUFFER",Integer.toString(In_Data_Start, 16).toUpperCase());
					usb.put("USB_OUT_BUFFER",Integer.toString(Out_Data_Start, 16).toUpperCase());
					usb.put("USB_CONTROL_BUFFER",Integer.toString(Control_Data_Start, 16).toUpperCase());
					usb.put("USB_DRIVER_ADDRESS",Integer.toString(Driver_Data_Start, 16).toUpperCase());
			}
				

			AddVbusTris(usb);
			
			// Everything the templates need sits under the single "usb" key.
			properties.put("usb", usb);
		}

		// Values with a "0x" prefix are read as hex, all others as decimal
		private int GetNumberFromProperty(String PropertyValue)
		{
			int property_number;
			// contains, not startsWith, so "0x" is removed wherever it appears: "0x2000" gives
			// 8192 and "2000" gives 2000. An uppercase "0X" is not matched, and parseInt then
			// throws NumberFormatException.
			if (PropertyValue.contains("0x"))
				property_number = Integer.parseInt(PropertyValue.replace("0x", ""), 16);
			else
				property_number = Integer.parseInt(PropertyValue);
			return property_number;
		}

	}
	
	
}
