/*
 * Each subclass passes its preference key, server action and parameter name through the
 * constructor. onCreate fills the field from the "data" preferences and wires the save button,
 * which sends a Post_PickupTask only when a network is present. In on_PickSuccess, Status "1"
 * shows Details and returns to View_Profile_Activity. Any other status shows Details and stays on
 * this screen. The up arrow takes the same way back as a success.
 */
package com.telbeto;

import Constants.ConstantsUrl;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import utility.Post_PickupTask;
import utility.Utility;

/**
 * Edits one text of the member's profile in the form of Edit_Email_Activity: the field starts with
 * the stored value, save sends it to the server, and a success returns to the profile screen.
 */
abstract class Edit_Field_Activity extends AppCompatActivity implements Post_PickupTask.ResponseListener_Pick {
    Button save_btn;
    EditText edt_field;
    String userid;
    SharedPreferences share;
    Context mContext = this;
    /**
     * The preference key of the value, the server action that saves it and the action's parameter.
     */
    final String key, action, param;

    Edit_Field_Activity(String key, String action, String param) {
        this.key = key;
        this.action = action;
        this.param = param;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_field);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.edit_profile_titel);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_back_arrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToProfile();
            }
        });
        // Id and the value come from the preferences that LoginActivity fills. A missing key gives
        // an empty string, so the field starts blank.
        share = mContext.getSharedPreferences("data", MODE_PRIVATE);
        userid = share.getString("Id", "");
        save_btn = (Button) findViewById(R.id.save_btn);
        edt_field = (EditText) findViewById(R.id.edt_field);
        edt_field.setText(share.getString(key, ""));
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utility.isConnectingToInternet(mContext)) {
                    Utility.Alert(mContext, "Check Internet Connection... ");
                } else {
                    // Only the typed value goes through Uri.encode, so "B.Sc & MBA" becomes
                    // B.Sc%20%26%20MBA and its & or space cannot split the query. The action name
                    // is appended straight after SERVER_URL.
                    Post_PickupTask park1 = new Post_PickupTask(mContext, ConstantsUrl.SERVER_URL + action
                            + "?UserId=" + userid + "&" + param + "=" + Uri.encode(edt_field.getText().toString()));
                    park1.execute();
                }
            }
        });
    }

    private void backToProfile() {
        // Starting the profile and finishing this editor means Back from the profile does not
        // return here.
        startActivity(new Intent(mContext, View_Profile_Activity.class));
        finish();
    }

    @Override
    public void on_PickSuccess(String result) {
        try {
            Log.e("result", result);
            JSONObject jObject = new JSONObject(result);
            // A reply that is not JSON, or that lacks Status or Details, throws JSONException.
            // That exception is only printed, so no toast appears.
            if (jObject.getString("Status").equals("1")) {
                Toast.makeText(mContext, jObject.getString("Details"), Toast.LENGTH_LONG).show();
                backToProfile();
            } else {
                Toast.makeText(mContext, jObject.getString("Details"), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
