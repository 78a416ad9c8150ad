package kr.ac.norvodor.library;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Test
    public void menuShowsTitles() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        GridView grid = main.findViewById(R.id.menuGrid);
        assertEquals(12, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("열람실 좌석", ((TextView) cell.findViewById(R.id.grid_item_title)).getText().toString());
    }
}
