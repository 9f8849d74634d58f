/*
 * Shows another member's profile from values passed in the launching Intent, and lets the viewer
 * send a friend request, open a chat or open that member's gallery. onCreate reads the signed-in
 * user's id from the "data" preferences and the profile fields from the extras. It then fills the
 * views and wires the three buttons. The like button builds a Post_PickupTask request carrying
 * both ids. on_PickSuccess parses a JSON reply and shows its Details text, and setinterestvalue
 * spreads the comma-separated tags across three labels.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import org.json.JSONException;
import org.json.JSONObject;

import utility.Post_PickupTask;

public class Full_Profile_View_Activity extends AppCompatActivity implements Post_PickupTask.ResponseListener_Pick{

    /**
     * Id is the viewed member's id; it is sent as FriendId and passed on to the chat and gallery
     * screens.
     */
    String Id,Name,Profile_Picurl;
    ImageView user_image,bg_image,like_btn,chat_btn,camera_btn;
    TextView name,name_titel,age_details,city_location,hight,interest1,interest2,interest3,more_btn;


    String countrynamel,statenamel,citynamel,dobl,
            InterestingTags1,heightl,UserId1;

    SharedPreferences share;

    Context mContext = Full_Profile_View_Activity.this;
    /**
     * Signed-in user's id from the "data" preferences, or an empty string if none was stored.
     */
    String userid;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_profile_view);

         share =mContext.getSharedPreferences("data", MODE_PRIVATE);
        userid=share.getString("Id","");// get local user data

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title comes from the same "Name" extra that is later stored in Name.
        getSupportActionBar().setTitle(getIntent().getStringExtra("Name"));
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_back_arrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Back_Button
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });



        Intent intent=getIntent();
        Id=intent.getStringExtra("Id");
        Name=intent.getStringExtra("Name");
        Profile_Picurl=intent.getStringExtra("pic");

        countrynamel = intent.getStringExtra("countryname");

        statenamel = intent.getStringExtra("statename");

        citynamel = intent.getStringExtra("cityname");

        dobl = intent.getStringExtra("dob");

        heightl = intent.getStringExtra("height");

        InterestingTags1 = intent.getStringExtra("Interst");



         user_image = (ImageView)findViewById(R.id.user_image);
        bg_image = (ImageView)findViewById(R.id.bg_image);
        like_btn = (ImageView)findViewById(R.id.like_btn);
        chat_btn = (ImageView)findViewById(R.id.chat_btn);
        camera_btn = (ImageView)findViewById(R.id.camera_btn);
        name = (TextView)findViewById(R.id.name);
        name_titel = (TextView)findViewById(R.id.name_titel);
        age_details = (TextView)findViewById(R.id.age_details);
        city_location = (TextView)findViewById(R.id.city_location);
        hight = (TextView)findViewById(R.id.hight);
        interest1 = (TextView)findViewById(R.id.interest1);
        interest2 = (TextView)findViewById(R.id.interest2);
        interest3 = (TextView)findViewById(R.id.interest3);
        more_btn = (TextView)findViewById(R.id.more_btn);


        name_titel.setText(Name);
        name.setText(Name);
        age_details.setText(dobl);
        // Height is shown after formatting by HeightConverter rather than as the raw extra.
        hight.setText(HeightConverter.convert(heightl));
        // Joined in city, state, country order with bare commas.
        city_location.setText(citynamel+","+statenamel+","+countrynamel);
        setinterestvalue();


        // An empty picture name shows the bundled placeholder; otherwise Glide loads that file
        // name appended to the server's ProfileImage path.
        if (Profile_Picurl.equals("")) {
            user_image.setImageResource(R.drawable.smith);
        }else  {
            Glide.with(mContext).load("http://datingapp.example/ProfileImage/"+Profile_Picurl).into(user_image);
        }

        // The background gets the same picture as the avatar, under the same placeholder rule.
        if (Profile_Picurl.equals("")) {
            bg_image.setImageResource(R.drawable.smith);
        }else  {
            Glide.with(mContext).load("http://datingapp.example/ProfileImage/"+Profile_Picurl).into(bg_image);
        }

        like_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Connectivity is checked first so no request is built while offline; the user
                // gets an alert instead.
                if (!Utility.isConnectingToInternet(mContext)) {
                    Utility.Alert(mContext,"Check Internet Connection... ");
                }else{
                    SendFriendReqeust();

                }
            }
        });


        chat_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chat screen receives the name, id and picture under its own keys "name",
                // "id" and "Sender_Pic".
                Intent in = new Intent(mContext, Chat_View_Activity.class);
                in.putExtra("name", Name);
                in.putExtra("id", Id);
                in.putExtra("Sender_Pic", Profile_Picurl);
                startActivity(in);
            }
        });
        camera_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The gallery receives only the viewed member's id.
                Intent galleryIntent=new Intent(Full_Profile_View_Activity.this, Gallery_Activity.class);
                galleryIntent.putExtra("Id",Id);
                startActivity(galleryIntent);

            }
        });


    }
    /**
     * Example: with userid "7" and Id "12" the task is given SERVER_URL +
     * "SendFriendReqeust?UserId=7&FriendId=12".
     */
    private void SendFriendReqeust() {

        Post_PickupTask friendreqest_Post_PickupTask = new Post_PickupTask(mContext, ConstantsUrl.SERVER_URL + "SendFriendReqeust?UserId="+userid+"&FriendId="+Id);
        friendreqest_Post_PickupTask.execute();
    }

    /**
     * Whatever Status holds, the Details text is toasted; a reply missing Status or Details throws
     * JSONException, which is only printed, so no toast appears.
     */
    @Override
    public void on_PickSuccess(String result) {
        try {
            Log.e("result",result);
            JSONObject jObject = new JSONObject(result);
            String status = jObject.getString("Status");
            if (status.equals("1") ) {
                String details=jObject.getString("Details");
                Toast.makeText(mContext,details,Toast.LENGTH_LONG).show();
            }else{

                Toast.makeText(mContext, jObject.getString("Details"), Toast.LENGTH_LONG).show();

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the number of comma-separated tags onto the three interest labels and the more label,
     * hiding labels that have no tag.
     */
    public void setinterestvalue(){

        // The empty check matters because "".split(",") returns one empty element, which would
        // fall into case 1 and show a blank label.
        String list[]=InterestingTags1.equals("") ? new String[0] : InterestingTags1.split(",");

        switch (list.length) {


            // No tags hides all three labels and the more label.
            case 0:
                interest1.setVisibility(View.INVISIBLE);
                interest2.setVisibility(View.INVISIBLE);
                interest3.setVisibility(View.INVISIBLE);
                more_btn.setVisibility(View.INVISIBLE);
                break;

            case 1:
                interest1.setText(list[0]);
                interest2.setVisibility(View.INVISIBLE);
                interest3.setVisibility(View.INVISIBLE);
                more_btn.setVisibility(View.INVISIBLE);
                break;

            // Example: "music,travel" splits into two tags, so interest3 and more are hidden.
            case 2:
                interest1.setText(list[0]);
                interest2.setText(list[1]);
                interest3.setVisibility(View.INVISIBLE);
                more_btn.setVisibility(View.INVISIBLE);
                break;

            case 3:
                interest1.setText(list[0]);
                interest2.setText(list[1]);
                interest3.setText(list[2]);
                more_btn.setVisibility(View.INVISIBLE);
                break;
            // Four or more tags: only the first three are shown, and the more label gets the text
            // "More". Example: "a,b,c,d,e" shows a, b and c.
            default:
                interest1.setText(list[0]);
                interest2.setText(list[1]);
                interest3.setText(list[2]);
                more_btn.setText("More");
                break;
        }

    }
}
