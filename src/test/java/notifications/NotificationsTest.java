/*
 * Robolectric tests of the meal reminders from boot to tap. A boot broadcast should read the
 * reminder JSON saved in default shared preferences and arm one daily repeating alarm per meal.
 * Notifications.schedule arms or replaces the alarm for an id, and firing that alarm should post a
 * notification that opens MainActivity. The helpers read the shadow AlarmManager's alarms and idle
 * the main looper, so queued broadcasts run before any assertion.
 */
package notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.FoodDiary.MainActivity;
import com.FoodDiary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private List<ScheduledAlarm> alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
    }

    /**
     * Passing null saves nothing; commit writes synchronously, so the receiver sees the value.
     * Idling the main looper delivers the boot broadcast before this returns.
     */
    private void boot(String remindersJson) {
        if (remindersJson != null) {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("reminders_json", remindersJson).commit();
        }
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The next occurrence of hours:minutes: today if still ahead, else tomorrow.
    private static void assertNext(int hours, int minutes, ScheduledAlarm alarm) {
        long now = System.currentTimeMillis();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(hours, cal.get(Calendar.HOUR_OF_DAY));
        assertEquals(minutes, cal.get(Calendar.MINUTE));
        // The trigger must be no more than one day ahead; the one-minute slack allows an alarm set
        // for the current minute whose trigger is a few seconds before now.
        assertTrue(alarm.getTriggerAtMs() > now - 60_000 && alarm.getTriggerAtMs() <= now + AlarmManager.INTERVAL_DAY);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
    }

    @Test
    public void bootArmsTheThreeDailyMealAlarms() {
        boot("{\"breakfastHour\":\"7\",\"breakfastMinutes\":\"30\",\"lunchHour\":\"12\",\"lunchMinutes\":\"5\","
                + "\"dinnerHour\":\"19\",\"dinnerMinutes\":\"45\"}");

        List<ScheduledAlarm> alarms = alarms();
        assertEquals(3, alarms.size());
        String[] titles = {"Breakfast", "Lunch", "Dinner"};
        int[][] times = {{7, 30}, {12, 5}, {19, 45}};
        for (ScheduledAlarm alarm : alarms) {
            // The request code is the meal id (1 to 3), so it indexes titles and times and the
            // order of the alarms does not matter.
            int id = shadowOf(alarm.operation).getRequestCode();
            assertEquals(titles[id - 1], shadowOf(alarm.operation).getSavedIntent().getStringExtra("title"));
            assertNext(times[id - 1][0], times[id - 1][1], alarm);
        }
    }

    @Test
    public void bootWithNothingSavedOrABadFieldArmsNothing() {
        boot(null);
        assertNull(ShadowToast.getLatestToast());

        // An unparsable hour should show the exception text as a toast and arm no alarm.
        boot("{\"breakfastHour\":\"seven\",\"breakfastMinutes\":\"30\"}");
        assertEquals("java.lang.NumberFormatException: For input string: \"seven\"", ShadowToast.getTextOfLatestToast());
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void scheduleTakesTheNextOccurrenceAndReplacesTheSameId() {
        Calendar now = Calendar.getInstance();
        // These are the hours just before and just after now, wrapping around midnight; at 00:xx,
        // earlier is 23 and later is 1. The earlier hour falls tomorrow and the later one today.
        int earlier = (now.get(Calendar.HOUR_OF_DAY) + 23) % 24;
        int later = (now.get(Calendar.HOUR_OF_DAY) + 1) % 24;
        Notifications breakfast = new Notifications(app, "1", "Breakfast", "");

        breakfast.schedule(earlier, 0);
        assertNext(earlier, 0, alarms().get(0));
        breakfast.schedule(later, 59);
        // Scheduling id 1 again replaces its alarm rather than adding a second.
        assertEquals(1, alarms().size());
        assertNext(later, 59, alarms().get(0));
    }

    @Test
    public void firedAlarmShowsTheReminderThatOpensMainActivity() throws Exception {
        new Notifications(app, "2", "Lunch", "").schedule(12, 5);
        NotificationManager manager = app.getSystemService(NotificationManager.class);

        // The alarm fires twice, but the count check below expects one notification, because the
        // repeat reuses id 2 and replaces it.
        for (int i = 0; i < 2; i++) {
            alarms().get(0).operation.send();
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification shown = shadowOf(manager).getNotification(2);
        assertEquals("Lunch", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(R.drawable.ic_launcher, shown.icon);
        shown.contentIntent.send();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
