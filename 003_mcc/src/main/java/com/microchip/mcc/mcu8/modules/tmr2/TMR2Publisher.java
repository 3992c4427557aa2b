/*
 * Publishes a timer module's settings and generated C function names on the pub/sub bus so that
 * other modules can read them. The constructor binds a BasePublisher and a GenericTimerPublisher
 * to the module controller. publishTopics registers token-value topics for the period, prescaler,
 * postscaler, interrupt state, clock source, external reset source and roll-over settings, and
 * fills the generic timer publisher. It then registers two computed topics whose maps are built
 * when a subscriber asks for them. Each function name is controller.moduleName plus a fixed
 * suffix, and unPublishAll calls unpublish on both publishers.
 */
package com.microchip.mcc.mcu8.modules.tmr2;

import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.Interrupt;
import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;
import com.microchip.mcc.core.pubSub.data.TokenValuePublisherData;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.mcu8.pubsubsupport.GenericTimerPublisher;
import com.microchip.mcc.mcu8.pubsubsupport.TimeoutPublisher;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class TMR2Publisher
{

	
	private final BasePublisher publisher;

	
	private final DefaultModuleController controller;

	
	ISubscriptionService subscription = ServiceFactory.getModuleService().getSubscriptionService();


	//For publishing generic timer functionality
	private final GenericTimerPublisher genericTimerPublisher;
	/**
	 * Its topics are served through publisher in publishTopics, and setTimeoutData refills its
	 * fields on every request, so the values persist between requests.
	 */
	TimeoutPublisher timeoutPublisher = new TimeoutPublisher();

	//This is for Timer functions map
	private final Map<String,String> tmr2functionMap = new HashMap<>();
	//For generic timer functionality
	private final Map<String,String> genericTimerMap=new HashMap<>();


	//For tmr2
	public static final String PERIOD_TOPIC = "TIMER2/period";
	public static final String PRESCALER_TOPIC = "TIMER2/preScaler";
	public static final String POSTSCALER_TOPIC = "TIMER2/postScaler";
	public static final String INTERRUPT_STATE_TOPIC = "TIMER2/interruptState";
	public static final String CALLBACK_RATE_TOPIC = "TIMER2/callBackRate";

	public static final String GENERIC_TIMER_INTERFACE_TOPIC = "TIMER2/genericTMRInterfaceV1";
	public static final String CLKSRC_TOPIC = "TIMER2/clockSource";
	public static final String EXTRESETSRC_TOPIC="TIMER2/extResetSrc";
	public static final String HLTROLLOVR_TOPIC="TIMER2/hltRollOvr";
	public static final String TMR2_FUNCTIONS_TOPIC = "TIMER2/TMR2Functions";

	/**
	 * Suffixes are appended to controller.moduleName; for example, module name "TMR4" gives
	 * "TMR4_ReadTimer".
	 */
	public static final String TMR2_READ_TIMER_NAME = "_ReadTimer";
	public static final String TMR2_WRITE_TIMER_NAME = "_WriteTimer";

	public static final String TMR2_START_TIMER_NAME = "_StartTimer";
	public static final String TMR2_STOP_TIMER_NAME = "_StopTimer";

	public static final String TMR2_SET_INTERRUPT_HANDLER_NAME = "_SetInterruptHandler";
	public static final String TMR2_INITIALIZE_NAME = "_Initialize";

	public static final String TMR2_LOAD_PERIOD_NAME = "_LoadPeriodRegister";
	public static final String TMR2_OVERFLOW_OCCURED_NAME = "_HasOverflowOccured";
	public static final String TMR2_ISR_NAME = "_ISR";

	public static final String TMR2_INTERRUPT_ENABLE_REGISTER_NAME = "IE";




	

	/**
	 * Both publishers are bound to the same controller, so both publish on its behalf.
	 */
	public TMR2Publisher(DefaultModuleController localController)
	{
		publisher = new BasePublisher(localController);
		
		controller = localController;

		genericTimerPublisher = new GenericTimerPublisher(localController);

	}

	//Globally publishes the topic & settingToken map
	public void publishTopics()
	{


		// The period topic is built from controller.instance (instance 4 gives "TIMER4/period"),
		// while every other topic uses the fixed TIMER2 constants.
		String timerPeriodTopic = "TIMER" + controller.instance + "/period";
		publishCustomKey(timerPeriodTopic,"timerPeriodActual");
		publishCustomKey(CALLBACK_RATE_TOPIC,"CallbackFuncRate");
		publishCustomKey(HLTROLLOVR_TOPIC,"custRollOver");
		publishSettingKey(PRESCALER_TOPIC, "TCKPS");
		publishSettingKey(POSTSCALER_TOPIC, "TOUTPS");
		// The three-argument form looks the setting up by register alias and setting alias, here
		// the enable bit of the TMRI interrupt.
		publishSettingKey(INTERRUPT_STATE_TOPIC, "TMRI", "enable");
		publishSettingKey(CLKSRC_TOPIC, "TCS");
		publishSettingKey(EXTRESETSRC_TOPIC, "TRSEL");
		// The generic timer interface gets the same period, interrupt-enable and callback-rate
		// tokens that are published above.
		genericTimerPublisher.publishPeriodToken(controller.getTokenManager().getCustomKeyForName("timerPeriodActual"));
		genericTimerPublisher.publishInterruptStateKey(controller.getTokenManager().getSettingKeyForAlias("TMRI", "enable"));
		genericTimerPublisher.publishCallBackRateKey(controller.getTokenManager().getCustomKeyForName("CallbackFuncRate"));
		genericTimerPublisher.publishGenericTimerInterface();
		setGenericTimerData();
		// The map is computed on demand, so the interrupt register lookup happens only when a
		// subscriber first reads this topic.
		publisher.publish(new ABasePublisherData<Map<String, String>>(TMR2_FUNCTIONS_TOPIC)
		{
			@Override
			public Map<String, String> getData(String topic)
			{
				
				if (getFunctionMap().isEmpty()) 
				{
					populateTMR2Functions();
				}
				return getFunctionMap();
			}
		});

		// getData rebuilds the timeout data on every call, so the period and interrupt state
		// reflect the token store at read time.
		publisher.publish(new ABasePublisherData<Map<String, String>>(timeoutPublisher.getTopics())
				{

					@Override
					public Map<String, String> getData(String topic)
					{

						setTimeoutData();
					return timeoutPublisher.getTimeoutFunctionsMap();
					}
				});

	}

	/**
	 * A topic is published only when the alias resolves, so a device without this setting gets no
	 * topic instead of one with a null key.
	 */
	private void publishSettingKey(String topicName, String regName, String keyName)
	{
		if (controller.getTokenManager().getSettingKeyForAlias(regName, keyName) != null)
		{
		publisher.publish(new TokenValuePublisherData(topicName, controller.getTokenManager().getSettingKeyForAlias(regName, keyName)));
		}
	}

	private void publishSettingKey(String topicName, String keyName)
	{
		if (controller.getTokenManager().getSettingKeyForAlias(keyName) != null)
		{
		publisher.publish(new TokenValuePublisherData(topicName, controller.getTokenManager().getSettingKeyForAlias(keyName)));
		}
	}

	/**
	 * Existence is checked by getCustomKeyForName, but the published key comes from findKey's scan
	 * of the whole key set by name.
	 */
	private void publishCustomKey(String topicName, String keyName)
	{
		if (controller.getTokenManager().getCustomKeyForName(keyName) != null)
		{
			publisher.publish(new TokenValuePublisherData(topicName, findKey(keyName)));
		}
	}

	public void unPublishAll()
	{
		genericTimerPublisher.unpublish();
		publisher.unpublish();
	}


	/**
	 * Returns the live map rather than a copy, so callers see and can change the cached entries.
	 */
	public Map<String, String> getFunctionMap()
	{
		return tmr2functionMap;
	}

	private void populateTMR2Functions()
	{
		String timerName = controller.moduleName;
		// The casts require the TMRI enable key to be a SettingKey whose register is an Interrupt,
		// otherwise a ClassCastException is thrown.
		Object interruptEnableKey = controller.getTokenManager().getInterruptKeyForAlias("TMRI").get("enable");
		String interruptEnable = ((Interrupt) ((SettingKey) interruptEnableKey).getRegister()).getEnable();
		String interruptFlag = ((Interrupt) ((SettingKey) interruptEnableKey).getRegister()).getFlag();

		tmr2functionMap.put("Initialize", timerName + TMR2_INITIALIZE_NAME);
		tmr2functionMap.put("StartTimer", timerName + TMR2_START_TIMER_NAME);
		tmr2functionMap.put("StopTimer", timerName + TMR2_STOP_TIMER_NAME);
		tmr2functionMap.put("ReadTimer", timerName + TMR2_READ_TIMER_NAME);
		tmr2functionMap.put("WriteTimer", timerName + TMR2_WRITE_TIMER_NAME);
		tmr2functionMap.put("LoadPeriodRegister", timerName + TMR2_LOAD_PERIOD_NAME);
		tmr2functionMap.put("HasOverflowOccured", timerName + TMR2_OVERFLOW_OCCURED_NAME);
		tmr2functionMap.put("ISR", timerName + TMR2_ISR_NAME);
		tmr2functionMap.put("SetInterruptHandler", timerName + TMR2_SET_INTERRUPT_HANDLER_NAME);
		tmr2functionMap.put("TMRIE", interruptEnable);
		tmr2functionMap.put("TMRIF", interruptFlag);
		// The header name is the lower-cased module name, e.g. "TMR2" becomes "tmr2.h".
		tmr2functionMap.put("timerHeader", timerName.toLowerCase() + ".h");

	}

	/**
	 * Gives the generic timer interface the same function names as the function map, without the
	 * interrupt bits.
	 */
	private void setGenericTimerData()
	{
		String timerName = controller.moduleName;
		genericTimerPublisher.setInitialize(timerName + TMR2_INITIALIZE_NAME);
		genericTimerPublisher.setStartTimer(timerName + TMR2_START_TIMER_NAME);
		genericTimerPublisher.setStopTimer(timerName + TMR2_STOP_TIMER_NAME);
		genericTimerPublisher.setReadTimer(timerName + TMR2_READ_TIMER_NAME);
		genericTimerPublisher.setWriteTimer(timerName + TMR2_WRITE_TIMER_NAME);
		genericTimerPublisher.setISR(timerName + TMR2_ISR_NAME);
		genericTimerPublisher.setReload(timerName + TMR2_LOAD_PERIOD_NAME);
		genericTimerPublisher.setInterruptHandler(timerName + TMR2_SET_INTERRUPT_HANDLER_NAME);
		genericTimerPublisher.setHeader(timerName.toLowerCase() + ".h");
	}



	/**
	 * Builds C snippets for the timeout interface from the module name, instance and interrupt bit
	 * names.
	 */
	private void setTimeoutData()
	{
		
		String timerName = controller.moduleName;
		Object interruptEnableKey = controller.getTokenManager().getInterruptKeyForAlias("TMRI").get("enable");
		String interruptEnable = ((Interrupt) ((SettingKey) interruptEnableKey).getRegister()).getEnable();
		String interruptFlag = ((Interrupt) ((SettingKey) interruptEnableKey).getRegister()).getFlag();

		timeoutPublisher.setStartTimer(timerName + TMR2_START_TIMER_NAME);
		timeoutPublisher.setStopTimer(timerName + TMR2_STOP_TIMER_NAME);
		timeoutPublisher.setReadTimer(timerName + TMR2_READ_TIMER_NAME);
		timeoutPublisher.setWriteTimer(timerName + TMR2_WRITE_TIMER_NAME);
		timeoutPublisher.setInterruptHandler(timerName + TMR2_SET_INTERRUPT_HANDLER_NAME);
		// With instance 2 this is "PR2", and the next line yields "PR2 - TMR2_ReadTimer()" for
		// module name "TMR2".
		timeoutPublisher.setTimerMaxCount("PR"+controller.instance);
		timeoutPublisher.setTicksUntilIRQ(timeoutPublisher.getTimerMaxCount()+" - "+timeoutPublisher.getReadTimer()+"()");
		// The enable bit name becomes C assignments and a test, e.g. "X = 1", "X = 0" and "(X ==
		// 1?1:0)" for bit name X.
		timeoutPublisher.setStartIRQ(interruptEnable+" = 1");
		timeoutPublisher.setStopIRQ(interruptEnable+" = 0");
		timeoutPublisher.setIsIRQEnabled("("+interruptEnable+" == 1?1:0)");
		timeoutPublisher.setClearIntFlag(interruptFlag+" = 0");
		timeoutPublisher.setGetIntFlag(interruptFlag);
		

		timeoutPublisher.setHeader(timerName.toLowerCase() + ".h");

		ITokenKey periodKey = findKey("timerPeriodActual");
		// The period is copied only when the key exists and the store holds a value; otherwise the
		// value from an earlier call stays in timeoutPublisher.
		if (periodKey != null && controller.tokenStore.hasKey(periodKey) && controller.tokenStore.hasValue(periodKey))
		{
			timeoutPublisher.setPeriod(((String) controller.tokenStore.getValue(periodKey)));
		}

		ITokenKey interruptStateKey = controller.getTokenManager().getSettingKeyForAlias("TMRI", "enable");
		if (interruptStateKey != null && controller.tokenStore.hasKey(interruptStateKey) && controller.tokenStore.hasValue(interruptStateKey))
		{
			timeoutPublisher.setInterruptState(((String) controller.tokenStore.getValue(interruptStateKey)));
		}

	}

	public Map<String, String> getGenericTimerMap()
	{
		return this.genericTimerMap;

	}
	/**
	 * Linear scan over every key; returns the first key whose name matches exactly, or null if
	 * none does.
	 */
	private ITokenKey findKey(String keyName)
	{
		ITokenKey foundKey = null;
		Set<ITokenKey> keySet = controller.getTokenManager().getKeySet();

		for (ITokenKey key : keySet)
		{
			if (key.getName().equals(keyName))
			{
				foundKey = key;
				break;
			}
		}
		return foundKey;
	}

}
