/*
 * Home screen after login: it fills the drawer header from the profile stored in the "data"
 * preferences, then shows one list that holds either interest matches or online members fetched by
 * Get_PickupTask. Both list requests and the logout Post_PickupTask deliver their replies to
 * on_PickSuccess, which tells them apart only by Flag_operation. That makes Flag_operation and
 * online_array state shared by the request methods, the reply handler and the search box filter.
 * The search box filters whatever online_array last held by user name, and logout clears the
 * stored profile before its reply sends the user to LoginActivity.
 */
package com.telbeto;

import Constants.ConstantsUrl;
import utility.Utility;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import utility.Get_PickupTask;
import utility.Post_PickupTask;

/**
 * Registered as the drawer's item listener at the end of onCreate and passed as the reply listener
 * of every task it starts.
 */
public class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, Get_PickupTask.ResponseListener_Pick, Post_PickupTask.ResponseListener_Pick {

    Context mContext = this;
    /**
     * "1" means members online, "2" interest match and "3" logout. Each task sets it to its own
     * request just before its response reaches on_PickSuccess.
     */
    String Flag_operation = "";
    /**
     * Profile snapshot read once in onCreate; userid goes into every request URL and the gallery
     * extra, so later changes to the preferences only show up when the activity is created again.
     */
    String userid, Name1, Height1, DateofBirth1, ProfilePicture1, countryname1, statename1, cityname1, NumberofVisited1, InterestingTags1;
    Online_Adapter coustem;
    /**
     * online_array holds the list from the latest successful members or matches reply and is what
     * the search box filters; Filter_array is rebuilt on each edit of the search text.
     */
    ArrayList<SetgetMost_Viewed> online_array, Filter_array;
    SharedPreferences share;
    SharedPreferences.Editor edit;
    ImageView search_image, chat_msg;
    EditText magicbox;
    private ListView listView, listView1;
    Button online_btn, matches_btn, done_btn;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.home_titel);
        listView = (ListView) findViewById(R.id.online_listview);
        listView1 = (ListView) findViewById(R.id.matches_listview);
        online_array = new ArrayList<SetgetMost_Viewed>();
        magicbox = (EditText) findViewById(R.id.edit_magic_box);
        done_btn = (Button) findViewById(R.id.magic_done_button);
        // The same "data" file that LoadingActivity reads isFirstTime and pref_previously_started
        // from; a missing key reads as an empty string here.
        share = mContext.getSharedPreferences("data", MODE_PRIVATE);
        userid = share.getString("Id", "");
        Name1 = share.getString("UserName", "");
        Height1 = share.getString("Height", "");
        DateofBirth1 = share.getString("DateofBirth", "");
        ProfilePicture1 = share.getString("ProfilePicture", "");
        countryname1 = share.getString("countryname", "");
        statename1 = share.getString("statename", "");
        cityname1 = share.getString("cityname", "");
        NumberofVisited1 = share.getString("NumberofVisited", "");
        InterestingTags1 = share.getString("InterestingTags", "");
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        final NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        View header = navigationView.getHeaderView(0);
        TextView viewprofile = (TextView) header.findViewById(R.id.viewprofile);
        TextView username = (TextView) header.findViewById(R.id.username);
        TextView age = (TextView) header.findViewById(R.id.age);
        TextView height = (TextView) header.findViewById(R.id.height);
        ImageView nav_image = (ImageView) header.findViewById(R.id.nav_image);
        ImageView edt_image = (ImageView) header.findViewById(R.id.edt_image);
        ImageView bg_image = (ImageView) header.findViewById(R.id.bg_image);
        matches_btn = (Button) findViewById(R.id.matches_btn);
        online_btn = (Button) findViewById(R.id.online_btn1);
        // Matches starts highlighted because onCreate requests interest matches first.
        matches_btn.setTextColor(getResources().getColor(R.color.yellow));
        online_btn.setTextColor(getResources().getColor(R.color.black));
        search_image = (ImageView) findViewById(R.id.search_image);
        chat_msg = (ImageView) findViewById(R.id.chat_msg);
        // Swaps the two tab buttons for the search box; done_btn swaps them back but leaves the
        // typed text and the filtered list in place.
        search_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                magicbox.setVisibility(View.VISIBLE);
                done_btn.setVisibility(View.VISIBLE);
                matches_btn.setVisibility(View.GONE);
                online_btn.setVisibility(View.GONE);
            }
        });
        done_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                matches_btn.setVisibility(View.VISIBLE);
                online_btn.setVisibility(View.VISIBLE);
                magicbox.setVisibility(View.GONE);
                done_btn.setVisibility(View.GONE);
            }
        });
        chat_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, Chat_Activity.class);
                startActivity(intent);
            }
        });

        // With no connection only the alert shows, and the list stays empty until a tab button is
        // tapped, since the tabs send their requests without this check.
        if (!Utility.isConnectingToInternet(mContext)) {
            Utility.Alert(mContext, "Check Internet Connection... ");
        } else {
            InterestMatch();
        }
        // Made visible again here and in both tab handlers because a failed members or matches
        // reply hides the list.
        listView.setVisibility(View.VISIBLE);
        matches_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                matches_btn.setTextColor(getResources().getColor(R.color.yellow));
                online_btn.setTextColor(getResources().getColor(R.color.black));
                // Every tap sends a new request; the list shows whichever reply arrives last.
                InterestMatch();
                listView.setVisibility(View.VISIBLE);
            }
        });
        online_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                matches_btn.setTextColor(getResources().getColor(R.color.black));
                online_btn.setTextColor(getResources().getColor(R.color.yellow));
                // Moves the highlight to the online tab and requests members; the reply replaces
                // online_array, so later searches filter members instead of matches.
                MembersOnline();
                listView.setVisibility(View.VISIBLE);
            }
        });

        magicbox.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {
                // Case-insensitive substring match on each user name in online_array, so typing
                // "an" keeps "Anna" and "Ryan" but drops "Bob".
                Filter_array = new ArrayList<SetgetMost_Viewed>();
                String ss = magicbox.getText().toString().toLowerCase();
                for (int i = 0; i < online_array.size(); i++) {
                    String temp = online_array.get(i).getname().toLowerCase();
                    if (temp.contains(ss)) {
                        Filter_array.add(online_array.get(i));
                    }
                    coustem = new Online_Adapter(mContext, 0, Filter_array);
                    listView.setAdapter(coustem);
                }
            }
        });
        // The age field shows the stored birth date string as it is.
        username.setText(Name1);
        age.setText(DateofBirth1);
        height.setText(HeightConverter.convert(Height1));
        // With no stored picture name the bundled drawable is used; otherwise the name is appended
        // to the profile image path and Glide loads that one image into both the avatar and the
        // header background.
        if (ProfilePicture1.equals("")) {
            nav_image.setImageResource(R.drawable.smith);
        } else {
            Glide.with(mContext).load("http://dating.example/ProfileImage/" + ProfilePicture1).into(nav_image);
        }
        if (ProfilePicture1.equals("")) {
            bg_image.setImageResource(R.drawable.smith);
        } else {
            Glide.with(mContext).load("http://dating.example/ProfileImage/" + ProfilePicture1).into(bg_image);
        }


        edt_image.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, Edit_Profile_View_Activity.class);
                startActivity(intent);
            }
        });
        viewprofile.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, View_Profile_Activity.class);
                startActivity(intent);
            }
        });
        // Item taps are handled by onNavigationItemSelected below.
        navigationView.setNavigationItemSelectedListener(this);
    }


    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and only leaves the screen when the drawer is already
        // shut.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Most items just open their screen on top of this one; home starts a new HomeActivity and
        // finishes this one, which rereads the profile and reloads matches.
        int id = item.getItemId();
        if (id == R.id.home) {
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
            finish();
        } else if (id == R.id.most_viewed) {
            Intent intent = new Intent(this, Most_Viewed_Activity.class);
            startActivity(intent);
        } else if (id == R.id.advance_search) {
            Intent intent = new Intent(this, Advance_Search_Activity.class);
            startActivity(intent);
        } else if (id == R.id.chat) {
            Intent intent = new Intent(this, Chat_Activity.class);
            startActivity(intent);
        } else if (id == R.id.favorites) {
            Intent intent = new Intent(this, Favorites_Activity.class);
            startActivity(intent);
        } else if (id == R.id.preferences) {
            Intent intent = new Intent(this, Preferences_Activity.class);
            startActivity(intent);
        } else if (id == R.id.gallery) {
            Intent intent = new Intent(this, Gallery_Activity.class);
            // The gallery receives the current user's id under the "Id" extra.
            intent.putExtra("Id", userid);
            startActivity(intent);
        } else if (id == R.id.setting) {
            Intent intent = new Intent(this, Settings_Activity.class);
            startActivity(intent);
        } else if (id == R.id.logout) {
            // The request URL is built from the userid field right away, so clearing the
            // preferences below does not change the id sent; LoginActivity opens only once the
            // reply arrives in on_PickSuccess.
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
            // isFirstTime "0" makes LoadingActivity send the next launch to LoginActivity instead
            // of here.
            edit.putString("isFirstTime", "0");
            edit.commit();

        }
        // Runs for every item, including the ones that leave this screen.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void MembersOnline() {
        // With userid 42 this requests ConstantsUrl.SERVER_URL + "MembersOnline?UserId=42".
        Get_PickupTask park1 = new Get_PickupTask(mContext, ConstantsUrl.SERVER_URL + "MembersOnline" + "?" + "UserId=" + userid, () -> Flag_operation = "1");
        park1.execute();
    }

    private void InterestMatch() {
        Get_PickupTask park1 = new Get_PickupTask(mContext, ConstantsUrl.SERVER_URL + "InterestMatch" + "?" + "UserId=" + userid, () -> Flag_operation = "2");
        park1.execute();
    }

    private void logoutUser() {
        // Logout uses the POST task, but the user id still travels in the query string.
        Post_PickupTask park1 = new Post_PickupTask(mContext, ConstantsUrl.SERVER_URL + "logoutUser" + "?" + "UserId=" + userid, () -> Flag_operation = "3");
        park1.execute();
    }

    @Override
    public void on_PickSuccess(String result) {
        try {
            /*****************
             *
             Get JSON DATA
             ************************/
            Log.e("result", result);
            // Every reply has to be JSON with a Status field; a parse error or any missing key
            // jumps to the catch, which only prints the stack trace, so the list keeps its current
            // adapter.
            JSONObject jObject = new JSONObject(result);
            String status = jObject.getString("Status");
            // Status "1" means success; a successful reply that arrives while Flag_operation is
            // still empty changes nothing.
            if (status.equals("1")) {
                // Members and matches read the same fields from the Details array; only members
                // also read LastLoginTime, and the tem flag records "1" or "2" for the list the
                // item came from.
                if (Flag_operation.equals("1")) {
                    JSONArray ja = jObject.getJSONArray("Details");
                    // A new list takes the place of online_array before parsing, so the search
                    // filter works on this reply from then on.
                    online_array = new ArrayList<SetgetMost_Viewed>();
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject obj = ja.getJSONObject(i);
                        SetgetMost_Viewed setdetail = new SetgetMost_Viewed();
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
                        setdetail.set_tem_flag("1");
                        online_array.add(setdetail);
                    }
                    coustem = new Online_Adapter(mContext, 0, online_array);
                    listView.setAdapter(coustem);
                } else if (Flag_operation.equals("2")) {
                    JSONArray ja = jObject.getJSONArray("Details");
                    online_array = new ArrayList<SetgetMost_Viewed>();
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject obj = ja.getJSONObject(i);
                        SetgetMost_Viewed setdetail = new SetgetMost_Viewed();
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
                        setdetail.set_tem_flag("2");
                        online_array.add(setdetail);
                    }
                    coustem = new Online_Adapter(mContext, 0, online_array);
                    listView.setAdapter(coustem);
                } else if (Flag_operation.equals("3")) {
                    // For logout, Details is a message string and not an array; it is shown in a
                    // toast and LoginActivity replaces this screen.
                    String status1 = jObject.getString("Details");
                    Toast.makeText(mContext, status1, Toast.LENGTH_LONG).show();
                    Intent ab = new Intent(HomeActivity.this, LoginActivity.class);
                    startActivity(ab);
                    finish();
                }

            } else {
                // Logout goes to LoginActivity whatever the status, because the stored profile was
                // already cleared when the request was sent.
                if (Flag_operation.equals("3")) {
                    String status1 = jObject.getString("Details");
                    Toast.makeText(mContext, status1, Toast.LENGTH_LONG).show();
                    Intent ab = new Intent(HomeActivity.this, LoginActivity.class);
                    startActivity(ab);
                    finish();
                } else {
                    // A failed members or matches reply hides the list until a tab button or
                    // onCreate shows it again.
                    listView.setVisibility(View.GONE);
                    Toast.makeText(mContext, "Try Again...", Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
