package com.welvelia.vvm.data.cache;

import com.welvelia.vvm.data.model.Greeting;
import com.welvelia.vvm.data.model.GreetingMedia;
import com.welvelia.vvm.data.model.VVMGreetingContact;

import java.util.Comparator;

/**
 * Comparison object used to determine if 2 greeting objects have changed
 */
class GreetingComparator
implements Comparator
{
	////////////////////////////////////////////////
	// Constants
	////////////////////////////////////////////////

	private static final String TAG =
		"[VVM " + GreetingComparator.class.getSimpleName() + "]";

	////////////////////////////////////////////////
	// Attributes
	////////////////////////////////////////////////

	private static GreetingContactComparator contactComparator =
		new GreetingContactComparator();

	////////////////////////////////////////////////
	// Methods
	////////////////////////////////////////////////

	/**
	 * Compare 2 greeting objects to see if they are identical
	 * @return int
	 *			0 matching
	 * 			-1 not matching
	 */
	public static int compareGreetings(Greeting pGreeting1,
										Greeting pGreeting2)
	{
		// Defaults to mismatch; only a run through every check reaches the line that sets 0.
		int lRc = -1;

		// The do/while(false) block lets any failed check break straight to the return.
		do {
			// Check the same label
			if (pGreeting1.getLabel().equals(pGreeting2.getLabel()) == false)
				break;

			// Check the same category
			if (pGreeting1.getCategory() != pGreeting2.getCategory())
				break;

			// Check the same state
			if (pGreeting1.isActive() != pGreeting2.isActive())
				break;

			// Check that both or neither have contacts
			if (pGreeting1.getContacts() != null &&
				pGreeting2.getContacts() == null)
				break;
			if (pGreeting1.getContacts() == null &&
				pGreeting2.getContacts() != null)
				break;

			// Check all the different contacts
			if (pGreeting1.getContacts() != null &&
				pGreeting2.getContacts() != null)
			{
				// The flag carries a contact mismatch out of the for loops, whose break alone
				// cannot leave the do block.
				boolean lbFound = true;
				VVMGreetingContact lContact2 = null;

				// Check each contact of greeting 1...
				for (VVMGreetingContact lContact1 : pGreeting1.getContacts())
				{
					// And compare with each contact of greeting 2...
					int liIndex = indexOfContact(pGreeting2.getContacts(),
																	lContact1,
																	contactComparator);
					// The lookup only finds a counterpart through contactComparator; isSameContact
					// then checks the pair in full.
					if (liIndex < 0)
					{
						lbFound = false;
						break;
					}

					lContact2 = pGreeting2.getContacts()[liIndex];

					if (GreetingContactComparator.isSameContact(lContact1, lContact2) != 0)
					{
						lbFound = false;
						break;
					}
				}

				// The reverse pass catches contacts that only greeting 2 has. Counts are not
				// compared, so [A, A] matches [A].
				if (lbFound == false)
					break;

				// Check each contact of greeting 2...
				for (VVMGreetingContact lContact2bis : pGreeting2.getContacts())
				{
					// And compare with each contact of greeting 1...
					if (indexOfContact(pGreeting1.getContacts(),
								lContact2bis,
								contactComparator) < 0)
					{
						lbFound = false;
						break;
					}
				}
				if (lbFound == false)
					break;
			}

			// Check the same planning
			if (pGreeting1.getPlanning() != null &&
				pGreeting2.getPlanning() == null)
				break;
			// Plannings match when both are null or when equals holds.
			if (pGreeting1.getPlanning() == null &&
				pGreeting2.getPlanning() != null)
				break;
			if (pGreeting1.getPlanning() != null &&
				pGreeting2.getPlanning() != null)
			{
				if (pGreeting1.getPlanning()
							.equals(pGreeting2.getPlanning()) == false)
					break;
			}

			// Check the same state
			if (pGreeting1.getState().equals(
											pGreeting2.getState()) == false)
				break;

			// Do we have a media greeting?
			if (pGreeting1 instanceof GreetingMedia &&
				pGreeting2 instanceof GreetingMedia)
			{
				GreetingMedia lGreeting1 = (GreetingMedia)pGreeting1;
				GreetingMedia lGreeting2 = (GreetingMedia)pGreeting2;

				// Compare the index
				if (lGreeting1.getIndex() != lGreeting2.getIndex())
					break;

				// Compare the property
				if (lGreeting1.getLastSoundUpdate() != lGreeting2.getLastSoundUpdate())
					break;

				// Compare the local switch greeting for this greeting
				if (lGreeting1.getType() != lGreeting2.getType())
					break;

				// Compare the 'secondary' local resource file of this greeting
				if ((lGreeting1.getFile2() != null && lGreeting2.getFile2() == null) ||
					(lGreeting1.getFile2() == null && lGreeting2.getFile2() != null))
					break;

				// Secondary files match when both are null or share the same absolute path; file
				// contents are not read.
				if (lGreeting1.getFile2() != null && lGreeting2.getFile2() != null)
				{
					if (lGreeting1.getFile2()
								.getAbsolutePath()
								.equals(lGreeting2.getFile2()
													.getAbsolutePath()) == false)
						break;
				}
			}
			else if (pGreeting1 instanceof GreetingMedia ||
					pGreeting2 instanceof GreetingMedia)
			{
				// Only one of the 2 is a media greeting
				break;
			}

			// All parameters matching, greetings seems to be identical
			lRc = 0;
			break;

		} while (false);

		return lRc;
	}

	/**
	 * Find greetings in a list
	 * @return int
	 *			index of the greeting object, -1 if not found
	 */
	static int indexOfGreeting(Greeting[] pGreetings,
								Greeting pGreeting,
								Comparator pComparator)
	{
		// Returns the first match only; an empty array gives -1.
		for (int i = 0 ; i < pGreetings.length ; i++)
		{
			if (pComparator.compare(pGreetings[i], pGreeting) == 0)
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Find contact in a list
	 * @return int
	 *			index of the contact object, -1 if not found
	 */
	private static int indexOfContact(VVMGreetingContact[] pContacts,
										VVMGreetingContact pContact,
										Comparator pComparator)
	{
		// Arguments go as (array element, searched contact), which matters if the comparator is
		// not symmetric.
		for (int i = 0 ; i < pContacts.length ; i++)
		{
			if (pComparator.compare(pContacts[i], pContact) == 0)
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns only 0 or -1, so it works as an equality test for lookups, not as a sort order.
	 */
	@Override
	public int compare(Object pGreeting1,
					Object pGreeting2)
	{
		return compareGreetings((Greeting)pGreeting1, (Greeting)pGreeting2);
	}
}
