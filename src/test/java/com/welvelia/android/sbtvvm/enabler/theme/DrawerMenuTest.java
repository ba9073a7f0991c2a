/*
 * Checks the drawer menu on the drawer_menu layout inflated into a plain Activity. A DrawerMenu is
 * bound to that layout with a callback that records every selected item id. One test checks that
 * an item reaches the callback only once the drawer has closed, and only once per tap. The other
 * checks that a tap on the outside area closes the drawer without selecting anything. idle()
 * advances the main looper by a second between steps so the drawer's open and close finish before
 * the next assertion.
 */
package com.welvelia.android.sbtvvm.enabler.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.CheckedTextView;

import com.welvelia.android.sbtvvm.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The drawer between the first-level pages: what a click on an item, outside or on the handle does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DrawerMenuTest {

    /**
     * Ids are appended in callback order, so the tests count entries to check that a tap fires
     * exactly once.
     */
    private final List<Integer> selected = new ArrayList<Integer>();
    private DrawerMenu menu;
    private View root;

    @Before
    public void setUp() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.drawer_menu);
        root = activity.findViewById(R.id.drawerMenu);
        menu = new DrawerMenu(new MenuCallback() {
            public void onItemSelected(int itemId) {
                selected.add(itemId);
            }
        });
        menu.bindView(root);
        menu.registerItems(R.id.layout_button1, R.id.layout_button2, R.id.layout_button3, R.id.layout_button4);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void anItemReachesTheCallbackOnceTheDrawerHasClosed() {
        final SFRSlidingDrawer drawer = (SFRSlidingDrawer) root.findViewById(R.id.menuSlidingDrawer);
        // A click on the handle opens the drawer. The handle, a CheckedTextView, turns checked,
        // and the outside view becomes visible to take taps.
        drawer.getHandle().performClick();
        assertTrue(menu.isOpen());
        assertTrue(((CheckedTextView) drawer.getHandle()).isChecked());
        assertEquals(View.VISIBLE, root.findViewById(R.id.outside).getVisibility());

        root.findViewById(R.id.layout_button3).performClick();
        // The item's callback is held back until the drawer has closed, so right after the click
        // nothing is recorded; it arrives only after idle().
        assertTrue(selected.isEmpty());
        idle();

        assertFalse(menu.isOpen());
        assertEquals(1, selected.size());
        assertEquals(R.id.layout_button3, (int) selected.get(0));
        // A later close does not fire the item again.
        menu.open();
        idle();
        menu.close();
        idle();
        assertEquals(1, selected.size());
    }

    @Test
    public void aClickOutsideClosesWithoutSelecting() {
        // From the closed state, toggle opens the drawer.
        menu.toggle();
        idle();
        assertTrue(menu.isOpen());

        root.findViewById(R.id.outside).performClick();
        idle();

        assertFalse(menu.isOpen());
        assertEquals(View.INVISIBLE, root.findViewById(R.id.outside).getVisibility());
        assertTrue(selected.isEmpty());
        // selectItem marks only the given item: button2 is selected and button1 is not.
        menu.selectItem(R.id.layout_button2);
        assertTrue(root.findViewById(R.id.layout_button2).isSelected());
        assertFalse(root.findViewById(R.id.layout_button1).isSelected());
    }
}
