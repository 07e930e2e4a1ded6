/*
 * Checks reordering favourites in organize mode. A drag from the first tile onto the second swaps
 * their stored order, and a long press released in place leaves the order as it was. Done then
 * shows the home screen in the new order.
 */
package com.teltavex.jobs;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.ViewGroup;

import com.teltavex.R;

import org.junit.Test;

/** Organize mode, a switch dragged onto another's place; the new order is kept. */
public class ReorderFavouritesTest extends PagesJobTest {
    @Test
    public void aDragStoresTheNewOrderAndALongPressWithoutMovingChangesNothing() throws Exception {
        home();
        favourite("Kitchen");
        favourite("Living room");
        assertEquals("1:0 1:1", stored()); // Home: Living room (0), Kitchen (1)
        organize();
        ViewGroup grid = (ViewGroup) host.top().findViewById(R.id.organize_grid);
        // Every event of one gesture shares the down time t; hold() between down and move makes it
        // a long press, which starts the drag.
        long t = SystemClock.uptimeMillis();
        touch(grid.getChildAt(0), ACTION_DOWN, t);
        hold();
        touch(grid.getChildAt(1), ACTION_MOVE, t);
        touch(grid.getChildAt(1), ACTION_UP, t);
        // Running the host for 100 ms lets the drop be handled before the store is read.
        host.run(100);
        assertEquals("1:1 1:0", stored());

        t = SystemClock.uptimeMillis();
        touch(grid.getChildAt(0), ACTION_DOWN, t);
        hold();
        touch(grid.getChildAt(0), ACTION_UP, t);
        host.run(100);
        assertEquals("1:1 1:0", stored());

        tap("Done"); // the favourites in the new order
        // Waits for the home screen (the slider text shown, no Done) with Kitchen listed above
        // Living room.
        assertTrue(host.screen(), host.runUntil(() -> text("Slide to turn off all switches") != null && text("Done") == null
                && host.screen().indexOf("Kitchen") < host.screen().indexOf("Living room"), 10000));
    }
}
