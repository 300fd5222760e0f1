/*
 * Checks registertoevent: how many player rows each match type allows, which row can be deleted,
 * and what a submit writes to the event's registration collection. It also checks how event1
 * reacts once a registration exists. Most tests reach the screen via register, which writes an
 * OPEN event and taps through the list and event1, so the preference entries are set as in real
 * use. Firestore writes and reads only complete when the main looper is idled, which is why submit
 * and stored both idle before returning. PaymentTest reuses register, type and stored.
 */
package www.event.org.pubgeventgame;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import www.event.org.pubgeventgame.Activities.dopaym;
import www.event.org.pubgeventgame.Activities.event1;
import www.event.org.pubgeventgame.Activities.registertoevent;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static www.event.org.pubgeventgame.Organiser.text;

/** Jobs 5, 6 and 7: registering a solo, duo or squad team and deleting a player row. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    @Before
    public void setUp() {
        // Only the device set-up is needed; tests that touch preferences use the application
        // context directly.
        Organiser.startDevice();
    }

    /** A new device's way from the event list to the registration screen of a new event. */
    static registertoevent register(String id, String matchType) {
        // The match type is used for both the event name and MatchType, and it decides how many
        // rows the add button allows.
        Organiser.putEvent(id, matchType + " cup", matchType, "OPEN");
        event1 event = Organiser.openEvent(id);
        event.findViewById(R.id.reg).performClick();
        // Tapping reg on an OPEN event with no team for this device must lead to registertoevent.
        return Organiser.follow(event, registertoevent.class);
    }

    /**
     * Sets the text directly with no key events; fails with a cast error if the view is not an
     * EditText.
     */
    static void type(View field, String text) {
        ((EditText) field).setText(text);
    }

    static DocumentSnapshot stored(String id) {
        // A one-slot array lets the lambda hand back the snapshot, since locals captured by a
        // lambda must be effectively final.
        DocumentSnapshot[] result = new DocumentSnapshot[1];
        FirebaseFirestore.getInstance().collection("reg-" + id).document(Organiser.DEVICE).get()
                .addOnSuccessListener(snapshot -> result[0] = snapshot);
        // The success listener runs on the main looper, so idling delivers it; if nothing arrives,
        // null is returned.
        shadowOf(getMainLooper()).idle();
        return result[0];
    }

    private static void submit(registertoevent screen) {
        // Idling after the click puts the write, any toast and any started screen in place.
        screen.findViewById(R.id.submitnames).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static LinearLayout rows(registertoevent screen) {
        return screen.findViewById(R.id.parent_linear_layout);
    }

    /** The added row for player n: rows go in before the add button, after the fixed first row. */
    private static View row(registertoevent screen, int n) {
        // Player n sits at index n - 1 because index 0 is the fixed first row, so player 2 is at
        // index 1.
        return rows(screen).getChildAt(n - 1);
    }

    @Test
    public void soloTeamIsStoredAndItsTeamScreenOpens() {
        registertoevent screen = register("R1", "solo");
        // Solo allows no extra rows, so the add button is hidden but keeps its space.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.add_field_button).getVisibility());
        type(screen.findViewById(R.id.playername1), "Ana");
        type(screen.findViewById(R.id.wnumber), "9000000001");
        submit(screen);
        assertEquals("Data Submitted", ShadowToast.getTextOfLatestToast());
        DocumentSnapshot team = stored("R1");
        assertEquals("Ana", team.getString("player_1"));
        // A submit writes player_n, the number as wnumber, the device id as ID and the count as
        // NoPly.
        assertEquals("9000000001", team.getString("wnumber"));
        assertEquals(Organiser.DEVICE, team.getString("ID"));
        // Firestore returns whole numbers as Long, hence 1L.
        assertEquals(1L, (long) team.getLong("NoPly"));
        Organiser.follow(screen, dopaym.class);
    }

    @Test
    public void emptyFieldIsRefused() {
        // Only the first player is typed and the number is left empty, which must block both the
        // write and the next screen.
        registertoevent screen = register("R2", "squad");
        type(screen.findViewById(R.id.playername1), "Ana");
        submit(screen);
        assertEquals("Please Enter the Details", ShadowToast.getTextOfLatestToast());
        // With no document, stored returns a snapshot whose exists() is false rather than null.
        assertFalse(stored("R2").exists());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void squadAddsRowsUpToFourAndOnlyTheNewestIsDeletable() {
        registertoevent screen = register("R3", "squad");
        // Four clicks, but squad gives only three added rows: 5 children are the first row, three
        // added rows and the add button.
        for (int i = 0; i < 4; i++) screen.findViewById(R.id.add_field_button).performClick();
        assertEquals(5, rows(screen).getChildCount());
        for (int n = 2; n <= 4; n++) {
            assertEquals(n + ".", text(row(screen, n), R.id.plysno));
            // Only the newest row, player 4, shows its delete button; older ones stay GONE.
            assertEquals(n == 4 ? View.VISIBLE : View.GONE, row(screen, n).findViewById(R.id.delete_button).getVisibility());
            type(row(screen, n).findViewById(R.id.addedplayer), "P" + n);
        }
        type(screen.findViewById(R.id.playername1), "P1");
        type(screen.findViewById(R.id.wnumber), "9000000003");
        submit(screen);
        DocumentSnapshot team = stored("R3");
        for (int n = 1; n <= 4; n++) assertEquals("P" + n, team.getString("player_" + n));
        // NoPly counts the first player plus the three added rows.
        assertEquals(4L, (long) team.getLong("NoPly"));
    }

    @Test
    public void duoAddsOneRow() {
        registertoevent screen = register("R4", "duo");
        screen.findViewById(R.id.add_field_button).performClick();
        // The second click adds nothing for duo: 3 children are the first row, one added row and
        // the button.
        screen.findViewById(R.id.add_field_button).performClick();
        assertEquals(3, rows(screen).getChildCount());
        type(screen.findViewById(R.id.playername1), "Ana");
        type(row(screen, 2).findViewById(R.id.addedplayer), "Ben");
        type(screen.findViewById(R.id.wnumber), "9000000004");
        submit(screen);
        assertEquals("Ben", stored("R4").getString("player_2"));
        assertEquals(2L, (long) stored("R4").getLong("NoPly"));
    }

    @Test
    public void deletingAStoredPlayerRemovesItsRowAndField() {
        registertoevent screen = register("R5", "squad");
        screen.findViewById(R.id.add_field_button).performClick();
        screen.findViewById(R.id.add_field_button).performClick();
        type(screen.findViewById(R.id.playername1), "Ana");
        type(row(screen, 2).findViewById(R.id.addedplayer), "Ben");
        type(row(screen, 3).findViewById(R.id.addedplayer), "Cid");
        type(screen.findViewById(R.id.wnumber), "9000000005");
        // The team is stored first, so the deleted player has a field to remove.
        submit(screen);
        // Kept before the deletion so its delete button can be checked once it becomes the newest
        // row.
        View second = row(screen, 2);

        row(screen, 3).findViewById(R.id.delete_button).performClick();
        shadowOf(getMainLooper()).idle();
        // From 4 children to 3: the third player's row is gone.
        assertEquals(3, rows(screen).getChildCount());
        assertEquals(View.VISIBLE, second.findViewById(R.id.delete_button).getVisibility());
        // The toast carries the deleted player's text.
        assertEquals("Player Deleted :Cid", ShadowToast.getTextOfLatestToast());
        // Only player_3 is removed from the document; player_2 remains.
        assertNull(stored("R5").getString("player_3"));
        assertEquals("Ben", stored("R5").getString("player_2"));
    }

    @Test
    public void eventScreenSeesTheNewRegistrationOnReturn() {
        Organiser.putEvent("R7", "solo cup", "solo", "OPEN");
        // Opens event1 directly with the id in preference file "1", so the same controller can
        // later be cycled through stop and restart.
        RuntimeEnvironment.getApplication().getSharedPreferences("1", 0).edit().putString("id", "R7").apply();
        ActivityController<event1> event = Robolectric.buildActivity(event1.class).setup();
        shadowOf(getMainLooper()).idle();
        event.get().findViewById(R.id.reg).performClick();
        registertoevent screen = Organiser.follow(event.get(), registertoevent.class);
        type(screen.findViewById(R.id.playername1), "Ana");
        type(screen.findViewById(R.id.wnumber), "9000000007");
        submit(screen);

        // Brings event1 back as after returning from registertoevent; the spinner must show again
        // because the screen reloads on return.
        event.pause().stop().restart().resume();
        assertEquals(View.VISIBLE, event.get().findViewById(R.id.progressBar1).getVisibility());
        shadowOf(getMainLooper()).idle();
        event.get().findViewById(R.id.reg).performClick();
        // After the reload the device's team exists, so reg now leads to dopaym instead of
        // registertoevent.
        Organiser.follow(event.get(), dopaym.class);
    }

    @Test
    public void deletingBeforeAnythingIsStoredFails() {
        registertoevent screen = register("R6", "squad");
        screen.findViewById(R.id.add_field_button).performClick();
        // Deletes the only added row before any submit, when nothing is stored yet.
        row(screen, 2).findViewById(R.id.delete_button).performClick();
        shadowOf(getMainLooper()).idle();
        // 3 children before the delete and 2 after, while the toast reports that the deletion
        // failed.
        assertEquals(2, rows(screen).getChildCount());
        assertEquals("Player Not Deleted, Try Again", ShadowToast.getTextOfLatestToast());
    }
}
