/*
 * Shows a list of eventname records as list_items rows in a RecyclerView, one row per record. Each
 * row shows the record's five fields, and the status gets a red background when it is "CLOSE".
 * Tapping a row starts event1 and saves that row's id in shared preferences. The adapter keeps the
 * list reference it is given, and getItemCount reads its size on each call.
 */
package www.event.org.pubgeventgame.recycleradapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import www.event.org.pubgeventgame.Activities.event1;
import www.event.org.pubgeventgame.R;
import www.event.org.pubgeventgame.emodel.eventname;

public class eventadapter extends RecyclerView.Adapter<eventadapter.ViewHolder> {
    public List<eventname>  enames ;
    private Context mContext;
    private static String PREF_NAME = "prefs";

    public eventadapter(Context mContext, List<eventname>_enames){
        this.mContext = mContext;
        this.enames = _enames;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // attachToRoot is false because RecyclerView adds each row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_items, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewholder, int position) {

        viewholder.enames.setText(enames.get(position).getEventname());
        // getStatus must not be null here, since the regex test below is called on it.
        viewholder.status.setText(enames.get(position).getStatus());
        // matches is a whole-string regex test, so only a status of exactly "CLOSE" gets the red
        // background; a reused row loses it otherwise.
        if(enames.get(position).getStatus().matches("CLOSE")){
            viewholder.status.setBackgroundColor(mContext.getResources().getColor(R.color.red));
        } else {
            viewholder.status.setBackgroundResource(0);
        }
        viewholder.id.setText(enames.get(position).getId());
        viewholder.day.setText(enames.get(position).getDay());
        viewholder.year.setText(enames.get(position).getYear());
        viewholder.mview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id comes from the row's TextView rather than from position, so it is the id
                // last bound to this holder when the click happens.
                String id_Event = viewholder.id.getText().toString();
                // The activity is started before the id is saved; apply updates the in-memory
                // preferences at once and writes them to disk in the background.
                mContext.startActivity(new Intent(mContext,event1.class));
                // The id goes under key "id" in the preferences file "1".
                SharedPreferences preferences = mContext.getSharedPreferences("1", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("id",id_Event);
                editor.apply();
            }
        });


    }

    @Override
    public int getItemCount() {
        return enames.size();
    }

    /**
     * Finds each row's five TextViews once per inflated view, so binding does not search the view
     * tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView enames,status,id,day,year;
        View mview;
        public ViewHolder(View itemview) {
            super(itemview);
            mview = itemview;
            enames = mview.findViewById(R.id.evenamesss);
            status = mview.findViewById(R.id.statusss);
            id = mview.findViewById(R.id.id);
            day = mview.findViewById(R.id.day_month);
            year = mview.findViewById(R.id.year);
        }
    }


}
