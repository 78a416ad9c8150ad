package kr.ac.norvodor.library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PushTest extends ClickerTestBase {

    @Test
    public void pushListShowsTheUsersMessages() throws Exception {
        signedIn("2020001");
        MyPushList push = Robolectric.buildActivity(MyPushList.class).setup().get();
        ListView list = push.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter() != null);

        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("2026-12-01 09:30", ((TextView) first.findViewById(R.id.text_pushDate)).getText().toString());
        assertEquals("좌석 반납 안내", ((TextView) first.findViewById(R.id.text_pushtitle)).getText().toString());
        assertEquals("좌석 이용 시간이 30분 남았습니다.", ((TextView) first.findViewById(R.id.text_pushmessage)).getText().toString());
    }

    @Test
    public void pushListWithoutNetworkSaysSo() {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MyPushList push = Robolectric.buildActivity(MyPushList.class).setup().get();
        assertEquals(app.getString(R.string.checkNetworkConn), ShadowToast.getTextOfLatestToast());
        assertEquals(null, ((ListView) push.findViewById(android.R.id.list)).getAdapter());
    }

    @Test
    public void pushMessageBecomesANotificationThatOpensMain() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage(Map.of("title", "좌석 반납 안내", "body", "30분 남았습니다.")));

        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("channel-01", notification.getChannelId());
        assertEquals("좌석 반납 안내", shadowOf(notification).getContentTitle().toString());
        assertEquals("30분 남았습니다.", shadowOf(notification).getContentText().toString());
        assertEquals(Main.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void pushIdIsRegisteredAndRemoved() throws Exception {
        signedIn("2020001");
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();

        new PushMsgCheck().PushCheck(main, "new");
        waitFor(() -> token.equals(server.users.get("2020001").pushId));

        new MyFirebaseInstanceIDService().sendUnRegistrationToServer(token);
        waitFor(() -> server.users.get("2020001").pushId.isEmpty());
    }
}
