package com.welterix.tv.shop.ui.module.search;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.welterix.tv.shop.R;
import com.welterix.tv.shop.ShopTestCase;
import com.welterix.tv.shop.ui.module.home.Ac_Home;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * Runs on a 960 by 540 dp landscape screen at xhdpi, so the search screen loads its landscape
 * layout.
 */
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class SearchTest extends ShopTestCase {
    private Ac_Search search;
    private RecyclerView grid;
    /**
     * Counts the onChanged calls of the grid's adapter; press() waits on this count, since each
     * search both empties and refills the grid.
     */
    private int answers;

    @Test
    public void nineKeysTypeAndTheGridFollows() {
        Ac_Home home = Robolectric.buildActivity(Ac_Home.class).setup().get();
        home.findViewById(R.id.tv_search).performClick();
        search = next(Ac_Search.class);
        EditText field = search.findViewById(R.id.edit_Search);
        grid = search.findViewById(R.id.recycler_view_search);
        // The observer is registered before any key is pressed, so every change from the first
        // search on is counted.
        grid.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                answers++;
            }
        });

        // the disabled keys "1" and "0" look dimmer than the others
        int key = ((ColorDrawable) search.findViewById(R.id.button22).getBackground()).getColor();
        assertNotEquals(key, ((ColorDrawable) search.findViewById(R.id.button00).getBackground()).getColor());
        assertNotEquals(key, ((ColorDrawable) search.findViewById(R.id.button31).getBackground()).getColor());

        // JKL twice within a second: J (in 14 names' initials), then K (in four names, "kg", and three initials)
        press(R.id.button11);
        assertEquals(14, grid.getAdapter().getItemCount());
        // The answer to J must come back within the second, so that this press still counts as a
        // second press of the same key.
        press(R.id.button11);
        assertEquals("K", field.getText().toString());
        assertEquals(7, grid.getAdapter().getItemCount());
        press(R.id.button10);
        assertEquals("KG", field.getText().toString());
        assertEquals(4, grid.getAdapter().getItemCount());
        // The adapter count changes at once, but the cards appear only after a layout pass, so
        // this waits for the child views.
        waitFor("cards", () -> grid.getChildCount() == 4);
        String name = ((TextView) grid.getChildAt(0).findViewById(R.id.tv_goodsName)).getText().toString();
        assertTrue(name, name.toLowerCase().contains("kg"));

        // no name holds "kga"; 删除 takes the A back, 清空 empties field and grid
        press(R.id.button01);
        assertEquals("KGA", field.getText().toString());
        // An empty answer still counts as two changes, so press() returns here as well.
        assertEquals(0, grid.getAdapter().getItemCount());
        press(R.id.button32);
        assertEquals("KG", field.getText().toString());
        assertEquals(4, grid.getAdapter().getItemCount());
        press(R.id.button30);
        assertEquals("", field.getText().toString());
        assertEquals(0, grid.getAdapter().getItemCount());
        // A click rather than press(), because no grid change is expected here and press() would
        // wait for two.
        search.findViewById(R.id.button32).performClick(); // 删除 on an empty field does nothing
        assertEquals("", field.getText().toString());

        // the initials of 青禾 (PQRS twice, GHI twice) find the brand's ten goods
        press(R.id.button20);
        press(R.id.button20);
        press(R.id.button10);
        press(R.id.button10);
        assertEquals("QH", field.getText().toString());
        assertEquals(10, grid.getAdapter().getItemCount());
        waitFor("cards", () -> grid.getChildCount() > 0);
        name = ((TextView) grid.getChildAt(0).findViewById(R.id.tv_goodsName)).getText().toString();
        assertTrue(name, name.startsWith("青禾"));
    }

    @Test
    public void editsWhileAnswersAreDueShowOnlyTheLatestKeyword() {
        search = Robolectric.buildActivity(Ac_Search.class).setup().get();
        grid = search.findViewById(R.id.recycler_view_search);
        grid.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                answers++;
            }
        });
        press(R.id.button11);
        waitFor("cards", () -> grid.getChildCount() > 0);

        // J becomes K, and the grid scrolls before K's answer; G follows at once, before K's answer
        search.findViewById(R.id.button11).performClick();
        grid.scrollBy(0, 600);
        search.findViewById(R.id.button10).performClick();
        assertEquals("KG", ((EditText) search.findViewById(R.id.edit_Search)).getText().toString());
        waitFor("KG's answer", () -> grid.getAdapter().getItemCount() == 4);
        // Half a second is taken as long enough for K's late answer to arrive. Had it been shown,
        // the count would be 7, as in the first test.
        long end = System.currentTimeMillis() + 500; // K's answer has come too
        waitFor("a while", () -> System.currentTimeMillis() > end);
        assertEquals(4, grid.getAdapter().getItemCount());
    }

    /** Clicks a key and waits for the grid to be emptied and to take the server's answer. */
    private void press(int key) {
        // Waits for at least two changes past the count taken before the click, for example from 3
        // to 5.
        int before = answers;
        search.findViewById(key).performClick();
        waitFor("search answer", () -> answers > before + 1);
    }
}
