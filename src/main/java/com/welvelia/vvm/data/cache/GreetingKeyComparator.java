package com.welvelia.vvm.data.cache;

import com.welvelia.vvm.data.model.Greeting;

import java.util.Comparator;

/**
 * Comparison object matching greetings by their id
 * (0 when matching, 1 otherwise)
 */
final class GreetingKeyComparator
implements Comparator
{
	@Override
	public int compare(Object object1,
						Object object2)
	{
		// Only 0 is meaningful, meaning the same id; every mismatch gives 1.
		return ((Greeting)object1).getId()
								.isSameAs(((Greeting)object2).getId()) ? 0 : 1;
	}
}
