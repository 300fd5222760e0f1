/*
 * Lists every document of the events collection in a RecyclerView and keeps the list in step with
 * live changes. onCreate sets up a banner and a rewarded video, covers the screen with a spinner
 * and a touch block that a timer lifts, creates a notification channel on Android O and later, and
 * subscribes to the SPIN topic. It then attaches a snapshot listener that turns each document
 * change into an edit of eventList, followed by an adapter refresh. onStart only warns when there
 * is no connection, the back key asks before finishing, and onDestroy cancels the timer and
 * detaches the listener.
 */
package www.event.org.pubgeventgame.Activities;

import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.List;

import www.event.org.pubgeventgame.R;
import www.event.org.pubgeventgame.emodel.eventname;
import www.event.org.pubgeventgame.recycleradapter.eventadapter;

public class events extends AppCompatActivity {

    private FirebaseFirestore mfirestore;
    private RecyclerView eventlist;
    /**
     * Passed to eventadapter at construction; the listener edits this list and then calls
     * notifyDataSetChanged on the adapter.
     */
    private List<eventname> eventList;
    private eventadapter eventadapter;
    private ProgressBar spin;
    private RewardedVideoAd rwd1;
    private AdView mAdView;
    /**
     * Kept from addSnapshotListener so onDestroy can detach the listener.
     */
    private ListenerRegistration eventsListener;
    /**
     * Created during activity construction on the main thread, so the posted timer runs on the UI
     * thread and may touch views.
     */
    private final Handler handler = new Handler();


    String TAG = "firelog";

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eventname);



        MobileAds.initialize(this, getString(R.string.app_id));

//rewarded ads


        rwd1 = MobileAds.getRewardedVideoAdInstance(this);
        loadrewarded();


        //spinner
        spin = findViewById(R.id.progressBarevents);
        spin.setVisibility(View.VISIBLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // After 10000 ms the spinner hides and touch is restored whether or not the list has
        // loaded. A rewarded ad is shown if ready; otherwise another load starts. onDestroy cancels it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // This method will be executed once the timer is over
                spin.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                if (rwd1.isLoaded()) {
                    rwd1.show();
                } else {

                    loadrewarded();
                }

            }
        }, 10000);
//ads
        mAdView = findViewById(R.id.adView1);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);



        //notiffiaction channel creation
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotifyMgr =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Creating a channel whose id already exists does not reset its importance, lights or
            // vibration, so changes to these settings reach only devices without the channel.
            NotificationChannel mChannel = new NotificationChannel("my_channel_01",
                    "Simplified Coding Notification",
                    NotificationManager.IMPORTANCE_HIGH);
//Configure the notification channel.
            mChannel.setDescription("www.simplifiedcoding.net");
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            // Values are milliseconds that alternate off and on, starting with a 100 ms wait
            // before the first 200 ms vibration.
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            mNotifyMgr.createNotificationChannel(mChannel);

        }

        // A fixed topic subscribed each time this screen is created, unlike the per-event topic
        // subscribed in dopaym.
        FirebaseMessaging.getInstance().subscribeToTopic("SPIN");

        //firestore

        mfirestore = FirebaseFirestore.getInstance();
        eventList = new ArrayList<>();
        eventadapter = new eventadapter(events.this, eventList);
        eventlist = findViewById(R.id.eventnamelist);
        // Declares that adapter changes do not change the RecyclerView's own size, so it can skip
        // a full layout pass on updates.
        eventlist.setHasFixedSize(true);
        eventlist.setLayoutManager(new LinearLayoutManager(this));
        eventlist.setAdapter(eventadapter);

        // Kept while stopped, so the list is current on return; onDestroy removes it.
        eventsListener = mfirestore.collection(getString(R.string.eventscollection)).addSnapshotListener(new EventListener<QuerySnapshot>() {
            @Override
            public void onEvent(@javax.annotation.Nullable QuerySnapshot documentSnapshots, @javax.annotation.Nullable FirebaseFirestoreException e) {

                // When an error is given, documentSnapshots is null, so the method returns before
                // reading it.
                if (e != null) {
                    Log.d(TAG, "Error : " + e.getMessage());
                    return;
                }

                // An ADDED event joins the list; a modified or removed one replaces or leaves the
                // entry with its id. On the first delivery, every existing document arrives as ADDED.
                for (DocumentChange doc : documentSnapshots.getDocumentChanges()) {
                    // Every change is mapped to eventname before its type is checked; the search
                    // below matches stored and incoming objects by their getId() values.
                    eventname eventnamee = doc.getDocument().toObject(eventname.class);
                    if (doc.getType() == DocumentChange.Type.ADDED) {

                        // Each addition goes to the end and refreshes the whole list once.
                        eventList.add(eventnamee);
                        eventadapter.notifyDataSetChanged();

                    } else {
                        // Linear search by id: the break stops at the first match, which also
                        // keeps k valid after a remove. Example: ids [a, b, c] with b removed
                        // finds k = 1 and leaves [a, c]; an id not in the list changes nothing.
                        for (int k = 0; k < eventList.size(); k++) {
                            if (eventList.get(k).getId().equals(eventnamee.getId())) {
                                if (doc.getType() == DocumentChange.Type.MODIFIED) eventList.set(k, eventnamee);
                                else eventList.remove(k);
                                break;
                            }
                        }
                        eventadapter.notifyDataSetChanged();
                    }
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


    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only a toast; the listener and timer set up in onCreate run either way.
        if (!isNetworkAvailable()) {
            Toast.makeText(this, "Check Your Internet", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returning true consumes the back key, so the activity stays open unless Yes is chosen in the
     * dialog.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitByBackKey();


            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    protected void exitByBackKey() {

        AlertDialog alertbox = new AlertDialog.Builder(this, R.style.MyDialogTheme)
                .setMessage("Do you want to exit application?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface arg0, int arg1) {

                        // finish() closes the activity, and onDestroy then cancels the timer and
                        // the listener.
                        finish();

                    }
                })

                .setNegativeButton("No", new DialogInterface.OnClickListener() {


                    // No leaves the screen open; the dialog closes itself on either button.
                    public void onClick(DialogInterface dialog, int which) {


                    }
                })
                .show();


    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback on this handler, so the timer cannot run
        // against a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        // Detaching stops change deliveries into eventList and the adapter after the activity is
        // gone.
        eventsListener.remove();
    }

    /**
     * Called once in onCreate and again from the timer when no ad is ready.
     */
    private void loadrewarded() {
        rwd1.loadAd("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                new AdRequest.Builder().build());
    }


}
