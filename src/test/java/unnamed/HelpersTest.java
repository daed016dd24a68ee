/*
 * Robolectric tests of the helper classes: forwarding a drag from a host view into a DropDownPopup
 * list, and the scroll check that drops the popup's room for the keyboard. They also cover
 * MapEntryIterator over MapCollections, the action bar context callback's transitions, and
 * ThemedSpinnerHelper's drop-down theme. Before each test, a plain activity holds a 200 by 100
 * host, and the popup list gets 50 items and a click recorder.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.appcompat.widget.ActionBarContextView;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private Activity activity;
    private View host;
    private DropDownPopup popup;
    private final List<Integer> clicked = new ArrayList<>();

    @Before
    public void showHostAndPopup() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        host = new View(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(host, new FrameLayout.LayoutParams(200, 100));
        activity.setContentView(root);
        popup = new DropDownPopup(activity);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < 50; i++) items.add("item " + i);
        popup.getListView().setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items));
        popup.getListView().setOnItemClickListener((parent, view, position, id) -> clicked.add(position));
        // A fixed height of 300 keeps the 50 items from all fitting, so the list has more items
        // than item views.
        popup.popupWindow.setHeight(300);
        // Idling lets pending layout and posted work finish before a test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time and the event time are both now, with no meta state.
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    @Test
    public void dragOutOfTheHostForwardsToThePopupAndLiftingClicksTheItem() {
        // The listener supplies the popup and shows it below the host when forwarding starts.
        // Returning true lets forwarding go on.
        ForwardingListener listener = new ForwardingListener(host) {
            @Override
            public ListPopup getPopup() {
                return popup;
            }

            @Override
            public boolean onForwardingStarted() {
                popup.popupWindow.showAsDropDown(host);
                return true;
            }
        };
        // The down is not consumed, so the host keeps its normal touch handling.
        assertFalse(listener.onTouch(host, event(MotionEvent.ACTION_DOWN, 10, 10)));
        // A move to y 400, far below the 100-pixel-high host, must start forwarding at once,
        // without waiting for a long press.
        assertTrue(listener.onTouch(host, event(MotionEvent.ACTION_MOVE, 10, 400)));
        assertTrue(listener.forwarding);
        // Idling lets the newly shown popup lay out its list, so item views exist.
        shadowOf(Looper.getMainLooper()).idle();

        // The middle of item 2, in the host's coordinates
        View item = popup.getListView().getChildAt(2);
        int[] list = new int[2];
        int[] hostAt = new int[2];
        popup.getListView().getLocationOnScreen(list);
        host.getLocationOnScreen(hostAt);
        // Converts item 2's centre from list coordinates to host coordinates, the space the
        // listener receives events in. For example, with the list and host both at screen x 0, an
        // item with left 0 and width 200 gives x 100.
        float x = list[0] - hostAt[0] + item.getLeft() + item.getWidth() / 2f;
        float y = list[1] - hostAt[1] + item.getTop() + item.getHeight() / 2f;
        // A forwarded move over the item presses it through DropDownListView.
        assertTrue(listener.onTouch(host, event(MotionEvent.ACTION_MOVE, x, y)));
        assertTrue(item.isPressed());
        // Lifting must click item 2 once, end forwarding and dismiss the popup.
        listener.onTouch(host, event(MotionEvent.ACTION_UP, x, y));
        assertEquals(List.of(2), clicked);
        assertFalse(listener.forwarding);
        assertFalse(popup.isShowing());
    }

    @Test
    public void touchScrollOnALongListStopsMakingRoomForTheKeyboard() {
        // The popup is shown here without forwarding, and the idle lays it out.
        popup.popupWindow.showAsDropDown(host);
        shadowOf(Looper.getMainLooper()).idle();
        DropDownListView list = popup.getListView();
        // This precondition, fewer item views than items, is what ScrollCheckRunnable needs before
        // it changes the mode.
        assertTrue(list.getChildCount() < list.getCount());
        // A 100-pixel upward drag inside the list is a touch scroll.
        list.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 20, 250));
        list.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 20, 150));
        // The mode must have switched by the time the move returns, with no looper idle in
        // between.
        assertEquals(PopupWindow.INPUT_METHOD_NOT_NEEDED, popup.popupWindow.getInputMethodMode());
    }

    @Test
    public void mapEntryIteratorWalksReadsWritesAndRemoves() {
        MapCollections map = new MapCollections();
        // Putting b again replaces its value in place, so the order stays a, b, c with b = 20 and
        // the size stays 3.
        map.put("a", 1);
        map.put("b", 2);
        map.put("c", 3);
        map.put("b", 20);
        // An iterator that has not been advanced must report a null key and value, hash 0, and
        // equal no entry.
        MapEntryIterator unread = new MapEntryIterator(map);
        assertNull(unread.getKey());
        assertNull(unread.getValue());
        assertEquals(0, unread.hashCode());
        assertFalse(unread.equals(new AbstractMap.SimpleEntry<>("a", 1)));

        MapEntryIterator entries = new MapEntryIterator(map);
        List<String> seen = new ArrayList<>();
        while (entries.hasNext()) {
            entries.next();
            seen.add(entries.toString());
            // Removing a moves b and c down by one. The iterator must go on to b rather than skip
            // it, as the seen list confirms.
            if (entries.getKey().equals("a")) entries.remove();
            // After a removal getKey may be null, hence the null check before comparing.
            if (entries.getKey() != null && entries.getKey().equals("c")) {
                // setValue returns the old value 3. The entry must then equal, and hash like, a
                // plain SimpleEntry c=30, as the Map.Entry contract requires.
                assertEquals(3, entries.setValue(30));
                AbstractMap.SimpleEntry<String, Integer> same = new AbstractMap.SimpleEntry<>("c", 30);
                assertTrue(entries.equals(same));
                assertEquals(same.hashCode(), entries.hashCode());
            }
        }
        // Each toString was taken before any change, so c still reads 3. Afterwards the map holds
        // b=20 at index 0 and c=30 at index 1.
        assertEquals(List.of("a=1", "b=20", "c=3"), seen);
        assertEquals(2, map.size);
        assertEquals("b", map.keyAt(0));
        assertEquals(30, map.valueAt(1));
    }

    @Test
    public void contextBarFollowsItsTransitionUnlessCancelled() {
        ActionBarContextView bar = new ActionBarContextView(activity);
        // Starting from GONE shows that onStart makes the bar visible whatever it was before.
        bar.setVisibility(View.GONE);
        ActionBarContextCallback callback = new ActionBarContextCallback(bar);
        // onEnd must apply this INVISIBLE and set bar.f to null.
        callback.finalVisibility = View.INVISIBLE;
        callback.onStart();
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.f = "running";
        callback.onEnd();
        assertEquals(View.INVISIBLE, bar.getVisibility());
        assertNull(bar.f);

        callback.onStart();
        bar.f = "running";
        // After a cancel, onEnd must leave the visibility and bar.f as they were, so a cancelled
        // transition applies no final state.
        callback.onCancel();
        callback.onEnd();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertSame("running", bar.f);
    }

    @Test
    public void spinnerThemeIsSetOnlyWhenItDiffers() {
        // A one-element array counts the calls, because the anonymous adapter cannot change a
        // local int.
        int[] sets = new int[1];
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1) {
            @Override
            public void setDropDownViewTheme(Resources.Theme theme) {
                sets[0]++;
                super.setDropDownViewTheme(theme);
            }
        };
        Resources.Theme theme = activity.getTheme();
        // Applying the same theme twice must call setDropDownViewTheme only once, as the test's
        // name says.
        ThemedSpinnerHelper.applyDropDownTheme(adapter, theme);
        ThemedSpinnerHelper.applyDropDownTheme(adapter, theme);
        assertEquals(1, sets[0]);
    }
}
