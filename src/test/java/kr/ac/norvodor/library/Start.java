package kr.ac.norvodor.library;

import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import clicker.ClickerServer;

// The README's start (mvn -q test -Dtest=Start): the server replacement, then Main under Robolectric, its host here.
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        ClickerServer server = ClickerServer.start(0);
        LibtechGlobal app = (LibtechGlobal) RuntimeEnvironment.getApplication();
        app.GLOBAL_CLICKER_URL = "http://127.0.0.1:" + server.port();

        Main main = Robolectric.buildActivity(Main.class).setup().get();
        GridView menu = main.findViewById(R.id.menuGrid);
        System.out.println("Clicker server: " + app.GLOBAL_CLICKER_URL + "\nMain menu:");
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            System.out.println("  " + ((TextView) menu.getAdapter().getView(i, null, menu).findViewById(R.id.grid_item_title)).getText());
        }
        server.stop();
    }
}
