package notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Shows the meal reminder when an alarm armed by Notifications.schedule fires.
 */
public class AlarmReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Notifications.send(context, Integer.parseInt(intent.getStringExtra("id")),
                intent.getStringExtra("title"), intent.getStringExtra("text"));
    }
}
