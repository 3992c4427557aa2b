package com.microchip.mcc.mcu8.modules.can.helpers;

/* data about an interrupt */
public class InterruptKeyData
{
	/* specific data related to an interrupt */
	private boolean HighPriority; /* used to determine interrupt priority */
	/**
	 * All name fields stay null until set. Nothing here checks that they agree with each other.
	 */
	private String  IVTName;
	private String  IRQname;
	private String  ISRName;
	private String  flagName;
	private String  enableName;

	/**
	 * Set separately from ISRName and handler; none of these setters updates the others.
	 */
	private String intName;

	/**
	 * This and intDefHandlerName are stored independently of the handler field.
	 */
	private String intHandlerName;
	private String intDefHandlerName;
	private String handler;     /* name of the handler function */
	private String description; /* description of the handler function */

	private String  varName;             /* used when attempting to match up an interrupt to a key */
	/**
	 * InterruptComponent.add and addAll clear this flag for a parent that has children.
	 */
	private boolean usesHandler = true;  /* used to determine if a group interrupt should also have a handler */
	/**
	 * Defaults to true. No code here clears it.
	 */
	private boolean shouldInitialize = true;
	private boolean hasISR;  /* whether the interrupt has an ISR */
	private boolean shouldManuallyClearFlag = true;  /* whether the interrupt flag should be cleared manually */

	/*
	 * Returns true if the associated interrupt key is marked as having an associated high priority bit.
	 */
	public boolean getHighPriority()
	{
		// Defaults to false until setHighPriority is called.
		return HighPriority;
	}

	/*
	 * Set the high priority flag for the interrupt key.
	 */
	public void setHighPriority(boolean highPriority)
	{
		HighPriority = highPriority;
	}

	/*
	 * Gets the Interrupt Vector Table name.
	 */
	public String getIVTname()
	{
		// The getter spelling differs from the field name; both refer to IVTName.
		return IVTName;
	}

	/*
	 * Sets the Interrupt Vector Table name.
	 */
	public void setIVTname(String IVTname)
	{
		IVTName = IVTname;
	}

	/*
	 * Gets the IRQ name.
	 */
	public String getIRQname()
	{
		return IRQname;
	}

	/*
	 * Sets the IRQ name.
	 */
	public void setIRQname(String IRQname)
	{
		this.IRQname = IRQname;
	}

	/*
	 * Gets the Interrupt Service Routine name associated with the interrupt (otherwise described as the interrupt's handler name).
	 */
	public String getISRName()
	{
		return ISRName;
	}

	/*
	 * Sets the Interrupt Service Routine Name (otherwise described as the interrupt's handler name).
	 */
	public void setISRName(String ISRName)
	{
		this.ISRName = ISRName;
	}

	/*
	 * Gets the interrupt flag name.  See TI [FLAG] for usage.
	 */
	public String getFlagName()
	{
		return flagName;
	}

	/*
	 * Sets the interrupt flag name (see TI [FLAG]).
	 */
	public void setFlagName(String flagName)
	{
		this.flagName = flagName;
	}

	/*
	 * Gets the interrupt enable bit name.  See TI [ENABLE] for usage.
	 */
	public String getEnableName()
	{
		return enableName;
	}

	/*
	 * Sets the interrupt enable bit name (see TI [ENABLE]).
	 */
	public void setEnableName(String enableName)
	{
		this.enableName = enableName;
	}

	/*
	 * Gets the name of the interrupt.  See TI [INT].
	 */
	public String getIntName()
	{
		return intName;
	}

	/*
	 * Sets the name of the interrupt.  See TI [INT].
	 */
	public void setIntName(String intName)
	{
		this.intName = intName;
	}

	/*
	 * Gets interrupt handler name (see TI [HANDLER]).
	 */
	public String getIntHandlerName()
	{
		return intHandlerName;
	}

	/*
	 * Sets interrupt handler name (see TI [HANDLER]).
	 */
	public void setIntHandlerName(String intHandlerName)
	{
		this.intHandlerName = intHandlerName;
	}

	/*
	 * Gets interrupt handler override name (see TI [OVERRIDE]).
	 */
	public String getIntDefHandlerName()
	{
		return intDefHandlerName;
	}

	/*
	 * Sets interrupt handler override name (see TI [OVERRIDE]).
	 */
	public void setIntDefHandlerName(String intDefHandlerName)
	{
		this.intDefHandlerName = intDefHandlerName;
	}

	/*
	 * Returns interrupt handler function name.
	 */
	public String getHandler()
	{
		return handler;
	}

	/*
	 * Sets interrupt handler function name.
	 */
	public void setHandler(String handler)
	{
		this.handler = handler;
	}

	/*
	 * Sets the description information describing the interface.
	 */
	public void setDescription(String description)
	{
		this.description = description;
	}

	/*
	 * Gets the description information describing the interface.
	 */
	public String getDescription()
	{
		return this.description;
	}

	/*
	 * Gets the var name that is used to match the interrupt key to a peripheral configuration key set.
	 */
	public String getVarName()
	{
		return varName;
	}

	/*
	 * Sets the var name that is used to match the interrupt key to a peripheral configuration key set.
	 */
	public void setVarName(String varName)
	{
		this.varName = varName;
	}

	/*
	 * Sets a flag indicating if the interrupt uses a handler method.
	 */
	public void setUsesHandler(boolean usesHandler)
	{
		// Called with false by InterruptComponent whenever children are added, so a later set to
		// true on a group can be overwritten by the next add.
		this.usesHandler = usesHandler;
	}

	/*
	 * Gets a flag indicating if the interrupt uses a handler method.
	 */
	public boolean getUsesHandler()
	{
		return usesHandler;
	}

	/*
	 * Sets a flag indicating if the interrupt should be initialized.
	 */
	public void setShouldInitialize(boolean shouldInitialize)
	{
		this.shouldInitialize = shouldInitialize;
	}
	/*
	 * Gets a flag indicating if the interrupt should be initialized.
	 */
	public boolean getShouldInitialize()
	{
		return shouldInitialize;
	}

	/*
	 * Set a flag indicating if the interrupt has an ISR.
	 */
	public void setHasISR(boolean hasISR)
	{
		this.hasISR = hasISR;
	}

	/*
	 * Get a flag indicating if the interrupt has an ISR.
	 */
	public boolean getHasISR()
	{
		// Defaults to false, unlike usesHandler, shouldInitialize and shouldManuallyClearFlag,
		// which default to true.
		return hasISR;
	}

	/*
	 * Sets a flag indicating if the interrupt flag should be cleared manually.
	 */
	public void setShouldManuallyClearFlag(boolean shouldManuallyClearFlag)
	{
		this.shouldManuallyClearFlag = shouldManuallyClearFlag;
	}

	/*
	 * Gets a flag indicating if the interrupt flag should be cleared manually.
	 */
	public boolean getShouldManuallyClearFlag()
	{
		return shouldManuallyClearFlag;
	}
}
