/*
 * Shows the user's stored distance unit and sound, vibration and notification choices, lets them
 * be changed, and sends save, logout or account-deletion requests to the server through
 * Post_PickupTask. Each request is a query URL built from the stored user id and tagged with an
 * operation code. on_PickSuccess reads the JSON reply and uses that code to decide between showing
 * a message and going back to the login screen. The fields hold the current choices between the
 * controls and a request, while the private preferences file "data" keeps them across launches.
 * Logout and deletion wipe the stored profile strings right after calling execute, whatever the
 * reply turns out to be.
 */
package com.telbeto;

import Constants.ConstantsUrl;
import utility.Utility;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import utility.Post_PickupTask;

/**
 * A single reply handler, on_PickSuccess, serves all three operations, so Flag_operation is the
 * only thing that tells the replies apart.
 */
public class Settings_Activity extends AppCompatActivity implements Post_PickupTask.ResponseListener_Pick {

    SharedPreferences share;
    Button logout_btn, help_support_btn, delete_account_btn;
    ImageView save_btn;
    SharedPreferences.Editor edit;
    /**
     * Assigned at field initialisation, so it is the activity itself; the listeners use it for
     * toasts and Utility calls.
     */
    Context mContext = this;
    TextView term_of_servies_btn, sefety_term_btn, trust_security_btn, true_compatibility_btn;
    // Flag_operation: "1" = delete account, "2" = save settings, "3" = logout; each task sets it
    // just before its own reply reaches on_PickSuccess
    String userid, Flag_operation = "";
    /**
     * Holds "KM" or "MILES". It is loaded from preferences, changed by the two unit buttons, sent
     * by SaveSetting and stored under "Distance".
     */
    String distances_staus;
    Button km_btn, miles_btn;
    Switch sound_switch, vibration_switch, notification_switch;
    /**
     * These flags, not the switches, are what SaveSetting sends and stores. The switch listeners
     * keep them in step with the switches.
     */
    boolean sound_status, vibration_status, notification_status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // The same preferences hold both the login profile and the settings. The user id is read
        // only once, here.
        share = getSharedPreferences("data", Context.MODE_PRIVATE);
        // Defaults to an empty string when no user is stored, and then every request goes out with
        // an empty UserId.
        userid = share.getString("Id", "");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.setting_titel);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_back_arrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        logout_btn = (Button) findViewById(R.id.logout_btn);
        save_btn = (ImageView) findViewById(R.id.save_btn);
        km_btn = (Button) findViewById(R.id.km_btn);
        miles_btn = (Button) findViewById(R.id.miles_btn);
        delete_account_btn = (Button) findViewById(R.id.delete_account_btn);
        sound_switch = (Switch) findViewById(R.id.sound_switch);
        vibration_switch = (Switch) findViewById(R.id.vibration_switch);
        notification_switch = (Switch) findViewById(R.id.notification_switch);
        term_of_servies_btn = (TextView) findViewById(R.id.term_of_servies_btn);
        sefety_term_btn = (TextView) findViewById(R.id.sefety_term_btn);
        trust_security_btn = (TextView) findViewById(R.id.trust_security_btn);
        true_compatibility_btn = (TextView) findViewById(R.id.true_compatibility_btn);
        // Must run after every view is found, because it styles the buttons and sets the switches.
        // It must also run before the switch listeners are attached, so setChecked does not raise
        // "Start"/"Stop" toasts when the screen opens.
        Setoptinvalues();
        save_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Without a connection nothing is saved, not even locally, because the preference
                // write happens inside SaveSetting.
                if (!Utility.isConnectingToInternet(mContext))
                {
                    Utility.Alert(mContext, "Check Internet Connection... ");
                }
                else
                {
                    SaveSetting();
                }
            }
        });
        km_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only records the choice and restyles the two buttons. Nothing is stored until
                // save is pressed, so leaving the screen first drops the change.
                distances_staus = "KM";
                Toast.makeText(mContext, "you are select k.m.", Toast.LENGTH_LONG).show();
                km_btn.setTextColor(getResources().getColor(R.color.black));
                km_btn.setBackgroundColor(getResources().getColor(R.color.yellow));
                miles_btn.setTextColor(getResources().getColor(R.color.white));
                miles_btn.setBackgroundColor(getResources().getColor(R.color.gray));
            }
        });
        miles_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                distances_staus = "MILES";
                Toast.makeText(mContext, "you are select miles", Toast.LENGTH_LONG).show();
                miles_btn.setTextColor(getResources().getColor(R.color.black));
                miles_btn.setBackgroundColor(getResources().getColor(R.color.yellow));
                km_btn.setTextColor(getResources().getColor(R.color.white));
                km_btn.setBackgroundColor(getResources().getColor(R.color.gray));
            }
        });
        term_of_servies_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings_Activity.this, Terms_of_services_Activity.class));
            }
        });
        sefety_term_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings_Activity.this, Safety_terms_Activity.class));
            }
        });
        trust_security_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings_Activity.this, Security_Activity.class));
            }
        });
        true_compatibility_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings_Activity.this, True_compatibility_Activity.class));
            }
        });
        sound_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle only updates sound_status. Saving it needs the save button.
                if (isChecked) {
                    sound_status = true;
                    Toast.makeText(mContext, "Sound Start", Toast.LENGTH_LONG).show();
                } else {
                    sound_status = false;
                    Toast.makeText(mContext, "Sound Stop", Toast.LENGTH_LONG).show();
                }
            }
        });
        vibration_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    vibration_status = true;
                    Toast.makeText(mContext, "Vibration Stat", Toast.LENGTH_LONG).show();
                } else {
                    vibration_status = false;
                    Toast.makeText(mContext, "Vibration Stop", Toast.LENGTH_LONG).show();
                }
            }
        });
        notification_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    notification_status = true;
                    Toast.makeText(mContext, "notification Start", Toast.LENGTH_LONG).show();
                } else {
                    notification_status = false;
                    Toast.makeText(mContext, "notification Stop", Toast.LENGTH_LONG).show();
                }
            }
        });
        help_support_btn = (Button) findViewById(R.id.help_support_btn);
        help_support_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings_Activity.this, Terms_Activity.class));
            }
        });
        logout_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request URL is built from the userid field before the preferences are
                // cleared. Clearing them does not change that field, so the request still carries
                // the id.
                logoutUser();
                edit = share.edit();
                edit.putString("Id", "");
                edit.putString("Email", "");
                edit.putString("UserName", "");
                edit.putString("Password", "");
                edit.putString("DateofBirth", "");
                edit.putString("Country", "");
                edit.putString("State", "");
                edit.putString("City", "");
                edit.putString("Iam", "");
                edit.putString("Seeking", "");
                edit.putString("Height", "");
                edit.putString("ProfilePicture", "");
                edit.putString("Education", "");
                edit.putString("Description", "");
                edit.putString("InterestingTags", "");
                edit.putString("LastLoginTime", "");
                edit.putString("NumberofVisited", "");
                edit.putString("JoinedDate", "");
                edit.putString("Status", "");
                edit.putString("DeviceType", "");
                edit.putString("GCMID", "");
                edit.putString("isFirstTime", "0");
                // The settings keys (sound, vibration, notification, Distance) are not touched
                // here, so they survive logout.
                edit.commit();
                edit.clear();
            }
        });
        delete_account_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same order as logout: the request is started, then the local profile is
                // wiped, whether or not the server deletion succeeds.
                DelAccountUser();
                edit = share.edit();
                edit.putString("Id", "");
                edit.putString("Email", "");
                edit.putString("UserName", "");
                edit.putString("Password", "");
                edit.putString("DateofBirth", "");
                edit.putString("Country", "");
                edit.putString("State", "");
                edit.putString("City", "");
                edit.putString("Iam", "");
                edit.putString("Seeking", "");
                edit.putString("Height", "");
                edit.putString("ProfilePicture", "");
                edit.putString("Education", "");
                edit.putString("Description", "");
                edit.putString("InterestingTags", "");
                edit.putString("LastLoginTime", "");
                edit.putString("NumberofVisited", "");
                edit.putString("JoinedDate", "");
                edit.putString("Status", "");
                edit.putString("DeviceType", "");
                edit.putString("GCMID", "");
                edit.putString("isFirstTime", "0");
                edit.commit();
                edit.clear();
            }
        });
    }

    private void DelAccountUser() {
        // The user id is appended to the query as is.
        Post_PickupTask park1 = new Post_PickupTask(this, ConstantsUrl.SERVER_URL + "DelAccountUser?UserId=" + userid, () -> Flag_operation = "1");
        park1.execute();
    }

    private void SaveSetting() {
        // Booleans concatenate as true/false. For example, id 42 with sound on, vibration off,
        // notification on and KM gives SERVER_URL +
        // "SaveSetting?UserId=42&SoundStatus=true&VibrationStatus=false&NotificationStatus=true&DistanceMeasure=KM".
        Post_PickupTask park1 = new Post_PickupTask(this, ConstantsUrl.SERVER_URL + "SaveSetting?UserId=" + userid + "&SoundStatus=" + sound_status + "&VibrationStatus=" + vibration_status + "&NotificationStatus=" + notification_status + "&DistanceMeasure=" + distances_staus, () -> Flag_operation = "2");
        park1.execute();
        // Local preferences are written right after execute, not in on_PickSuccess, so they change
        // even if the server rejects the save.
        edit = share.edit();
        edit.putBoolean("sound", sound_status);
        edit.putBoolean("vibration", vibration_status);
        edit.putBoolean("notification", notification_status);
        edit.putString("Distance", distances_staus);
        edit.commit();
    }

    private void logoutUser() {
        // Passes mContext instead of this, which is the same object.
        Post_PickupTask park1 = new Post_PickupTask(mContext, ConstantsUrl.SERVER_URL + "logoutUser?UserId=" + userid, () -> Flag_operation = "3");
        park1.execute();
    }

    public void Setoptinvalues() {
        // When nothing has been saved yet, the defaults are MILES with all three switches on.
        distances_staus = share.getString("Distance", "MILES");
        sound_status = share.getBoolean("sound", true);
        vibration_status = share.getBoolean("vibration", true);
        notification_status = share.getBoolean("notification", true);

        // Any value other than "KM" gets the miles styling, but distances_staus keeps that value
        // and sends it on the next save.
        if (distances_staus.equals("KM")) {
            km_btn.setTextColor(getResources().getColor(R.color.black));
            km_btn.setBackgroundColor(getResources().getColor(R.color.yellow));
            miles_btn.setTextColor(getResources().getColor(R.color.white));
            miles_btn.setBackgroundColor(getResources().getColor(R.color.gray));
        } else {
            miles_btn.setTextColor(getResources().getColor(R.color.black));
            miles_btn.setBackgroundColor(getResources().getColor(R.color.yellow));
            km_btn.setTextColor(getResources().getColor(R.color.white));
            km_btn.setBackgroundColor(getResources().getColor(R.color.gray));
        }
        sound_switch.setChecked(sound_status);
        vibration_switch.setChecked(vibration_status);
        notification_switch.setChecked(notification_status);
    }

    @Override
    public void on_PickSuccess(String data) {
        Log.e("sturrrrr ", data);
        try {
            JSONObject jb = new JSONObject(data);
            // getString throws JSONException when "Status" is missing, and the catch at the end
            // handles it.
            String status = jb.getString("Status");
            if (status.equals("1")) {
                // With Status "1" the operation code picks the branch. An empty or unknown code
                // matches none, so nothing is shown.
                if (Flag_operation.equals("1")) {
                    String status1 = jb.getString("Details");
                    Toast.makeText(mContext, status1, Toast.LENGTH_LONG).show();
                    // finish closes this screen after the account is deleted, so Back from the
                    // login screen does not land here.
                    Intent ab = new Intent(Settings_Activity.this, LoginActivity.class);
                    startActivity(ab);
                    finish();
                } else if (Flag_operation.equals("2")) {
                    String status1 = jb.getString("Details");
                    Toast.makeText(mContext, status1, Toast.LENGTH_LONG).show();
                } else if (Flag_operation.equals("3")) {
                    String status1 = jb.getString("Details");
                    Toast.makeText(mContext, status1, Toast.LENGTH_LONG).show();
                    Intent ab = new Intent(Settings_Activity.this, LoginActivity.class);
                    startActivity(ab);
                    finish();
                }
            } else if (status.equals("0") && Flag_operation.equals("3")) {
                Toast.makeText(mContext, " logout successfully ", Toast.LENGTH_LONG).show();
                Intent ab = new Intent(Settings_Activity.this, LoginActivity.class);
                startActivity(ab);
                finish();
            } else {
                // Covers every other case, such as Status "0" after a save or a deletion, or any
                // other status value. It shows Details and throws if that key is missing.
                Toast.makeText(mContext, jb.getString("Details"), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }
}
