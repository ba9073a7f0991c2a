/*
 * Tests SFRContactsActivity against TestContactsProvider, filled with four contacts and one group.
 * setUp resolves the app's own intent through the manifest and brings the activity up visible. The
 * helpers expand a row and wait for its details, press done and read back the chosen phones, and
 * render the adapter as names with section headers in brackets. The tests cover the sorted list
 * and its sections, picking one phone, picking a group, and search by the start of each word.
 */
package com.welvelia.android.contacts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.welvelia.android.contacts.TestContactsProvider;
import com.welvelia.android.contacts.ViewIds;
import com.welvelia.android.contacts.api_compatibility.contacts.Contact;
import com.welvelia.android.contacts.api_compatibility.contacts.Phone;
import com.welvelia.android.contacts.view.GroupContentView;
import com.welvelia.android.contacts.view.PhoneView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SFRContactsActivityTest {
    private SFRContactsActivity activity;
    private ListView list;

    @Before
    public void setUp() {
        // Filled before the activity is built, so its first query sees these rows.
        TestContactsProvider provider = TestContactsProvider.install();
        long anne = provider.addContact("Anne Martin", "0601020304", "anne@mail.test");
        long bob = provider.addContact("Bob Durand", "0611223344", null);
        provider.addContact("Claire Dupont", "0699887766", null);
        // A contact with an email and no phone; it is absent from the expected list.
        provider.addContact("Sans Numero", null, "sans@mail.test");
        // The group holds Anne and Bob and is expected to show under A, before Anne Martin.
        provider.addGroup("Amis", anne, bob);

        // Started as SFRVVMMain.sendIntent starts it, resolved through the manifest.
        Intent intent = new Intent("com.welvelia.android.contacts.action.LIST_ALL_CONTACTS_PHONES",
                Uri.parse("sfrvvmsbt://com.welvelia.android.sbtvvm"));
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(SFRContactsActivity.class.getName(), info.activityInfo.name);
        // visible() attaches the window, so isShown works in the checks below.
        activity = Robolectric.buildActivity(SFRContactsActivity.class, intent).setup().visible().get();
        list = (ListView) activity.findViewById(ViewIds.contactList);
        // Runs the work posted to the main looper, such as filling the list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Tries up to 300 times, 10 ms apart, idling the main looper each time so posted UI work runs;
     * the last assertion fails if the condition still does not hold.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private ViewGroup expand(int position, final int shownId) throws InterruptedException {
        // getChildAt counts from the first visible row, so the adapter position is shifted by it.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        row.findViewById(ViewIds.expandToggle).performClick();
        final ViewGroup details = (ViewGroup) row.findViewById(ViewIds.contentContainer);
        // The details fill in after the click, so it waits until the given view exists and is
        // shown.
        await(() -> details.findViewById(shownId) != null && details.findViewById(shownId).isShown());
        return details;
    }

    private ArrayList<Phone> finish() {
        activity.findViewById(ViewIds.doneButton).performClick();
        // The result must be RESULT_OK before the list is read from the result intent.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getParcelableArrayListExtra("contacts");
    }

    private ArrayList<String> names(ListAdapter adapter) {
        ArrayList<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Any item that is not a Contact is a section header, printed in brackets, for example
            // "[A]".
            names.add(item instanceof Contact ? ((Contact) item).getName() : "[" + item + "]");
        }
        return names;
    }

    @Test
    public void listsThePhoneContactsAndReturnsTheChosenPhone() throws Exception {
        // Sorted by name with a header for each initial letter; the group sits with the A entries,
        // and Sans Numero, who has no phone, is left out.
        assertEquals("[[A], Amis, Anne Martin, [B], Bob Durand, [C], Claire Dupont]", names(list.getAdapter()).toString());
        assertEquals("Contacts", ((TextView) activity.findViewById(ViewIds.titleText)).getText().toString());
        // The fast scroller shows the section that holds the row.
        SectionIndexer sections = (SectionIndexer) list.getAdapter();
        // Position 1 is the group and position 4 is Bob Durand, so their sections are A and B.
        assertEquals("A", sections.getSections()[sections.getSectionForPosition(1)]);
        assertEquals("B", sections.getSections()[sections.getSectionForPosition(4)]);

        // Position 2 is Anne Martin; her details show a phone checkbox.
        ViewGroup details = expand(2, ViewIds.dataCheckBox);
        PhoneView phone = (PhoneView) details.findViewById(ViewIds.dataCheckBox).getParent();
        assertEquals("0601020304", ((TextView) phone.findViewById(ViewIds.dataValue)).getText().toString());
        assertEquals("Mobile", ((TextView) phone.findViewById(ViewIds.dataLabel)).getText().toString());
        phone.findViewById(ViewIds.dataCheckBox).performClick();

        ArrayList<Phone> chosen = finish();
        // Only the checked phone comes back; Anne's email is not part of the result.
        assertEquals(1, chosen.size());
        assertEquals("0601020304", chosen.get(0).getValue());
        assertEquals("Anne Martin", chosen.get(0).getDisplayName());
    }

    @Test
    public void aChosenGroupReturnsThePhonesOfItsMembers() throws Exception {
        // Position 1 is the group row, whose details hold the group checkbox.
        ViewGroup details = expand(1, ViewIds.groupCheckBox);
        GroupContentView group = (GroupContentView) details.findViewById(ViewIds.groupContentView);
        assertEquals("Anne Martin, Bob Durand", ((TextView) group.findViewById(ViewIds.groupMembers)).getText().toString());
        group.findViewById(ViewIds.groupCheckBox).performClick();

        ArrayList<String> numbers = new ArrayList<String>();
        for (Phone phone : finish()) {
            numbers.add(phone.getValue());
        }
        // Checking the group returns the phone of each member, two here.
        assertEquals(2, numbers.size());
        assertTrue(numbers.contains("0601020304") && numbers.contains("0611223344"));
    }

    @Test
    public void searchFiltersOnTheStartOfEachWordOfTheName() throws Exception {
        activity.findViewById(ViewIds.searchButton).performClick();
        assertTrue(activity.findViewById(ViewIds.searchContainer).isShown());
        SectionIndexer sections = (SectionIndexer) list.getAdapter();
        // Before any search, position 0 lies in section A.
        assertEquals("A", sections.getSections()[sections.getSectionForPosition(0)]);
        ((TextView) activity.findViewById(ViewIds.searchField)).setText("du");
        await(() -> list.getAdapter().getCount() == 2);
        assertEquals("[Bob Durand, Claire Dupont]", names(list.getAdapter()).toString());

        ((TextView) activity.findViewById(ViewIds.searchField)).setText("artin");
        await(() -> list.getAdapter().getCount() == 0);
    }
}
