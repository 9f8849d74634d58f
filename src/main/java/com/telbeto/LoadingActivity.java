/*
 * Splash screen that runs a progress bar for about three seconds in an AsyncTask, then picks the
 * next screen from the "data" preferences. On the first launch it sets pref_previously_started and
 * opens DefaultIntro. Later launches go to HomeActivity when isFirstTime is "1" and to
 * LoginActivity otherwise.
 */
package com.telbeto;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingActivity extends AppCompatActivity {
    /**
     * Starts at 1, so the published progress runs from 1 to 100 against the bar's maximum of 100.
     */
    Integer count = 1;
    private ProgressBar progressBar;
    TextView txt;
    Context mContext = this;
    String isFirstTime = "0";

    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_loading);
        prefs = getSharedPreferences("data", MODE_PRIVATE);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setMax(100);
        SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = app_preferences.edit();
        // Read once here; logout in HomeActivity writes "0", and a missing key reads as empty, so
        // both cases lead to the login screen.
        isFirstTime = prefs.getString("isFirstTime", "");
        txt = (TextView) findViewById(R.id.output);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
        new MyTask().execute(100);
    }

    class MyTask extends AsyncTask<Integer, Integer, String> {

        @Override
        protected void onPreExecute() {
            txt.setText("Task Starting...");
        }

        @Override
        protected String doInBackground(Integer... params) {
            // 100 steps of 30 ms each, about three seconds; an interrupted sleep skips that step's
            // progress update but still advances count.
            while (count <= params[0]) {
                try {
                    Thread.sleep(30);
                    publishProgress(count);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                count++;
            }
            return "Task Completed.";
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            txt.setText("Loading...");
            progressBar.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // pref_previously_started is kept apart from isFirstTime, so the intro shows only
            // while this flag is unset, whether or not a user is logged in.
            boolean previouslyStarted = prefs.getBoolean(getString(R.string.pref_previously_started), false);
            if (!previouslyStarted) {
                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean(getString(R.string.pref_previously_started), Boolean.TRUE);
                edit.commit();
                Intent intro = new Intent(mContext, DefaultIntro.class);
                startActivity(intro);
                // Each branch finishes the splash so that back does not return to it.
                finish();
            } else if (isFirstTime.equals("1")) {
                startActivity(new Intent(LoadingActivity.this,
                        HomeActivity.class));
                finish();
            } else {
                Intent intent = new Intent(LoadingActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }
}
