/*
 * Shows one event's details and sends the Register button to the screen that fits this device's
 * state. The event document is picked by the id in preferences "1", and onCreate starts three
 * separate reads of it. The details load fills the views and stores EID in preferences "3".
 * CheckUserREG uses EID and the device's ANDROID_ID to look up the registration, sets registered
 * and fills preferences "2" for dopaym, while checkeventstatus sets regState from REGSTATUS. A
 * spinner and a touch block stay up until CheckUserREG finishes, onRestart raises them and runs it
 * again, and the Register handler picks dopaym, registertoevent or a closed notice from registered
 * and regState.
 */
package www.event.org.pubgeventgame.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import www.event.org.pubgeventgame.R;

public class event1 extends AppCompatActivity {
    private ProgressBar spinner;
    String eidget;
    String android_id;

    Button reg;
    /**
     * 1 once this device's registration document is found, 0 when it is absent; it starts at 0,
     * and a failed read leaves it as it was.
     */
    int registered;
    /**
     * 3 for status OPEN, 4 for CLOSE, 0 until checkeventstatus has read one of those; with 0 and
     * registered 0, a Register tap does nothing.
     */
    int regState;

    TextView tmc;


    TextView Fee, Date, Time, RewardPerKills, Mode, Map, MatchType;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd2;
    /**
     * noteref is the event document; noteref2 is the device's registration document and is
     * reassigned on each successful CheckUserREG.
     */
    private DocumentReference noteref, noteref2;
    private FirebaseFirestore mfirestore = FirebaseFirestore.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event1);

        reg = findViewById(R.id.reg);

        tmc = findViewById(R.id.tmc);




        // The SDK is initialised with the app id before either ad below is requested.
        MobileAds.initialize(this, getResources().getString(R.string.app_id));
        mInterstitialAd2 = new InterstitialAd(this);
        mInterstitialAd2.setAdUnitId(getResources().getString(R.string.ins_id3));
        AdRequest ads1 = new AdRequest.Builder().build();
        // The interstitial starts loading now so it may be ready by the time Register is tapped.
        mInterstitialAd2.loadAd(ads1);

        mAdView = findViewById(R.id.adView2);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);



        // An interstitial can be shown once per load, so closing it starts the next load for the
        // following navigation.
        mInterstitialAd2.setAdListener(new AdListener() {


            public void onAdClosed() {
// Load the next interstitial.

                AdRequest ads1 = new AdRequest.Builder().build();
                mInterstitialAd2.loadAd(ads1);

            }
        });


        spinner = findViewById(R.id.progressBar1);
        spinner.setVisibility(View.VISIBLE);
        // Touch stays blocked until the nested registration read in CheckUserREG returns, the
        // event document is found missing or a read fails.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);



        SharedPreferences sp = getSharedPreferences("1", Context.MODE_PRIVATE);
        final String eventId = sp.getString("id", null);


        noteref = mfirestore.collection(getString(R.string.eventscollection)).document(eventId);


        Fee = findViewById(R.id.Fees);
        Date = findViewById(R.id.Date);
        Time = findViewById(R.id.Time);
        RewardPerKills = findViewById(R.id.RewardPerKills);
        Mode = findViewById(R.id.Mode);
        Map = findViewById(R.id.Map);
        MatchType = findViewById(R.id.MatchType);


        tmc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(event1.this, tmc.class);
                startActivity(intent);
            }
        });


        //check user registereation

        CheckUserREG();
        // The touch block waits only for CheckUserREG, so a tap made before this read returns sees
        // regState 0 and, unless registered is 1, does nothing.
        checkeventstatus();
        //listener of condition

        reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The lookup is asynchronous, so the test below sees the result of the one made
                // at the start or on return, not this one.
                CheckUserREG();
                if (registered == 1) {

                    Toast.makeText(event1.this, "You are Already Registered", Toast.LENGTH_SHORT).show();
                    // dopaym reads the collection, document and noply that CheckUserREG stored in
                    // preferences "2" when it found the registration.
                    Intent k = new Intent(event1.this,dopaym.class);
                    startActivity(k);
                    // The ad is shown after the next screen is started, so it opens over that
                    // screen; when none is ready, a new load starts and this tap shows no ad.
                    if (mInterstitialAd2.isLoaded()) {
                        mInterstitialAd2.show();
                    } else {
                        Log.d("TAG", "The interstitial wasn't loaded yet.");
                        AdRequest ads = new AdRequest.Builder().build();
                        mInterstitialAd2.loadAd(ads);

                    }

                } else if (regState == 3 && registered == 0) {

                    // Reached only when registration is OPEN and no entry was found for this
                    // device.
                    Intent ii = new Intent(event1.this, registertoevent.class);
                    startActivity(ii);
                    if (mInterstitialAd2.isLoaded()) {
                        mInterstitialAd2.show();
                    } else {
                        Log.d("TAG", "The interstitial wasn't loaded yet.");
                        AdRequest ads = new AdRequest.Builder().build();
                        mInterstitialAd2.loadAd(ads);

                    }

                } else if (regState == 4 && registered == 0) {


                    Toast.makeText(event1.this, "REGISTRATION CLOSED", Toast.LENGTH_SHORT).show();


                }

            }
        });


        //Details to be displayed

        noteref.get()

                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        if (documentSnapshot.exists()) {

                            String Maps = documentSnapshot.getString("Map");
                            Map.setText(Maps);
                            String Matchh = documentSnapshot.getString("Mode");
                            Mode.setText(Matchh);
                            String Datee = documentSnapshot.getString("Date");
                            Date.setText(Datee);
                            String Timee = documentSnapshot.getString("Time");
                            Time.setText(Timee);
                            String Perkill = documentSnapshot.getString("RewardPerKills");
                            RewardPerKills.setText(Perkill);
                            String Playerss = documentSnapshot.getString("MatchType");
                            MatchType.setText(Playerss);
                            String Fees = documentSnapshot.getString("Fee");
                            Fee.setText(Fees);
                            // This read and CheckUserREG each take EID from the same document on
                            // their own; this one keeps it in preferences "3" under key eid.
                            eidget = documentSnapshot.getString("EID");
                            SharedPreferences sharedPreferences = getSharedPreferences("3", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("eid", eidget);
                            editor.apply();


                        } else {

                            // A missing document gets a toast here, and CheckUserREG and
                            // checkeventstatus each show their own, so up to three toasts can
                            // appear.
                            Toast.makeText(event1.this, "Not Exist", Toast.LENGTH_SHORT).show();

                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    // A failed details read leaves the views as laid out; the touch block is
                    // released by CheckUserREG's handlers, not here.
                    @Override
                    public void onFailure(@NonNull Exception e) {


                    }
                });


    }

    /**
     * Looks up this device's registration in two chained reads: the event document yields EID,
     * then the document named by ANDROID_ID in the collection named EID shows whether the device
     * is registered. Every outcome (found, absent, event missing or either read failing) hides the
     * spinner and clears the touch block set in onCreate and onRestart. Each call starts new reads
     * and returns before they complete.
     */
    public void CheckUserREG() {
        noteref.get()

                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        if (documentSnapshot.exists()) {

                            eidget = documentSnapshot.getString("EID");
                            // ANDROID_ID serves as the registration document id, so one entry is
                            // looked up per device.
                            android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                                    Settings.Secure.ANDROID_ID);


                            SharedPreferences sharedPreferences = getSharedPreferences("2", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            // collection is written before the nested read, so preferences "2"
                            // name this event's EID even when the device turns out not to be
                            // registered.
                            editor.putString("collection", eidget);
                            editor.apply();
                            noteref2 = mfirestore.collection(eidget).document(android_id);
                            noteref2.get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                @Override
                                public void onSuccess(DocumentSnapshot documentSnapshot) {
                                    if (documentSnapshot.exists()) {
                                        registered = 1;
                                        reg.setText(R.string.registred);
                                        SharedPreferences sharedPreferences = getSharedPreferences("2", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        editor.putString("collection", eidget);
                                        editor.putString("document", android_id);
                                        // NoPly is read as a Long and narrowed to int; for example
                                        // a stored 3 becomes noply 3, and dopaym then reads
                                        // player_1 to player_3.
                                        editor.putInt("noply", documentSnapshot.getLong("NoPly").intValue());
                                        // apply() updates the in-memory preferences at once and
                                        // writes to disk in the background, so dopaym started
                                        // afterwards reads the new values.
                                        editor.apply();
                                        spinner.setVisibility(View.GONE);
                                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                                    } else {
                                        // Only registered changes on this path; the button text
                                        // and the stored document and noply keep whatever they
                                        // held before.
                                        registered = 0;
                                        spinner.setVisibility(View.GONE);
                                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                                    }
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    spinner.setVisibility(View.GONE);
                                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                }
                            });

                        } else {

                            // With the event missing, registered keeps its previous value.
                            Toast.makeText(event1.this, "Event not Exist", Toast.LENGTH_SHORT).show();
                            spinner.setVisibility(View.GONE);
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {

                        spinner.setVisibility(View.GONE);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                });


    }

    // Back from registration: touch waits again for the lookup, as at the start.
    @Override
    protected void onRestart() {
        super.onRestart();
        spinner.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // Running the lookup again lets a registration made on registertoevent set registered to 1
        // and relabel the button on return; checkeventstatus is not repeated, so regState keeps
        // its earlier value.
        CheckUserREG();
    }

    /**
     * Reads REGSTATUS from the event document into regState. It runs apart from CheckUserREG and
     * is not covered by the touch block; a missing document, a failed read or any other status
     * leaves regState as it was.
     */
    public void checkeventstatus() {
        noteref.get()

                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        if (documentSnapshot.exists()) {

                            String status = documentSnapshot.getString("REGSTATUS");
                            // matches() needs the whole string to equal the pattern, so only
                            // exactly "OPEN" or "CLOSE" changes regState; a missing status leaves it.
                            if (status != null && status.matches("OPEN")) {

                                regState = 3;
                            } else if (status != null && status.matches("CLOSE")) {
                                regState = 4;

                            }

                        } else {
                            Toast.makeText(event1.this, "Not Exist", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {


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
