/*
 * Lists the members the signed-in user has marked as favourites. onCreate reads the user id from
 * the "data" preferences and, when online, starts a Get_PickupTask for DisplayFouriteMember. The
 * reply comes back through on_PickSuccess, which turns each entry of the Details array into a
 * SetgetMost_Viewed row and hands the whole list to Favourites_Recycler_Adapter.
 */
package com.telbeto;

import Constants.ConstantsUrl;
import utility.Utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utility.Get_PickupTask;

public class Favorites_Activity extends AppCompatActivity implements Get_PickupTask.ResponseListener_Pick{
    RecyclerView recyclerView;
    Context mContext=this;
    SharedPreferences share;
    String userid;
    Favourites_Recycler_Adapter mAdapter;
    TextView interest1,interest2,interest3,more_btn;
    String InterestingTags1;
    /**
     * Shared with the adapter, which removes rows from this same list; on_PickSuccess only appends
     * to it and never clears it.
     */
    ArrayList<SetgetMost_Viewed> favouretes_array;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites);
        // for share data
        share = mContext.getSharedPreferences("data", MODE_PRIVATE);
        userid = share.getString("Id", "");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.favorites_titel);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_back_arrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        if (!Utility.isConnectingToInternet(mContext)) {
            Utility.Alert(mContext, "Check Internet Connection... ");
        } else {
            // When offline, no request is made, and no adapter is ever attached.
            DisplayFouriteMember();
        }

        // on_PickSuccess appends to this list, so it must exist before that callback runs.
        favouretes_array=new ArrayList<>();
    }



    private void DisplayFouriteMember()
    {
        Get_PickupTask park1 = new Get_PickupTask(mContext, ConstantsUrl.SERVER_URL + "DisplayFouriteMember?UserId=" +userid);
        park1.execute();
    }



    @Override
    public void on_PickSuccess(String result) {

        try {
            Log.e("result",result);

            JSONObject jObject = new JSONObject(result);
            String status=jObject.getString("Status");
            if (status.equals("1")) {
                JSONArray ja = jObject.getJSONArray("Details");
                // An entry missing any of these keys throws JSONException, which abandons the loop
                // before the adapter is set, so nothing is shown.
                for (int i = 0; i < ja.length(); i++) {

                    JSONObject jObject1 = ja.getJSONObject(i);
                    SetgetMost_Viewed fa = new SetgetMost_Viewed();
                    fa.setID(jObject1.getString("Id"));
                    fa.setname(jObject1.getString("UserName"));
                    fa.setage(jObject1.getString("DateofBirth"));
                    fa.setpic(jObject1.getString("ProfilePicture"));
                    fa.setheight(jObject1.getString("Height"));
                    fa.setInterst(jObject1.getString("InterestingTags"));
                    // SerialId identifies the favourite record itself, and the adapter sends it as
                    // the Id when deleting; Id is the member's user id.
                    fa.set_tem_flag(jObject1.getString("SerialId"));
                    favouretes_array.add(fa);
                }

                // The adapter is built only after every entry is parsed, so the whole list appears
                // in one step.
                mAdapter = new Favourites_Recycler_Adapter(Favorites_Activity.this,favouretes_array);
                recyclerView.setAdapter(mAdapter);
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(new LinearLayoutManager(Favorites_Activity.this));

            }
            else {
                Toast.makeText(mContext, jObject.getString("Details"), Toast.LENGTH_LONG).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
