/*
 * Schedules daily alarms that broadcast to AlarmReciever with an id, title and text, and posts
 * notifications that open MainActivity when tapped. An instance holds the context and those three
 * strings; schedule turns the id into the request code and uses getWhen to pick the first firing
 * time. The static send builds and issues an auto-cancelling notification and needs no instance.
 */
package notifications;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.FoodDiary.MainActivity;
import com.FoodDiary.R;

import java.util.Calendar;

public class Notifications {
	private String title;
    private String text;
    private Context context;
    private String id;

    public Notifications(  Context _context, String _id, String _title, String _text ) {
        this.title = _title;
        this.text = _text;
        this.context = _context;
        this.id = _id;
    }

    // Schedule a daily repeating alarm that fires AlarmReciever at the given time of day.
    public void schedule(int hours, int minutes) {

        AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, AlarmReciever.class);
        intent.putExtra("id", this.id);
        intent.putExtra("title", this.title);
        intent.putExtra("text", this.text);
        // The id must be numeric or parseInt throws; equal ids share one PendingIntent, and
        // FLAG_UPDATE_CURRENT puts in the newest extras, so rescheduling a meal replaces its
        // earlier alarm.
        int requestCode = Integer.parseInt(this.id);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        long when = getWhen(hours, minutes);

        alarmMgr.set(AlarmManager.RTC_WAKEUP, when, alarmIntent);
        // Because it uses the same PendingIntent, this registration replaces the one-shot alarm
        // set above and then repeats every INTERVAL_DAY from when.
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, when, AlarmManager.INTERVAL_DAY, alarmIntent);
	}

	// Create the notification framework and pass it to the notification manager 
    public static void send( Context context, int notificationId, String title, String text ) {
		NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle(title)
                        .setContentText(text)
                        .setAutoCancel(true);

        Intent notificationIntent = new Intent(context, MainActivity.class);
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(
                        context,
                        0,
                        notificationIntent,
                        0
                );
        mBuilder.setContentIntent(resultPendingIntent);

        //Bind to the system notification service
        NotificationManager mNotifyMgr =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Builds the notification and issues it.
        // Notifying again with the same id replaces the notification already shown.
        mNotifyMgr.notify(notificationId, mBuilder.build());
    }

    // Returns the next occurrence of the given time of day, in milliseconds.
	private long getWhen( int hours, int minutes ){
		Calendar cal = Calendar.getInstance();

        int currentHours = cal.get(Calendar.HOUR_OF_DAY);
        int currentMinutes = cal.get(Calendar.MINUTE);

        // Moves to tomorrow only when the time has already passed: at 14:30, hours 9 gives
        // tomorrow 09:00, while hours 14 with minutes 30 stays today.
        if(currentHours > hours) {
            cal.add(Calendar.DAY_OF_MONTH, 1);
        } else if(currentHours == hours) {
            if(currentMinutes > minutes) {
                cal.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
        cal.set(Calendar.HOUR_OF_DAY, hours);
        cal.set(Calendar.MINUTE, minutes);
        // Seconds are zeroed so the alarm lands at the start of the chosen minute.
        cal.set(Calendar.SECOND,0);

        return cal.getTimeInMillis();
	}
}
