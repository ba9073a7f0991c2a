/*
 * Matches calls by identity: compare returns 0 when isSameAs holds for the two call ids and 1
 * otherwise, so it signals equality only.
 */
package com.welvelia.vvm.data.cache;

import com.welvelia.vvm.data.model.Call;

import java.util.Comparator;

/**
 * Compare two calls by id
 */
final class CallIdComparator implements Comparator
{
	/** @inheritDoc */
	@Override
	public final int compare(final Object left, final Object right)
	{
		Call leftCall = (Call) left;
		Call rightCall = (Call) right;
		return leftCall.getCallId().isSameAs(rightCall.getCallId()) ? 0 : 1;
	}
}
