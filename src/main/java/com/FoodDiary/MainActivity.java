package com.FoodDiary;

import android.app.Activity;

/**
 * The app's launcher Activity, which each meal reminder opens.
 */
public class MainActivity extends Activity {
}
