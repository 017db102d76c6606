/*
 * Full-screen activity that centers a white 20sp message taken from the "feet" extra. On creation
 * it writes the "shevantilal" value into "kellogg", which is the mainState that assisted.onResume
 * accepts. When the "abnormal" extra is positive, a timer of that many milliseconds ends the
 * activity with RESULT_OK and an extra keyed by the "nedumaran" preference.
 */
package com.torneto.duckwallpaper.birdwallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

/*
    shows a message full screen and returns a result after the given delay.
 */

public class kamraj extends Activity {

    SharedPreferences prefs;
    String            resultKey;
    long durationMillis;
    String message;
    Bundle extras;
    CountDownTimer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        extras = getIntent().getExtras();
        if(extras == null) {
            // Without extras the duration is 0, so no timer starts and the screen stays until the
            // user leaves.
            durationMillis= 0;
            message = "";
        } else {
            durationMillis= extras.getLong("abnormal");
            message = extras.getString("feet");
        }

        prefs			           = getSharedPreferences("ecard", Context.MODE_PRIVATE);
        resultKey               = prefs.getString("nedumaran","");

        // set the stored state to the main state.
        SharedPreferences numberReset  = this.getSharedPreferences("ecard", Context.MODE_PRIVATE);
        numberReset.edit().putString("kellogg",prefs.getString("shevantilal","")).apply();

        // Must come before setContentView below; Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        RelativeLayout rl1 = new RelativeLayout(this);
        TextView tv1  = new TextView(this);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rl1.setLayoutParams(layoutParams);

        tv1.setText(message);
        tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
        tv1.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        lp.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
        rl1.addView(tv1, lp);
        setContentView(rl1);

       if (durationMillis > 0 ) {
           // Interval equals the duration, so the whole wait is one period and onTick does no
           // work.
           timer = new CountDownTimer(durationMillis,durationMillis){
               @Override
               public void onTick(long millisUntilFinished) {

               }

               @Override
               public void onFinish() {
                   Intent returnIntent = new Intent();
                   // The value is an empty string; only the presence of the key carries meaning.
                   returnIntent.putExtra(resultKey,"");
                   setResult(Activity.RESULT_OK,returnIntent);
                   finish();
               }
           }.start();
       }
    }

    @Override
    protected void onDestroy () {
        // Cancelling stops onFinish from calling setResult and finish after the activity is
        // already destroyed.
        if (timer != null) timer.cancel();

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

}
