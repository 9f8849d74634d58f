/*
 * Lists the members the MembersOnline endpoint returns for the logged-in user and opens a
 * conversation when one is tapped. onCreate reads the user id from the "data" preferences and, if
 * Utility reports a connection, starts a Get_PickupTask with this activity as listener. The reply
 * comes back to on_PickSuccess, which parses each Details entry into a SetgetMost_Viewed and
 * installs a new ChatAdapter over the new list. Tapping a row passes its name, id and picture to
 * Chat_View_Activity.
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
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utility.Get_PickupTask;
import utility.PickupTask;

public class Chat_Activity extends AppCompatActivity implements PickupTask.ResponseListener_Pick, Get_PickupTask.ResponseListener_Pick {
    Context mContext;
    /**
     * Replaced by a new list on each accepted reply; the click listener reads this field when the
     * tap happens, not when it was set up.
     */
    List<SetgetMost_Viewed> rowItems;
    ListView mylistview;
    SharedPreferences share;
    String userid;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.chat_titel);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_back_arrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mylistview=(ListView) findViewById(R.id.chat_list);
        mContext = this;
        rowItems = new ArrayList<>();
        share = getSharedPreferences("data", MODE_PRIVATE);
        userid = share.getString("Id", "");
        Log.e(userid, "userid...");
        // Without a connection only an alert appears and no request is made; nothing else in this
        // class fetches the list again.
        if (!Utility.isConnectingToInternet(mContext)) {
            Utility.Alert(mContext, "Check Internet Connection... ");

        } else {
            MembersOnline();
        }



        mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {

                Intent in = new Intent(mContext, Chat_View_Activity.class);
                in.putExtra("name", rowItems.get(pos).getname());
                in.putExtra("id", rowItems.get(pos).getID());
                // The tapped member's own picture goes under the "Sender_Pic" key, which
                // Chat_View_Activity reads into Sender_Picture.
                in.putExtra("Sender_Pic",rowItems.get(pos).getpic());


                startActivity(in);


            }
        });

    }
    private void MembersOnline() {


        Get_PickupTask park1 = new Get_PickupTask(this,ConstantsUrl.SERVER_URL + "MembersOnline?UserId="+userid);

        park1.execute();

    }

    @Override
    public void on_PickSuccess(String result) {
        Log.e("", result);
        try {
            JSONObject jb = new JSONObject(result);
            String status = jb.getString("Status");
            // Any status other than "1", or an empty Details array, leaves the current adapter as
            // it was.
            if (status.equals("1")) {
                JSONArray ja = jb.getJSONArray("Details");
                if (ja.length() != 0) {
                    Log.e("array value", ja.get(0).toString());
                    // A new list is built instead of clearing the old one, so the adapter already
                    // shown keeps its list until it is replaced below.
                    rowItems = new ArrayList<>();

                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject obj = ja.getJSONObject(i);
                        SetgetMost_Viewed setdetail = new SetgetMost_Viewed();

                        // Every key read here must be present: one missing key throws
                        // JSONException, which ends the loop, and no new adapter is installed for
                        // that reply.
                        setdetail.setID(obj.getString("Id"));

                        setdetail.setname(obj.getString("UserName"));
                        setdetail.setdob(obj.getString("DateofBirth"));
                        setdetail.setpic(obj.getString("ProfilePicture"));
                        setdetail.setcountryname(obj.getString("countryname"));
                        setdetail.setstatename(obj.getString("statename"));
                        setdetail.setcityname(obj.getString("cityname"));
                        setdetail.setnu_visiter(obj.getString("NumberofVisited"));
                        setdetail.setheight(obj.getString("Height"));
                        setdetail.setInterst(obj.getString("InterestingTags"));
                        setdetail.setLastLoginTime(obj.getString("LastLoginTime"));

                        rowItems.add(setdetail);


                    }
                    ChatAdapter adapter = new ChatAdapter(this, rowItems);
                    mylistview.setAdapter(adapter);


                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }
}
