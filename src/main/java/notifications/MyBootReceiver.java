/*
 * Reads meal reminder times saved as JSON under the default shared preferences key reminders_json
 * and, if any are stored, schedules breakfast, lunch and dinner alarms through Notifications.
 */
package notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.google.gson.Gson;

public class MyBootReceiver extends BroadcastReceiver {

	 @Override
	 public void onReceive(Context context, Intent intent) {
		String notificationsJson = getNotificationsJson(context);
		// The "{}" default returned when the key is absent means there is nothing to schedule; any
		// parse or number error from setNotifications is shown as a toast rather than thrown.
		if(!"{}".equals(notificationsJson)) {
            try {
                setNotifications(context, notificationsJson);
            } catch (Exception e) {
                Toast.makeText(context,e.toString(),Toast.LENGTH_LONG).show();
            }
		}
	 }

	 private String getNotificationsJson( Context context ) {
		 SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		 return prefs.getString("reminders_json", "{}");
	 }

    private void setNotifications( Context context, String notificationsJson ) {
        Gson gson = new Gson();

        Reminders reminders = gson.fromJson(notificationsJson, Reminders.class);

        // Ids 1 to 3 become distinct request codes so the three alarms stay separate; a missing or
        // non-numeric field throws at parseInt and stops the meals after it.
        Notifications breakfast = new Notifications( context, "1", "Breakfast", "" );
        breakfast.schedule(Integer.parseInt(reminders.breakfastHour),Integer.parseInt(reminders.breakfastMinutes));
        Notifications lunch = new Notifications( context, "2", "Lunch", "" );
        lunch.schedule(Integer.parseInt(reminders.lunchHour),Integer.parseInt(reminders.lunchMinutes));
        Notifications dinner = new Notifications( context, "3", "Dinner", "" );
        dinner.schedule(Integer.parseInt(reminders.dinnerHour),Integer.parseInt(reminders.dinnerMinutes));
    }
}
