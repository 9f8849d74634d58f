/*
 * Lets the logged-in user change their email. The field starts with the "Email" value from the
 * "data" preferences, and save sends the text with the user id to the EditEmail endpoint through
 * Post_PickupTask. The reply arrives in on_PickSuccess, which opens View_Profile_Activity on
 * success. The toolbar's back arrow also opens View_Profile_Activity and finishes this screen,
 * rather than just going back.
 */
package com.telbeto;

import Constants.ConstantsUrl;
import utility.Utility;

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

public class Edit_Email_Activity extends AppCompatActivity implements Post_PickupTask.ResponseListener_Pick {
    Button save_btn;
    EditText edt_email;
    String userid;
    SharedPreferences share;
    String Email1;
    Context mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_email);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.edit_profile_titel);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_back_arrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent regist = new Intent(Edit_Email_Activity.this, View_Profile_Activity.class);
                startActivity(regist);
                finish();
            }
        });


        share = mContext.getSharedPreferences("data", MODE_PRIVATE);
        userid = share.getString("Id", "");
        // Prefills the field with the last stored address, or leaves it empty if none was stored.
        Email1 = share.getString("Email", "");

        save_btn = (Button) findViewById(R.id.save_btn);
        edt_email = (EditText) findViewById(R.id.edt_email);
        edt_email.setText(Email1);


        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The connection is checked on each tap, so a connection lost after the screen
                // opened stops the request.
                if (!Utility.isConnectingToInternet(mContext)) {
                    Utility.Alert(mContext, "Check Internet Connection... ");

                } else {
                    EditEmail(edt_email.getText().toString());

                }

            }
        });

    }

    private void EditEmail(String email) {

        Post_PickupTask park1 = new Post_PickupTask
                (this, ConstantsUrl.SERVER_URL + "EditEmail?UserId=" + userid + "&Email=" + Uri.encode(email));

        park1.execute();

    }

    @Override
    public void on_PickSuccess(String result) {
        try {
            // A reply that is not JSON, or that lacks Status or Details, throws JSONException,
            // which is only printed; the screen stays open and shows no message.
            Log.e("result", result);
            JSONObject jObject = new JSONObject(result);
            String status = jObject.getString("Status");
            // Status "1" shows Details and leaves. Any other status toasts Details too and keeps
            // the screen open for another try.
            if (status.equals("1")) {
                String status1 = jObject.getString("Details");
                Toast.makeText(mContext, status1, Toast.LENGTH_LONG).show();
                Intent regist = new Intent(Edit_Email_Activity.this, View_Profile_Activity.class);
                startActivity(regist);
                // finish drops this form, so going back from the profile screen does not return to
                // it.
                finish();

            } else {
                Toast.makeText(mContext, jObject.getString("Details"), Toast.LENGTH_LONG).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
