/*
 * Treats two greeting contacts as equal exactly when equals says so; compare then returns 0, and 1
 * otherwise, signalling equality rather than an order.
 */
package com.welvelia.vvm.data.cache;

import com.welvelia.vvm.data.model.VVMGreetingContact;

import java.util.Comparator;

/**
 * Compare two greetings contacts.
 */
final class GreetingContactComparator implements Comparator
{
	/** @inheritDoc */
	@Override
	public final int compare(final Object a, final Object b)
	{
		return isSameContact((VVMGreetingContact) a, (VVMGreetingContact) b);
	}

	public static int isSameContact(final VVMGreetingContact left, final VVMGreetingContact right)
	{
		return left.equals(right) ? 0 : 1;
	}
}
