/*
 * Drives event1 under Robolectric after Organiser has written events. It checks the detail views,
 * the preference entries event1 leaves for later screens, and where its reg and tmc views lead.
 * Each test starts from startDevice, so the device id and Firebase set-up are in place before any
 * screen opens. Screens are reached either through the list, as a player would, or directly after
 * putting an event id in preference file "1". Toasts and started intents are read through
 * Robolectric's shadows, which record them instead of showing or launching anything.
 */
package www.event.org.pubgeventgame;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import www.event.org.pubgeventgame.Activities.dopaym;
import www.event.org.pubgeventgame.Activities.event1;
import www.event.org.pubgeventgame.Activities.tmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static www.event.org.pubgeventgame.Organiser.text;

/** Jobs 2, 3 and 4: an event's details, its register button and its terms. */
@RunWith(RobolectricTestRunner.class)
public class EventDetailsTest {
    /**
     * Application context from startDevice, used to read and seed the shared preference files the
     * screens share.
     */
    private Context context;

    @Before
    public void setUp() {
        context = Organiser.startDevice();
    }

    @Test
    public void tappedRowShowsItsEventAndKeepsItsEid() {
        Organiser.putEvent("D1", "Detail Cup", "squad", "OPEN");
        // Tapping the row must leave the event id in preference file "1" under "id", which is what
        // event1 loads from.
        event1 screen = Organiser.openEvent("D1");
        assertEquals("D1", context.getSharedPreferences("1", 0).getString("id", null));
        View v = screen.getWindow().getDecorView();
        // Each view holds the field Organiser.putEvent wrote; the event's "Fee" field appears in
        // the view with id Fees.
        assertEquals("Erangel", text(v, R.id.Map));
        assertEquals("TPP", text(v, R.id.Mode));
        assertEquals("20/12/2026", text(v, R.id.Date));
        assertEquals("18:00", text(v, R.id.Time));
        assertEquals("10", text(v, R.id.RewardPerKills));
        assertEquals("squad", text(v, R.id.MatchType));
        assertEquals("25", text(v, R.id.Fees));
        // eid is copied from the event's EID field, "reg-" plus the id, which names the collection
        // the registration screens write to.
        assertEquals("reg-D1", context.getSharedPreferences("3", 0).getString("eid", null));
    }

    @Test
    public void missingEventOrStatusLeavesTheScreenUsable() {
        // Points event1 at an id with no document, so the load finds nothing; the screen must
        // still clear its spinner and toast.
        context.getSharedPreferences("1", 0).edit().putString("id", "no-such-event").apply();
        assertUsable(Organiser.open(event1.class, new Intent(context, event1.class)));
        assertEquals("Not Exist", ShadowToast.getTextOfLatestToast());

        Organiser.putEvent("D2", "No Status Cup", "solo", "OPEN");
        // The event exists this time but lacks REGSTATUS, and a reg tap must then start no screen
        // at all.
        Organiser.drop("D2", "REGSTATUS");
        context.getSharedPreferences("1", 0).edit().putString("id", "D2").apply();
        event1 screen = Organiser.open(event1.class, new Intent(context, event1.class));
        assertUsable(screen);
        screen.findViewById(R.id.reg).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /**
     * Usable means the spinner is GONE and FLAG_NOT_TOUCHABLE is cleared so taps reach the views;
     * the mask with the flag is zero exactly when that bit is unset.
     */
    private static void assertUsable(event1 screen) {
        assertEquals(View.GONE, screen.findViewById(R.id.progressBar1).getVisibility());
        assertEquals(0, screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Test
    public void registerIsRefusedWhenClosed() {
        Organiser.putEvent("D3", "Closed Cup", "solo", "CLOSE");
        event1 screen = Organiser.openEvent("D3");
        screen.findViewById(R.id.reg).performClick();
        assertEquals("REGISTRATION CLOSED", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void registeredDeviceIsSentToItsTeam() {
        // The event is CLOSE, yet the device already has a team document, so the test expects the
        // registered path to win over the closed check.
        Organiser.putEvent("D4", "Team Cup", "duo", "CLOSE");
        Map<String, Object> team = new HashMap<>();
        team.put("player_1", "Ana");
        team.put("player_2", "Ben");
        // Written as an int; event1 copies it into preference file "2" as noply, which is read
        // back with getInt.
        team.put("NoPly", 2);
        FirebaseFirestore.getInstance().collection("reg-D4").document(Organiser.DEVICE).set(team, SetOptions.merge());
        event1 screen = Organiser.openEvent("D4");
        assertEquals(context.getString(R.string.registred), ((TextView) screen.findViewById(R.id.reg)).getText().toString());
        assertEquals(Organiser.DEVICE, context.getSharedPreferences("2", 0).getString("document", null));
        assertEquals(2, context.getSharedPreferences("2", 0).getInt("noply", 0));

        screen.findViewById(R.id.reg).performClick();
        assertEquals("You are Already Registered", ShadowToast.getTextOfLatestToast());
        // follow throws unless the started intent names dopaym, so this asserts the team screen is
        // the target.
        Organiser.follow(screen, dopaym.class);
    }

    @Test
    public void termsTextOpensTheTerms() {
        Organiser.putEvent("D5", "Terms Cup", "solo", "OPEN");
        event1 screen = Organiser.openEvent("D5");
        screen.findViewById(R.id.tmc).performClick();
        tmc terms = Organiser.follow(screen, tmc.class);
        ViewGroup content = terms.findViewById(android.R.id.content);
        // Relies on activity_tmc's root being a ViewGroup whose first child is the TextView
        // holding the text.
        TextView text = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertTrue(text.getText().toString().startsWith("Terms and Conditions"));
    }
}
