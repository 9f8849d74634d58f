/*
 * Screen that fetches every most-viewed user once at creation and lists them. onCreate sets up the
 * toolbar, then starts a Get_PickupTask only if a connection is available. The reply arrives in
 * on_PickSuccess, which parses the Details array into SetgetMost_Viewed rows and attaches a new
 * Most_View_Adapter over them. From then on the adapter removes rows as the user acts on them.
 */
package com.telbeto;

import Constants.ConstantsUrl;
import utility.Utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utility.Get_PickupTask;

public class Most_Viewed_Activity extends AppCompatActivity implements Get_PickupTask.ResponseListener_Pick {
    private ListView listView;
    /**
     * Replaced, not cleared, on each successful reply; the adapter is built on this exact list, so
     * removals it makes show up here too.
     */
    ArrayList<SetgetMost_Viewed> most_vieweds_arry;
    Most_View_Adapter coustem;
    Context mContext = this;
    SharedPreferences share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_most_viewed);

        listView = (ListView) findViewById(R.id.most_viewed_list);
        most_vieweds_arry = new ArrayList<>();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.most_viewed_titel);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_back_arrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's back arrow behaves like the device back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // With no connection only an alert is shown and no request is made, so the list stays
        // empty until the screen is created again.
        if (!Utility.isConnectingToInternet(mContext)) {
            Utility.Alert(mContext, "Check Internet Connection... ");
        } else {
            DisplayMostViewUsersALL();
        }
    }


    private void DisplayMostViewUsersALL() {
        // The activity is passed in so that the task can report back through on_PickSuccess.
        Get_PickupTask park1 = new Get_PickupTask(this, ConstantsUrl.SERVER_URL + "DisplayMostViewUsersALL");
        park1.execute();
    }

    @Override
    public void on_PickSuccess(String result) {
        try {
            Log.e("result", result);
            JSONObject jObject = new JSONObject(result);
            if (jObject.getString("Status").equals("1")) {
                JSONArray ja = jObject.getJSONArray("Details");
                SetgetMost_Viewed setdetail;
                most_vieweds_arry = new ArrayList<>();
                // getString throws on any missing key, which aborts the whole loop; the catch
                // below then leaves the list without an adapter.
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject obj = ja.getJSONObject(i);
                    setdetail = new SetgetMost_Viewed();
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
                    most_vieweds_arry.add(setdetail);
                }
                // 0 is passed as the resource id because Most_View_Adapter inflates
                // most_viewed_item itself in getView.
                coustem = new Most_View_Adapter(mContext, 0, most_vieweds_arry);
                listView.setAdapter(coustem);
            } else {
                // On a status other than "1", the toast shows the server's Details message.
                Toast.makeText(mContext, jObject.getString("Details"), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            // A malformed reply is only logged, so the user sees no message and the list stays as
            // it was.
            e.printStackTrace();
        }
    }
}
