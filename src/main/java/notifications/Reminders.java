/*
 * Holds hour and minute strings for each meal, filled by Gson from the stored JSON.
 */
package notifications;

public class Reminders {
    public String breakfastHour;
    public String breakfastMinutes;

    public String lunchHour;
    public String lunchMinutes;

    public String dinnerHour;
    public String dinnerMinutes;
}
