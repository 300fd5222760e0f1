/*
 * Shows this device's own entry for one event beside the event's details, and leads on to payment
 * or to the event's group link. onCreate starts two Firestore reads that run on their own and may
 * finish in either order. One reads the registration document named by preferences "2" and adds
 * its wnumber field and one bold name per player to player_layout. The other reads the event
 * document named by the id in preferences "1", fills the detail views, keeps groupUrl, subscribes
 * the device to the event's topic and wires the payment button. The two reads share no state apart
 * from the views they fill.
 */
package www.event.org.pubgeventgame.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.FirebaseMessaging;

import www.event.org.pubgeventgame.R;

public class dopaym extends AppCompatActivity {
    /**
     * Field used as the loop counter when player names are added; it has no meaning once that loop
     * ends.
     */
    int playerIndex;

    TextView total_fee;
    Button ppayment, btnjoin_whatsapp;


     private AdView mAdView;


    String ofee, twofee, thrfee, ffee;
    String groupUrl;//whatsapp join

    /**
     * noPlayers is read from the noply preference before the registration read starts, so the loop
     * uses the count stored at that moment.
     */
    int fees, noPlayers;

    String topic;
    TextView tdate, ttime, tmatch, tfee, tmaps, tplayers, noply;

    String wnumberget;

    DocumentReference noteref, noteref2;
    private FirebaseFirestore mfirestore = FirebaseFirestore.getInstance();
    private FirebaseFirestore mfirestore2 = FirebaseFirestore.getInstance();
    /**
     * Slot i receives field player_(i+1), in order.
     */
    String[] ply = new String[4];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dopaytm);


        total_fee = findViewById(R.id.total_fee);
        // linear is final so the registration callback can add views to it after onCreate has
        // returned.
        final LinearLayout linear = findViewById(R.id.player_layout);
        ppayment = findViewById(R.id.proceed_payment);
        btnjoin_whatsapp = findViewById(R.id.join_grp);
        btnjoin_whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // String concatenation turns a null into the text "null", so before the event read
                // has set groupUrl this toast shows "=null".
                Toast.makeText(dopaym.this, "=" + groupUrl, Toast.LENGTH_SHORT).show();
                // groupUrl is assigned by the event-document load below; until that read has
                // found a link, a tap opens nothing.
                if (groupUrl == null) return;
                // ACTION_VIEW with the stored link lets whichever installed app handles that URL
                // open it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(groupUrl));

                startActivity(intent);
            }
        });


        tdate = findViewById(R.id.date);
        ttime = findViewById(R.id.time);
        tmatch = findViewById(R.id.matchtype);
        tfee = findViewById(R.id.fee);
        tmaps = findViewById(R.id.map);
        tplayers = findViewById(R.id.players);

        // Preferences "2" get document and noply when event1 finds this device registered or when
        // registertoevent has just stored its registration; noply defaults to 0, which lists no players.
        SharedPreferences join = getSharedPreferences("2", Context.MODE_PRIVATE);
        String col = join.getString("collection", null);
        String doc = join.getString("document", null);
        noPlayers = join.getInt("noply", 0);

        noply = findViewById(R.id.noply);


        // col and doc are the event's EID and this device's ANDROID_ID, as written by event1 or
        // registertoevent, so this reads the device's own registration entry.
        noteref2 = mfirestore2.collection(col).document(doc);
        // Passing this as the first argument ties the success listener to the activity, so it is
        // dropped if the activity stops before the read returns; the failure listener is not
        // scoped that way.
        noteref2.get()
                .addOnSuccessListener(this, new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        if (documentSnapshot.exists()) {
                            wnumberget = documentSnapshot.getString("wnumber");
                            // Views are built with the application context and added in order: the
                            // wnumber text first, then each player name below it.
                            final TextView wtext = new TextView(getApplicationContext());
                            wtext.setText(wnumberget);
                            linear.addView(wtext);


                            // Example: noPlayers 2 reads player_1 and player_2 into ply[0] and
                            // ply[1] and adds two bold rows; with 0 the loop adds nothing.
                            for (playerIndex = 0; playerIndex < noPlayers; playerIndex++) {
                                final TextView ptext = new TextView(getApplicationContext());
                                ply[playerIndex] = documentSnapshot.getString("player_" + (playerIndex + 1));
                                ptext.setText(ply[playerIndex]);
                                ptext.setTypeface(ptext.getTypeface(), Typeface.BOLD);
                                linear.addView(ptext);

                            }
                            // Shows the count taken from preferences, not the number of names
                            // found; the leading spaces only pad it.
                            noply.setText("   " + noPlayers);
                        }


                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // A document that does not exist still counts as a success with exists()
                        // false, so it adds nothing and shows no toast; only a failed read reaches
                        // here.
                        Toast.makeText(dopaym.this, "Not found snap", Toast.LENGTH_SHORT).show();
                    }
                });


        SharedPreferences sp = getSharedPreferences("1", Context.MODE_PRIVATE);
        final String eventId = sp.getString("id", null);

        // The collection name comes from a string resource, and eventId is the same preference "1"
        // id that event1 reads.
        noteref = mfirestore.collection(getString(R.string.eventscollection)).document(eventId);
        noteref.get()
                .addOnSuccessListener(this, new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        if (documentSnapshot.exists()) {

                            String Maps = documentSnapshot.getString("Map");
                            tmaps.setText(Maps);
                            String Matchh = documentSnapshot.getString("Mode");
                            tmatch.setText(Matchh);
                            String Datee = documentSnapshot.getString("Date");
                            tdate.setText(Datee);
                            String Timee = documentSnapshot.getString("Time");
                            ttime.setText(Timee);
                            groupUrl = documentSnapshot.getString("grpurl");
                            topic = documentSnapshot.getString("TOPIC");
                            // Puts this device on the event's messaging topic, so messages sent to
                            // that topic reach it.
                            FirebaseMessaging.getInstance().subscribeToTopic(topic);
                            String Fees = documentSnapshot.getString("Fee");
                            tfee.setText(Fees);
                            // Shows the single Fee value with a label; it is not multiplied by
                            // noPlayers.
                            total_fee.setText("Fee Per Person " + Fees);
                            String Playerss = documentSnapshot.getString("MatchType");
                            tplayers.setText(Playerss);

                            ofee = documentSnapshot.getString("1fee");
                            twofee = documentSnapshot.getString("2fee");
                            thrfee = documentSnapshot.getString("3fee");
                            ffee = documentSnapshot.getString("4fee");
                            // This code wires the payment button only here, so the button does
                            // nothing until the event read succeeds and the document exists.
                            ppayment.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent pay = new Intent(dopaym.this, paymentmade.class);


                                    startActivity(pay);
                                    // finish() removes this screen, so going back from paymentmade
                                    // does not return to it.
                                    finish();
                                }
                            });


                        } else {
                            Toast.makeText(dopaym.this, "Do not Exist", Toast.LENGTH_SHORT).show();
                        }
                    }
                });


    }

    //options menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.mymenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.help:
                Intent helpin = new Intent(Intent.ACTION_SENDTO);

                helpin.setType("text/plain");
                helpin.setData(Uri.parse("mailto:support@contact.example"));
                // NEW_TASK opens the mail app in its own task.
                helpin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(helpin);
                break;
            case R.id.pp:

                Intent startIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://policy.example/privacy-policy.html"));
                startActivity(startIntent);
                break;
            case R.id.ii:
                Intent startIntent1 = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.instagram.com/example_account/?hl=en"));
                startActivity(startIntent1);
                break;

            default:

                break;
        }
        return true;
    }
}
