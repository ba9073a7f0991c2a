/*
 * Content equality for calls, used by CallSynchronizer to decide whether two calls with the same
 * id differ.
 */
package com.welvelia.vvm.data.cache;

import com.welvelia.vvm.data.model.Call;

import java.util.Comparator;

/**
 * Compare two calls by content
 */
final class CallContentComparator implements Comparator
{
	/** @inheritDoc */
	@Override
	public final int compare(final Object left, final Object right)
	{
		return isSameCall((Call) left, (Call) right);
	}

	public static int isSameCall(final Call left, final Call right)
	{
		// Returns 0 when status and trash flag both match and -1 otherwise, so the result signals
		// equality rather than an order.
		return left.getStatus() == right.getStatus() && left.isTrash() == right.isTrash() ? 0 : -1;
	}
}
