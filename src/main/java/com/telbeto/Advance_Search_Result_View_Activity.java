/*
 * Runs the advanced search described by the extras it was started with and lists the matching
 * profiles. onCreate copies the ten string extras into fields. AdvanceSearch sends them
 * URL-encoded as query parameters through one Post_PickupTask. on_PickSuccess turns the Details
 * array of a Status "1" reply into SetgetMost_Viewed rows shown through Online_Adapter.
 */
package com.telbeto;

import Constants.ConstantsUrl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import utility.Post_PickupTask;

public class Advance_Search_Result_View_Activity extends AppCompatActivity implements Post_PickupTask.ResponseListener_Pick{
    /**
     * All are held as strings exactly as the search form sent them, and a missing extra stays
     * null.
     */
    String From_Age_val,To_Age_val,From_Height_val,To_Height_val,Stateid,Cityid,Interest_edt,Seeking,Userid,Countryid;

    /**
     * Set to "1" before the request starts; on_PickSuccess fills the list only for that value.
     */
    String Flag_operation = "";
    Context mContext = this;
    Online_Adapter coustem;
    ArrayList<SetgetMost_Viewed> online_array;
    ListView advance_search_list;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advance_search_result_view);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.advance_search_result_titel);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_back_arrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        advance_search_list = (ListView)findViewById(R.id.advance_search_list);
        Intent intent = getIntent();
        Seeking = intent.getStringExtra("seeking1");
        From_Age_val = intent.getStringExtra("from_Age_val1");
        To_Age_val = intent.getStringExtra("to_Age_val1") ;
        From_Height_val = intent.getStringExtra("from_Height_val1");
        To_Height_val = intent.getStringExtra("to_Height_val1");
        Stateid = intent.getStringExtra("stateid1");
        Cityid= intent.getStringExtra("cityid1");
        Interest_edt = intent.getStringExtra("interest_edt1");
        Userid= intent.getStringExtra("userid1");
        Countryid=intent.getStringExtra("countryid1");
        AdvanceSearch();
    }
    private void AdvanceSearch()
    {
        Flag_operation="1";
        // Every value is encoded, so an interest list such as "java,android" goes out as
        // "java%2Candroid". The to-age value travels under the key "fromto".
        Post_PickupTask park1 = new Post_PickupTask(mContext, ConstantsUrl.SERVER_URL+ "AdvanceSearch2?seeking="+encode(Seeking)+"&fromage="+encode(From_Age_val)+"&fromto="+encode(To_Age_val)+"&fromheight="+encode(From_Height_val)
                +"&toheight="+encode(To_Height_val)+"&state="+encode(Stateid)+"&city="+encode(Cityid)+"&interests="+encode(Interest_edt)+"&UserId="+encode(Userid)+"&Country="+encode(Countryid));
        park1.execute();
    }
    private static String encode(String value)
    {
        try {
            // String.valueOf turns a null extra into the text "null", and that text is what the
            // server receives. UTF-8 is a charset every Java platform must support, so the catch
            // only wraps a checked exception that is not expected to occur.
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
    @Override
    public void on_PickSuccess(String result) {
        try {
            Log.e("result",result);
            JSONObject jObject = new JSONObject(result);
            String status=jObject.getString("Status");
            if(status.equals("1"))
            {
                if (Flag_operation.equals("1")) {
                    JSONArray ja1 = jObject.getJSONArray("Details");
                    online_array = new ArrayList<SetgetMost_Viewed>();
                    for (int i = 0; i < ja1.length(); i++) {
                        JSONObject obj1 = ja1.getJSONObject(i);
                        SetgetMost_Viewed setdetail1 = new SetgetMost_Viewed();
                        // Every record must carry all eleven keys read here. One missing key
                        // throws before the adapter is set, so none of the new rows are shown.
                        setdetail1.setID(obj1.getString("Id"));
                        setdetail1.setname(obj1.getString("UserName"));
                        setdetail1.setdob(obj1.getString("DateofBirth"));
                        setdetail1.setpic(obj1.getString("ProfilePicture"));
                        setdetail1.setcountryname(obj1.getString("countryname"));
                        setdetail1.setstatename(obj1.getString("statename"));
                        setdetail1.setcityname(obj1.getString("cityname"));
                        setdetail1.setnu_visiter(obj1.getString("NumberofVisited"));
                        setdetail1.setheight(obj1.getString("Height"));
                        setdetail1.setInterst(obj1.getString("InterestingTags"));
                        setdetail1.setLastLoginTime(obj1.getString("LastLoginTime"));
                        setdetail1.set_tem_flag("1");
                        online_array.add(setdetail1);

                    }
                    // A new adapter replaces any earlier one, so the list shows only this reply's
                    // rows.
                    coustem = new Online_Adapter(mContext, 0, online_array);
                    advance_search_list.setAdapter(coustem);
                }
            }
            else
            {
                Toast.makeText(mContext, "Try Again...", Toast.LENGTH_LONG).show();
            }
    }
    catch (Exception e)
    {
        e.printStackTrace();
    }}}
