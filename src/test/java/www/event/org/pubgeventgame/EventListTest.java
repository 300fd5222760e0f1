/*
 * Exercises the events list screen. It covers rows built from the events collection, a spinner
 * that blocks touches while loading, changes that arrive after the load, the options menu shared
 * by five screens, and the exit dialog on back. Robolectric's paused main looper only runs posted
 * and delayed work when a test idles it. Each idle or idleFor call therefore decides how far
 * timers and Firestore callbacks have got before an assertion. Network state, toasts, dialogs and
 * started intents all come from Robolectric shadows.
 */
package www.event.org.pubgeventgame;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import www.event.org.pubgeventgame.Activities.dopaym;
import www.event.org.pubgeventgame.Activities.event1;
import www.event.org.pubgeventgame.Activities.events;
import www.event.org.pubgeventgame.Activities.paymentmade;
import www.event.org.pubgeventgame.Activities.registertoevent;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static www.event.org.pubgeventgame.Organiser.row;
import static www.event.org.pubgeventgame.Organiser.text;

/** Jobs 1, 10 and 11: the event list, the options menu and leaving the app. */
@RunWith(RobolectricTestRunner.class)
public class EventListTest {
    private Context context;

    @Before
    public void setUp() {
        context = Organiser.startDevice();
    }

    @Test
    public void listShowsEachEventAndOneAddedLaterAfterTheSpinner() {
        Organiser.putEvent("L1", "Open Cup", "solo", "OPEN");
        Organiser.putEvent("L2", "Closed Cup", "duo", "CLOSE");
        events activity = Robolectric.buildActivity(events.class).setup().get();
        // After 9 seconds the test expects the spinner still up and the window still untouchable.
        // L3 is written inside that window, so it must appear once loading finishes.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBarevents).getVisibility());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
        Organiser.putEvent("L3", "Late Cup", "squad", "OPEN");
        // One more second makes 10 in total, by which point the spinner must be gone and the flag
        // cleared.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(View.GONE, activity.findViewById(R.id.progressBarevents).getVisibility());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        View open = row(activity, "L1");
        assertEquals("Open Cup", text(open, R.id.evenamesss));
        assertEquals("OPEN", text(open, R.id.statusss));
        assertEquals("16 Dec", text(open, R.id.day_month));
        assertEquals("2026", text(open, R.id.year));
        // An OPEN status keeps no background; only CLOSE gets the red ColorDrawable checked next.
        assertNull(open.findViewById(R.id.statusss).getBackground());
        ColorDrawable red = (ColorDrawable) row(activity, "L2").findViewById(R.id.statusss).getBackground();
        assertEquals(context.getResources().getColor(R.color.red), red.getColor());
        assertEquals("Late Cup", text(row(activity, "L3"), R.id.evenamesss));
        // Merging L2 again with OPEN and a new name checks that the list follows later changes,
        // not just the first load. It also checks that the red background is taken off again.
        Organiser.putEvent("L2", "Reopened Cup", "duo", "OPEN");
        shadowOf(getMainLooper()).idle();
        assertEquals("Reopened Cup", text(row(activity, "L2"), R.id.evenamesss));
        // Rows are fetched afresh by id because row scrolls the list and views may be rebound.
        for (String id : new String[]{"L1", "L2", "L3"}) assertNull(row(activity, id).findViewById(R.id.statusss).getBackground());
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Starting the events screen is expected to have created this notification channel.
        assertNotNull(notifications.getNotificationChannel("my_channel_01"));
    }

    @Test
    public void warnsWhenOffline() {
        // A null active network makes the screen see no connection on start.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(events.class).setup();
        assertEquals("Check Your Internet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void everyScreenMenuOpensMailPolicyAndInstagram() {
        Organiser.putEvent("M1", "Menu Cup", "solo", "OPEN");
        // Seeds preference files "1" and "2" so event1, dopaym and paymentmade each find an event
        // and a team document to load.
        context.getSharedPreferences("1", 0).edit().putString("id", "M1").apply();
        context.getSharedPreferences("2", 0).edit().putString("collection", "reg-M1").putString("document", Organiser.DEVICE).apply();
        for (Class<? extends android.app.Activity> screen :
                new Class[]{events.class, event1.class, registertoevent.class, dopaym.class, paymentmade.class}) {
            // getNextStartedActivity removes the intent it returns, so the three reads below see
            // the three clicks in order.
            android.app.Activity activity = Organiser.open(screen, new Intent(context, screen));
            shadowOf(activity).clickMenuItem(R.id.help);
            Intent mail = shadowOf(activity).getNextStartedActivity();
            // The screen's name is the assertion message, so a failure says which screen's menu
            // broke.
            assertEquals(screen.getSimpleName(), Intent.ACTION_SENDTO, mail.getAction());
            assertEquals("mailto:support@contact.example", mail.getDataString());
            shadowOf(activity).clickMenuItem(R.id.pp);
            // The policy item must open a view intent whose data is the fixed policy page.
            assertEquals("https://policy.example/privacy-policy.html", shadowOf(activity).getNextStartedActivity().getDataString());
            shadowOf(activity).clickMenuItem(R.id.ii);
            // Only the link's leading part is checked, so the profile path may vary.
            assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("https://www.instagram.com/"));
        }
    }

    @Test
    public void backAsksBeforeExit() {
        events activity = Robolectric.buildActivity(events.class).setup().get();
        // Calls onKeyDown directly, so the screen's own back handling runs and must show a dialog.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to exit application?", shadowOf(dialog).getMessage().toString());
        // The negative button only dismisses; idling lets posted dismissal work run before
        // checking the activity is still alive.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A second back press builds a fresh dialog, and its positive button must finish the
        // activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
