/*
 * Covers the team screen dopaym and the payment screen paymentmade for a team registered through
 * the real registration screen. It also covers the fallback values both screens show when data is
 * missing. Most tests build their team with team, which walks from the list through event1 and
 * registertoevent. The registration document and preference entries dopaym and paymentmade read
 * are therefore the ones those screens left. Payment fields are merged into that same device
 * document before paymentmade opens, as the organiser would write them.
 */
package www.event.org.pubgeventgame;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.firestore.DocumentSnapshot;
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
import www.event.org.pubgeventgame.Activities.paymentmade;
import www.event.org.pubgeventgame.Activities.registertoevent;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static www.event.org.pubgeventgame.Organiser.text;
import static www.event.org.pubgeventgame.RegistrationTest.register;
import static www.event.org.pubgeventgame.RegistrationTest.stored;
import static www.event.org.pubgeventgame.RegistrationTest.type;

/** Jobs 8 and 9: a new team's screen and fee, then its payment status and number. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * Application context from startDevice, used to seed preferences in the test that opens
     * screens directly.
     */
    private Context context;

    @Before
    public void setUp() {
        context = Organiser.startDevice();
    }

    /** Registers a new device's team of the given players for a new event, and opens its team screen. */
    private static dopaym team(String id, String matchType, String... players) {
        // players must hold at least one name; the first goes into the fixed playername1 field.
        registertoevent screen = register(id, matchType);
        LinearLayout rows = screen.findViewById(R.id.parent_linear_layout);
        type(screen.findViewById(R.id.playername1), players[0]);
        // Each further player takes one add click, and its row is child n - 1 of the layout
        // because child 0 is the fixed first row. For two players that is one click and the row at
        // index 1.
        for (int n = 2; n <= players.length; n++) {
            screen.findViewById(R.id.add_field_button).performClick();
            type(rows.getChildAt(n - 1).findViewById(R.id.addedplayer), players[n - 1]);
        }
        // The number field must be filled as well, or the submit is refused.
        type(screen.findViewById(R.id.wnumber), "9000000010");
        screen.findViewById(R.id.submitnames).performClick();
        // Idling lets the Firestore write and the screen's reaction run, so there is a started
        // intent to follow.
        shadowOf(getMainLooper()).idle();
        return Organiser.follow(screen, dopaym.class);
    }

    @Test
    public void teamScreenShowsTheNewTeamAndFeeAndLeadsToPayment() {
        dopaym screen = team("P1", "squad", "Ana", "Ben");
        LinearLayout players = screen.findViewById(R.id.player_layout);
        // Three children: the number first, then one per player.
        assertEquals(3, players.getChildCount());
        assertEquals("9000000010", ((TextView) players.getChildAt(0)).getText().toString());
        assertEquals("Ana", ((TextView) players.getChildAt(1)).getText().toString());
        assertEquals("Ben", ((TextView) players.getChildAt(2)).getText().toString());
        View v = screen.getWindow().getDecorView();
        // The count is shown with three leading spaces, and the comparison includes them.
        assertEquals("   2", text(v, R.id.noply));
        assertEquals("Erangel", text(v, R.id.map));
        assertEquals("TPP", text(v, R.id.matchtype));
        assertEquals("20/12/2026", text(v, R.id.date));
        assertEquals("18:00", text(v, R.id.time));
        assertEquals("25", text(v, R.id.fee));
        assertEquals("squad", text(v, R.id.players));
        // The fee is shown per person, not multiplied by the team size.
        assertEquals("Fee Per Person 25", text(v, R.id.total_fee));

        screen.findViewById(R.id.join_grp).performClick();
        // join_grp opens the event's grpurl, which putEvent built from the id.
        assertEquals("https://chat.example/group-P1", shadowOf(screen).getNextStartedActivity().getDataString());
        screen.findViewById(R.id.proceed_payment).performClick();
        Organiser.follow(screen, paymentmade.class);
        // Proceeding to payment also finishes dopaym, so back does not return to it.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void paymentScreenShowsStatusAndStoresTheNumber() {
        dopaym team = team("P2", "solo", "Ana");
        // Merged into the device's registration document before paymentmade opens and reads it.
        Map<String, Object> organiser = new HashMap<>();
        organiser.put("PAYINFO", "PAID");
        organiser.put("SLOTNUM", "7");
        FirebaseFirestore.getInstance().collection("reg-P2").document(Organiser.DEVICE).set(organiser, SetOptions.merge());
        team.findViewById(R.id.proceed_payment).performClick();
        paymentmade screen = Organiser.follow(team, paymentmade.class);
        View v = screen.getWindow().getDecorView();
        assertEquals("PAID", text(v, R.id.payment_info));
        assertEquals("7", text(v, R.id.slot_num));

        type(screen.findViewById(R.id.paytm_num), "7000000002");
        screen.findViewById(R.id.sub_paytmnum).performClick();
        // Idle so the write and its success toast have run.
        shadowOf(getMainLooper()).idle();
        assertEquals("NUMBER SUBMITED", ShadowToast.getTextOfLatestToast());
        // Reading the document back shows the number was merged: the player and payment fields
        // written earlier are still there.
        DocumentSnapshot stored = stored("P2");
        assertEquals("7000000002", stored.getString("PAYTM_NUM"));
        assertEquals("Ana", stored.getString("player_1"));
        assertEquals("PAID", stored.getString("PAYINFO"));

        screen.findViewById(R.id.ctus).performClick();
        assertEquals("mailto:support@contact.example", shadowOf(screen).getNextStartedActivity().getDataString());
        // pay_here_ifnot leads back to dopaym.
        screen.findViewById(R.id.pay_here_ifnot).performClick();
        Organiser.follow(screen, dopaym.class);
    }

    @Test
    public void withoutGroupLinkOrRegistrationJoinDoesNothingAndPaymentIsPending() {
        Organiser.putEvent("P4", "No Link Cup", "solo", "OPEN");
        // With grpurl removed, tapping join must start nothing.
        Organiser.drop("P4", "grpurl");
        context.getSharedPreferences("1", 0).edit().putString("id", "P4").apply();
        // No team was registered, so the device document in reg-P4 does not exist and both screens
        // must fall back to defaults.
        context.getSharedPreferences("2", 0).edit().putString("collection", "reg-P4").putString("document", Organiser.DEVICE).apply();
        dopaym team = Organiser.open(dopaym.class, new Intent(context, dopaym.class));
        team.findViewById(R.id.join_grp).performClick();
        assertNull(shadowOf(team).getNextStartedActivity());
        paymentmade screen = Organiser.open(paymentmade.class, new Intent(context, paymentmade.class));
        View v = screen.getWindow().getDecorView();
        // PENDING and 00 are what paymentmade shows when the document has no PAYINFO and SLOTNUM.
        assertEquals("PENDING", text(v, R.id.payment_info));
        assertEquals("00", text(v, R.id.slot_num));
    }
}
