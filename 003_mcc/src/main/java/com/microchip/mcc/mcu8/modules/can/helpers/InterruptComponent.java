/*
 * Composite tree of interrupt entries: a node's interrupts flatten to all its descendants'
 * entries, depth first, with its own entry last, and giving a node children marks its own entry as
 * not using a handler.
 */
package com.microchip.mcc.mcu8.modules.can.helpers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class InterruptComponent
{
	private final InterruptKeyData data;
	private final List<InterruptComponent> children = new ArrayList<>();

	public InterruptComponent(InterruptKeyData interruptData)
	{
		this.data = interruptData;
	}

	public List<InterruptKeyData> getInterrupts()
	{
		// getChildren returns a new list, so appending here leaves children untouched.
		List<InterruptKeyData> allInterrupts = getChildren();
		allInterrupts.add(data);

		return allInterrupts;
	}

	public List<InterruptKeyData> getChildren()
	{
		List<InterruptKeyData> allChildren = new ArrayList<>();
		for (InterruptComponent child : children)
			allChildren.addAll(child.getInterrupts());

		return allChildren;
	}

	public void add(InterruptComponent component)
	{
		children.add(component);
		data.setUsesHandler(false);
	}


	public void addAll(Collection<InterruptComponent> aChildren)
	{
		children.addAll(aChildren);
		data.setUsesHandler(false);
	}
}
