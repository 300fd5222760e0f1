/*
 * Runs the app's launcher activity under Robolectric with three events already written, then
 * prints one line for each row its list lays out. The launcher is looked up through the package
 * manager rather than named. Idling ten seconds lets the list load before its rows are read.
 */
package www.event.org.pubgeventgame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * Not a test: the README's start command (mvn -q test -Dtest=StartApp). Puts three events into the
 * Firestore stand-in, starts the manifest's launcher activity and prints the rows its list shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Context context = Organiser.startDevice();
        Organiser.putEvent("101", "Sunday Solo Cup", "solo", "OPEN");
        Organiser.putEvent("102", "Duo Night", "duo", "OPEN");
        Organiser.putEvent("103", "Squad Clash", "squad", "CLOSE");
        // Resolved from the manifest's launcher entry; the class name is then loaded by reflection
        // and checked to be an Activity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Expects the launcher's layout to contain eventnamelist.
        RecyclerView list = activity.findViewById(R.id.eventnamelist);
        System.out.println("Started " + launcher.getSimpleName() + "; the list shows:");
        // getChildCount counts only laid-out rows, so rows below the visible area would not print.
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (int id : new int[]{R.id.evenamesss, R.id.statusss, R.id.id, R.id.day_month, R.id.year}) {
                // Every column's text is followed by the separator, so each line ends with one
                // too.
                row.append(((TextView) list.getChildAt(i).findViewById(id)).getText()).append(" | ");
            }
            System.out.println(row);
        }
    }
}
