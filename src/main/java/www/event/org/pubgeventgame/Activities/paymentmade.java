/*
 * Shows the payment status of the registration whose Firestore collection and document names
 * registertoevent saves in the "2" preferences after a successful submit. On create it loads a
 * banner ad, wires the contact, pay-here and submit buttons, then reads that document once to fill
 * the payment info, the slot number and the PAYTM_NUM box. The submit button merges the box's text
 * back into the same document as PAYTM_NUM. The options menu opens a mail composer or one of two
 * web pages.
 */
package www.event.org.pubgeventgame.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;

import java.util.HashMap;
import java.util.Map;

import www.event.org.pubgeventgame.R;

public class paymentmade extends AppCompatActivity {

    private AdView mAdView;
    /**
     * Both the read in onCreate and every submit go through noteref2. onCreate builds it before
     * wiring the submit button.
     */
    private FirebaseFirestore mfirestore2 = FirebaseFirestore.getInstance();
    DocumentReference noteref2;
    /**
     * Reused for every submit and only ever given the PAYTM_NUM key, so each merge changes that
     * one field and leaves PAYINFO and SLOTNUM as they are.
     */
    Map<String,Object> user_details=new HashMap<>();
    TextView  tpayment_info,tslotnum;
    String payment_info,paytm_number,slotnum;
    EditText epaytmnum;
    Button bsub_paytm_num,bctus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paymentmade);
        //banner ad
        MobileAds.initialize(this,getResources().getString(R.string.app_id));

        mAdView = findViewById(R.id.adView6);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        //getting from preferneces id
        SharedPreferences preferences=getSharedPreferences("2",Context.MODE_PRIVATE);
        String collection_name=preferences.getString("collection",null);
        String document_name=preferences.getString("document",null);
        bctus=findViewById(R.id.ctus);
        bctus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                // setData below clears the type set here, so the intent carries only the mailto
                // URI and matches apps that handle that scheme.
                emailIntent.setType("text/plain");
                emailIntent.setData(Uri.parse("mailto:support@contact.example"));
                emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(emailIntent);
            }
        });
        // The submit handler and the read below both target this one document.
        noteref2=mfirestore2.collection(collection_name).document(document_name);

        Button pay_here=findViewById(R.id.pay_here_ifnot);
        pay_here.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(paymentmade.this,dopaym.class));
            }
        });

        tpayment_info=findViewById(R.id.payment_info);
        tslotnum=findViewById(R.id.slot_num);
        epaytmnum=findViewById(R.id.paytm_num);
        bsub_paytm_num=findViewById(R.id.sub_paytmnum);
        bsub_paytm_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                user_details.put("PAYTM_NUM",epaytmnum.getText().toString());
                // Merge writes only the keys in user_details, so an empty box stores an empty
                // string rather than removing the field.
                noteref2.set(user_details, SetOptions.merge())
                        .addOnSuccessListener(paymentmade.this, new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                Toast.makeText(paymentmade.this,"NUMBER SUBMITED",Toast.LENGTH_SHORT).show();
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                Toast.makeText(paymentmade.this,"Number not Submitted, Try Again",Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });
        // A single read, not a snapshot listener, so later changes to PAYINFO or SLOTNUM show only
        // when this screen is created again. A missing field gives null from getString.
        noteref2.get()
                .addOnSuccessListener(this, new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        if (documentSnapshot.exists())
                        {
                            payment_info=documentSnapshot.getString("PAYINFO");
                            tpayment_info.setText(payment_info);
                            slotnum=documentSnapshot.getString("SLOTNUM");
                            tslotnum.setText(slotnum);
                            paytm_number=documentSnapshot.getString("PAYTM_NUM");
                            epaytmnum.setText(paytm_number);
                        }
                        else
                        {
                            // With no document yet, placeholders are shown and the PAYTM_NUM box
                            // keeps whatever text it had.
                            tpayment_info.setText("PENDING");
                            tslotnum.setText("00");
                        }


                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Toast.makeText(paymentmade.this,"Not found snap",Toast.LENGTH_SHORT).show();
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
