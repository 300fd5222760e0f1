/*
 * Shared helpers for the Robolectric tests. startDevice prepares the process as a device start
 * would. putEvent and drop write or trim documents in the events collection with the same
 * Firestore calls the app uses. The rest open screens, follow intents a screen started, find list
 * rows and read TextViews. startDevice must run before anything touches Firestore or the device
 * id. The screen helpers idle the main looper after setup, so Firestore callbacks and delayed
 * tasks have run before tests inspect views.
 */
package www.event.org.pubgeventgame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import www.event.org.pubgeventgame.Activities.event1;
import www.event.org.pubgeventgame.Activities.events;
import www.event.org.pubgeventgame.emodel.eventname;
import www.event.org.pubgeventgame.recycleradapter.eventadapter;

/**
 * What stands around the app under Robolectric: Android's part of a start (the manifest's
 * provider, the device's ANDROID_ID) and the organiser, who writes events through the Firestore
 * stand-in with the same calls that the app makes.
 */
public class Organiser {
    /**
     * ANDROID_ID given to the device; registrations are stored under this document id, which the
     * tests read back.
     */
    public static final String DEVICE = "device-1";

    public static Context startDevice() {
        // Registers the provider under its manifest authority so Firebase sets up its default app
        // as it would on a real start.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "www.event.org.pubgeventgame.firebaseinitprovider");
        Context context = RuntimeEnvironment.getApplication();
        // Fixing ANDROID_ID makes every registration in these tests land in document DEVICE, as
        // the tests' reads of its ID field show.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
        return context;
    }

    /** Puts an event; its registrations go to the collection "reg-" + id. */
    public static void putEvent(String id, String name, String matchType, String regStatus) {
        // Every event gets the same fixed details, which tests compare against literally; only id,
        // name, match type and status vary.
        Map<String, Object> event = new HashMap<>();
        event.put("eventname", name);
        event.put("status", regStatus);
        event.put("id", id);
        event.put("day", "16 Dec");
        event.put("year", "2026");
        event.put("Map", "Erangel");
        event.put("Mode", "TPP");
        event.put("Date", "20/12/2026");
        event.put("Time", "18:00");
        event.put("RewardPerKills", "10");
        event.put("MatchType", matchType);
        event.put("Fee", "25");
        // EID names the registration collection: for id D1 that is reg-D1.
        event.put("EID", "reg-" + id);
        event.put("REGSTATUS", regStatus);
        event.put("grpurl", "https://chat.example/group-" + id);
        event.put("TOPIC", "topic-" + id);
        // merge keeps fields absent from this map, so calling again with the same id updates the
        // event in place.
        FirebaseFirestore.getInstance().collection("events").document(id).set(event, SetOptions.merge());
    }

    /** Removes a field from an event. */
    public static void drop(String id, String field) {
        Map<String, Object> change = new HashMap<>();
        // FieldValue.delete inside a merged set removes just this field and leaves the rest of the
        // document.
        change.put(field, FieldValue.delete());
        FirebaseFirestore.getInstance().collection("events").document(id).set(change, SetOptions.merge());
    }

    /** Starts the screen that the given one started last, as Android would, and lets it load. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // Robolectric hands out started intents one at a time and removes each one, so a later
        // call sees the next.
        Intent next = shadowOf(from).getNextStartedActivity();
        // A null means nothing was started, and the message then reports null.
        if (next == null || !next.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to be started, got " + next);
        }
        return open(expected, next);
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Runs posted and delayed main-looper work up to 10 seconds ahead, long enough for the
        // screens' loads before the caller looks.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        return activity;
    }

    /** As a player would: opens the event list and taps the event's row. */
    public static event1 openEvent(String id) {
        events list = Robolectric.buildActivity(events.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        row(list, id).performClick();
        return follow(list, event1.class);
    }

    /** The event's row, scrolled to as a player would: the list lays out only the rows it shows. */
    public static View row(Activity activity, String id) {
        RecyclerView list = activity.findViewById(R.id.eventnamelist);
        // Searches the adapter's own list for the position, since rows off screen have no views to
        // search.
        List<eventname> names = ((eventadapter) list.getAdapter()).enames;
        for (int i = 0; i < names.size(); i++) {
            if (!names.get(i).getId().equals(id)) continue;
            // findViewHolderForAdapterPosition returns null for rows not laid out, so the list is
            // scrolled and the looper idled first.
            list.scrollToPosition(i);
            shadowOf(getMainLooper()).idle();
            return list.findViewHolderForAdapterPosition(i).itemView;
        }
        throw new AssertionError("no row for event " + id);
    }

    public static String text(View parent, int id) {
        // Fails with a cast error if the view is not a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
