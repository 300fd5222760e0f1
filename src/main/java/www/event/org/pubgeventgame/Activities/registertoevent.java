/*
 * Registers the device for an event: it looks up the event's match type, lets the user enter one
 * player name (solo), up to two (duo) or up to four (squad) plus a "wnumber" value, and writes
 * them to a Firestore document named by the device's ANDROID_ID. getmatchtype must succeed first,
 * because the submit and add-row listeners are attached only in its read callback. The counter j
 * tracks the name rows on screen: adding a row raises it, onDelete lowers it, and submit writes
 * player_1 to player_j. After a successful write it stores the collection, document and count in
 * the "2" preferences and opens dopaym.
 */
package www.event.org.pubgeventgame.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;

import java.util.HashMap;
import java.util.Map;

import www.event.org.pubgeventgame.R;

public class registertoevent extends AppCompatActivity {

    /**
     * Field name under which the text of ewnumber is stored.
     */
    private static final String KEY_WNUMBER="wnumber";
    DocumentReference noteref;
    Context context;
    /**
     * i is the shared loop index of the submit loops; j is the number of player rows on screen,
     * starting at 1 for the fixed first row; p holds the player number read from the row being
     * deleted.
     */
    int i=1,j=1,p;
    /**
     * Delete buttons of added rows, indexed by label minus two: the row labeled "2." uses slot 0,
     * "3." slot 1, "4." slot 2.
     */
    Button[] delbutton= new Button[3];
    Button addfield,submitdetails;
    EditText ewnumber;
    /**
     * Label views of added rows, indexed the same way as delbutton.
     */
    TextView[] textView=new TextView[3];
    /**
     * eplayer[0] is the fixed first row, and eplayer[1] to eplayer[3] are filled as rows are added,
     * giving one box per player up to four.
     */
    EditText[] eplayer= new EditText[4];
    /**
     * Names copied out of eplayer at submit time; player[k] is written as player_(k+1).
     */
    String[] player=new String[4];
    private AdView mAdView;
    private FirebaseFirestore mfirestore = FirebaseFirestore.getInstance();
    /**
     * One map shared by every submit and delete on this screen, so keys from earlier calls stay in
     * it. A delete marker for player_p is sent again by a later submit unless the submit loop
     * overwrites that key.
     */
    Map<String,Object> user_details=new HashMap<>();
    /**
     * eidget names the collection registrations go to and android_id names the document, giving
     * each device one registration document per event. collection_name and document_name are
     * copies set at submit.
     */
    String MatchTypeget,Dateget,eidget,collection_name,document_name,wnumber,android_id;
    private LinearLayout parentLinearLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registertoevent);

        // Must have been stored under "eid" before this screen opens; every write here uses it as
        // the collection name.
        SharedPreferences preferences=getSharedPreferences("3",Context.MODE_PRIVATE);
        eidget=preferences.getString("eid",null);

        // banner ad
        MobileAds.initialize(this,getResources().getString(R.string.app_id));

        mAdView = findViewById(R.id.adView3);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        context = getApplicationContext();
        addfield=findViewById(R.id.add_field_button);
        submitdetails=findViewById(R.id.submitnames);
        eplayer[0]=findViewById(R.id.playername1);
        parentLinearLayout = findViewById(R.id.parent_linear_layout);
        ewnumber=findViewById(R.id.wnumber);
        // ANDROID_ID is both the document id and the "ID" field, so submitting again from the same
        // device updates the same document instead of adding one.
        android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Submit and add-row get their listeners from this class only when this asynchronous read
        // succeeds.
        getmatchtype();

    }

    /**
     * Handles a row's delete button. v is the button and its parent is the inflated row, which is
     * removed from the layout; the row's player field is then deleted from the document and j
     * drops by one.
     */
    public void onDelete(View v) {
        parentLinearLayout.removeView((View) v.getParent());
        // The label reads like "3.", so stripping non-digits leaves "3" and p becomes 3.
        String b=((TextView) ((ViewGroup) v.getParent()).findViewById(R.id.plysno)).getText().toString().replaceAll("[^0-9]","");
        p=Integer.parseInt(b);
        // Re-shows the delete button of the row above, which was hidden when this row was added.
        // For p = 3 that is delbutton[0], the row labeled "2."; for p = 2 the row above is the
        // fixed first row, which has no button, so the check skips it.
        if((p-3)>=0) {
            delbutton[p - 3].setVisibility(View.VISIBLE);
        }
        // FieldValue.delete removes player_p from the document. NoPly is written as j - 1 because
        // j itself is lowered only after the write starts.
        user_details.put("player_"+p, FieldValue.delete());
        user_details.put("NoPly", j - 1);
        // update, unlike the set used by submit, fails when the document does not exist yet, so
        // deleting a row before the first submit reaches the failure toast.
        mfirestore.collection(eidget).document(android_id)
                .update(user_details)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Toast.makeText(registertoevent.this, "Player Deleted :"+player[p-1],
                                Toast.LENGTH_SHORT).show();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Toast.makeText(registertoevent.this, "Player Not Deleted, Try Again",
                                Toast.LENGTH_SHORT).show();

                    }
                });
        // Runs right after the write is started, not in its callbacks, so the row count drops even
        // when the update fails.
        j--;
        addfield.setEnabled(true);
    }
    public void getmatchtype()
    {

        // The event's document id is read from "id" in the "1" preferences. The event lives in the
        // collection named by the eventscollection string resource.
        SharedPreferences preferences=getSharedPreferences("1",Context.MODE_PRIVATE);
        String id=preferences.getString("id",null);
        noteref=mfirestore.collection(getString(R.string.eventscollection)).document(id);
        noteref.get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        if (documentSnapshot.exists()) {
                            MatchTypeget = documentSnapshot.getString("MatchType");
                            Dateget =documentSnapshot.getString("Date");

                            // The comparison ignores case, so "Solo" and "SOLO" match. A match
                            // type other than solo, duo or squad attaches no listeners at all.
                            if (MatchTypeget.equalsIgnoreCase("solo")){

                                // Solo keeps only the fixed first row, so j stays 1 and NoPly is
                                // written as 1.
                                addfield.setVisibility(View.INVISIBLE);
                                submitdetails.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        //firstname
                                        player[0]=eplayer[0].getText().toString();
                                        wnumber=ewnumber.getText().toString();
                                        // matches("") is true only for an empty string, so a value
                                        // made of spaces passes this check.
                                        if (wnumber.matches("") || player[0].matches("")) {
                                            Toast.makeText(getApplicationContext(),
                                                    "Please Enter the Details", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        user_details.put("player_"+1, player[0]);
                                        user_details.put(KEY_WNUMBER,wnumber);
                                        user_details.put("ID",android_id);
                                        user_details.put("NoPly",j);
                                        //getting from preferneces id
                                        collection_name =eidget;
                                        document_name=android_id;

                                        // Set with merge creates the document on the first submit.
                                        // Later submits change only the keys in user_details and
                                        // leave other fields, such as those paymentmade reads, in
                                        // place.
                                        mfirestore.collection(collection_name)
                                                .document(document_name)
                                                .set(user_details, SetOptions.merge())
                                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                    @Override
                                                    public void onSuccess(Void aVoid) {
                                                        Toast.makeText(registertoevent.this,
                                                                "Data Submitted", Toast.LENGTH_SHORT).show();
                                                        // These three values are what paymentmade uses to
                                                        // find this same document. They are saved only on
                                                        // success, just before dopaym opens.
                                                        getSharedPreferences("2", Context.MODE_PRIVATE).edit().putString("collection", eidget)
                                                                .putString("document", android_id).putInt("noply", j).apply();
                                                        startActivity(new Intent(registertoevent.this, dopaym.class));
                                                    }
                                                })
                                                .addOnFailureListener(new OnFailureListener() {
                                                    @Override
                                                    public void onFailure(@NonNull Exception e) {
                                                        Toast.makeText(registertoevent.this,
                                                                "Try Again", Toast.LENGTH_SHORT).show();

                                                    }
                                                });





                                    }
                                });

                            }else if (MatchTypeget.equalsIgnoreCase("duo")){

                                submitdetails.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        //firstname
                                        player[0]=eplayer[0].getText().toString();
                                        wnumber=ewnumber.getText().toString();
                                        if (wnumber.matches("") || player[0].matches("")) {
                                            Toast.makeText(getApplicationContext(),
                                                    "Please Enter the Details", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        //adding
                                        i=0;
                                        // Copies each row from eplayer[0] to eplayer[j-1], so with
                                        // j = 2 the map gets player_1 and player_2.
                                        while(i<j){
                                            player[i]=eplayer[i].getText().toString();
                                            user_details.put("player_"+(i+1),player[i]);
                                            i++;
                                        }
                                        //whats app number
                                        wnumber=ewnumber.getText().toString();
                                        user_details.put(KEY_WNUMBER,wnumber);
                                        user_details.put("ID",android_id);
                                        user_details.put("NoPly",j);
                                        //getting from preferneces id
                                        collection_name =eidget;
                                        document_name=android_id;
                                        mfirestore.collection(collection_name)
                                                .document(document_name)
                                                .set(user_details, SetOptions.merge())
                                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                    @Override
                                                    public void onSuccess(Void aVoid) {
                                                        Toast.makeText(registertoevent.this,
                                                                "Data Submitted", Toast.LENGTH_SHORT).show();
                                                        getSharedPreferences("2", Context.MODE_PRIVATE).edit().putString("collection", eidget)
                                                                .putString("document", android_id).putInt("noply", j).apply();
                                                        startActivity(new Intent(registertoevent.this, dopaym.class));
                                                    }
                                                })
                                                .addOnFailureListener(new OnFailureListener() {
                                                    @Override
                                                    public void onFailure(@NonNull Exception e) {
                                                        Toast.makeText(registertoevent.this,
                                                                "Try Again", Toast.LENGTH_SHORT).show();

                                                    }
                                                });





                                    }
                                });

                                //adding taking details
                                addfield.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        // Duo allows one added row: at j = 1 the row labeled "2."
                                        // is added and j becomes 2, after which further clicks do
                                        // nothing.
                                        if (j<2){
                                            LayoutInflater inflater = (LayoutInflater) registertoevent.this.getSystemService(
                                                    Context.LAYOUT_INFLATER_SERVICE);
                                            View rowView = inflater.inflate(R.layout.field, null);
                                            // Add the new row before the add field button.
                                            parentLinearLayout.addView(rowView, parentLinearLayout.getChildCount() - 1);
                                            delbutton[j - 1] = rowView.findViewById(R.id.delete_button);
                                            if(j>1) {
                                                delbutton[j-2].setVisibility(View.GONE);
                                            }

                                            //number text view
                                            textView[j - 1] = rowView.findViewById(R.id.plysno);
                                            // For j = 1 the label becomes "2.", the number
                                            // onDelete later parses back into p.
                                            textView[j - 1].setText((j + 1) + ".");


                                            // The new row's box goes to eplayer[j], which the submit
                                            // loop writes as player_(j+1).
                                            eplayer[j] =rowView.findViewById(R.id.addedplayer);
                                            j++;

                                        }




                                    }

                                });


                                 //duo condition completed
                            }else if(MatchTypeget.equalsIgnoreCase("squad")){

                                submitdetails.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        //firstname
                                        player[0]=eplayer[0].getText().toString();
                                        wnumber=ewnumber.getText().toString();
                                        if (wnumber.matches("") || player[0].matches("")) {
                                            Toast.makeText(getApplicationContext(),
                                                    "Please Enter the Details", Toast.LENGTH_SHORT).show();
                                            return;
                                        }

                                        // With rows labeled up to "4.", j is 4 and the loop writes
                                        // player_1 to player_4.
                                        i=0;
                                        while(i<j){
                                            player[i]=eplayer[i].getText().toString();
                                            user_details.put("player_"+(i+1),player[i]);
                                            i++;
                                        }

                                        wnumber=ewnumber.getText().toString();

                                        user_details.put(KEY_WNUMBER,wnumber);
                                        // NoPly is the row count at submit time, the same value
                                        // saved below as "noply".
                                        user_details.put("NoPly",j);

                                        user_details.put("ID",android_id);

                                        //getting from preferneces id
                                        collection_name =eidget;
                                        document_name=android_id;

                                        mfirestore.collection(eidget)
                                                .document(android_id)
                                                .set(user_details, SetOptions.merge())
                                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                    @Override
                                                    public void onSuccess(Void aVoid) {
                                                        Toast.makeText(registertoevent.this,
                                                                "Data Submitted", Toast.LENGTH_SHORT).show();
                                                        getSharedPreferences("2", Context.MODE_PRIVATE).edit().putString("collection", eidget)
                                                                .putString("document", android_id).putInt("noply", j).apply();
                                                        startActivity(new Intent(registertoevent.this, dopaym.class));
                                                    }
                                                })
                                                .addOnFailureListener(new OnFailureListener() {
                                                    @Override
                                                    public void onFailure(@NonNull Exception e) {
                                                        Toast.makeText(registertoevent.this,
                                                                "Try Again", Toast.LENGTH_SHORT).show();

                                                    }
                                                });





                                    }
                                });

                                //adding taking details
                                addfield.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        // Squad allows four rows. Added rows fill eplayer[1] to
                                        // eplayer[3] and slots 0 to 2 of delbutton and textView,
                                        // which matches their array sizes.
                                        if (j<4){
                                            LayoutInflater inflater = (LayoutInflater) registertoevent.this.getSystemService(
                                                    Context.LAYOUT_INFLATER_SERVICE);
                                            View rowView = inflater.inflate(R.layout.field, null);
                                            // Add the new row before the add field button.
                                            parentLinearLayout.addView(rowView, parentLinearLayout.getChildCount() - 1);
                                            delbutton[j - 1] = rowView.findViewById(R.id.delete_button);
                                            if(j>1) {
                                                // Hides the delete button of the row added just
                                                // before, so only the newest row shows one and rows
                                                // are deleted from the bottom up; onDelete shows it
                                                // again. Adding the row labeled "3." at j = 2 hides
                                                // delbutton[0].
                                                delbutton[j-2].setVisibility(View.GONE);
                                            }

                                            //number text view
                                            textView[j - 1] = rowView.findViewById(R.id.plysno);
                                            // At j = 3 the label is "4." and this row's views go
                                            // to textView[2], delbutton[2] and eplayer[3].
                                            textView[j - 1].setText((j + 1) + ".");


                                            eplayer[j] =rowView.findViewById(R.id.addedplayer);
                                            j++;

                                        }




                                    }

                                });


                            }// squad completed




                        }
                        else {

                            // With no event document, no listeners are attached, so submit and
                            // add-row stay without a handler from this class.
                            Toast.makeText(registertoevent.this,"Match Type not found",Toast.LENGTH_SHORT).show();

                        }

                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Toast.makeText(registertoevent.this,"try again",Toast.LENGTH_SHORT).show();
                    }
                });

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mymenu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.help:
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setType("text/plain");
                emailIntent.setData(Uri.parse("mailto:support@contact.example"));
                emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(emailIntent);
                break;
            case R.id.ii:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/example_profile/?hl=en")));
                break;
            case R.id.pp:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/privacy-policy.html")));
                break;


        }

        // Returns true for every item, including ids the switch does not match, so the superclass
        // handler is never consulted.
        return true;
    }
}
