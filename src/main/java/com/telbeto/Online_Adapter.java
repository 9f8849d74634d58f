/*
 * Lists online users, one row per SetgetMost_Viewed, showing each one's name, picture and either a
 * last-login time or an age line. Each of the three action icons builds a URL from the user Id
 * stored in the "data" preferences and the row's ID, runs it on an AsyncTaskRunner and animates
 * the row straight away. A reply with Status "1" removes that row from the list the ArrayAdapter
 * was built on and refreshes the adapter; other replies only show a toast. Tapping the picture
 * opens Full_Profile_View_Activity with the row's fields as extras.
 */
package com.telbeto;

import Constants.ConstantsUrl;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.List;

import org.json.JSONObject;

import utility.Utility;

/**
 * Rows are inflated with a null parent, which this annotation keeps lint from flagging; layout_
 * attributes on the row root are therefore not resolved against the ListView.
 */
@SuppressLint("InflateParams")
public class Online_Adapter extends ArrayAdapter<SetgetMost_Viewed> {
    int count = 0;
    Context activity;
    LayoutInflater inflater = null;
    /**
     * This is the same list passed to the ArrayAdapter superclass, so removing from it and calling
     * notifyDataSetChanged drops the row from the adapter's count.
     */
    List<SetgetMost_Viewed> data;
    SharedPreferences preferences;
    Dialog dialog;
    /**
     * Held as a field and overwritten at the start of every getView; the view returned is the one
     * set during that same call.
     */
    View vi;
    /**
     * Rewritten on every getView call; the click listeners read it only when tapped, so requests
     * use the latest stored value.
     */
    String userid;
    SharedPreferences share;

    public Online_Adapter(Context mContext, int textViewResourceId, List<SetgetMost_Viewed> d) {
        super(mContext, textViewResourceId, d);
        this.activity = mContext;
        this.data = d;
        this.preferences = mContext.getSharedPreferences("data", Context.MODE_PRIVATE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        vi = convertView;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A recycled row is reused as is; online_item is inflated only when convertView is null.
        if (convertView == null)
            vi = inflater.inflate(R.layout.online_item, null);

        share = activity.getSharedPreferences("data", Context.MODE_PRIVATE);
        // An empty string is used when no "Id" has been saved, and it goes into the request URL
        // unchanged.
        userid = share.getString("Id", "");

        ImageView profile_pic = (ImageView) vi.findViewById(R.id.online_image);
        TextView user_name = (TextView) vi.findViewById(R.id.username);
        TextView time = (TextView) vi.findViewById(R.id.time);
        ImageView chat = (ImageView) vi.findViewById(R.id.chat);
        ImageView like_image = (ImageView) vi.findViewById(R.id.like_image);
        ImageView star = (ImageView) vi.findViewById(R.id.star);

        RelativeLayout Rview = (RelativeLayout) vi.findViewById(R.id.Rview);
        Rview.setTag(position);

        // Every listener is replaced on each call, so a recycled row never keeps handlers for the
        // position it showed before.
        chat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each task keeps the row it was made for, so its reply removes that row even when
                // other rows are clicked before it arrives.
                AsyncTaskRunner park1 = new AsyncTaskRunner(ConstantsUrl.SERVER_URL + "Dislikefriend?" +
                        "UserId=" + userid + "&FriendId=" + data.get(position).getID(), data.get(position));
                // The animation starts without waiting for the reply; the row leaves the list only
                // if the server confirms.
                park1.execute();
                Animation animation = AnimationUtils.loadAnimation(activity, R.anim.slid_out_left);
                Rview.startAnimation(animation);
            }
        });

        like_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends a friend request and slides the row out to the right.
                AsyncTaskRunner park1 = new AsyncTaskRunner(ConstantsUrl.SERVER_URL + "SendFriendReqeust?" +
                        "UserId=" + userid + "&FriendId=" + data.get(position).getID(), data.get(position));
                park1.execute();
                Animation animation = AnimationUtils.loadAnimation(activity, R.anim.slid_out_right);
                Rview.startAnimation(animation);
            }
        });

        star.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A favourite request that succeeds also removes the row, just like the other two
                // actions.
                AsyncTaskRunner park1 = new AsyncTaskRunner(ConstantsUrl.SERVER_URL + "SendFavoriteReqeust?" +
                        "UserId=" + userid + "&FriendId=" + data.get(position).getID(), data.get(position));
                park1.execute();

                Animation animation = AnimationUtils.loadAnimation(activity, R.anim.favanimation);
                Rview.startAnimation(animation);
            }
        });


        profile_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent ab = new Intent(activity, Full_Profile_View_Activity.class);

                // Extras are read when tapped from data.get(position), so they reflect whatever
                // row sits at that position at that moment.
                ab.putExtra("Id", data.get(position).getID());
                ab.putExtra("Name", data.get(position).getname());
                ab.putExtra("pic", data.get(position).getpic());
                ab.putExtra("countryname", data.get(position).getcountryname());
                ab.putExtra("statename", data.get(position).getstatename());
                ab.putExtra("cityname", data.get(position).getcityname());
                ab.putExtra("dob", data.get(position).getdob());
                ab.putExtra("height", data.get(position).getheight());
                ab.putExtra("Interst", data.get(position).getInterst());


                activity.startActivity(ab);
            }
        });

        // The "" prefix turns a null name into the text "null" instead of failing.
        user_name.setText("" + data.get(position).getname());
        Log.e("value.gettitle()", "" + data.get(position).getname());

        // get_tem_flag must not be null; "1" shows the last login time, and any other value shows
        // the dob value with a suffix, so "27" becomes "27 Year".
        if ((data.get(position).get_tem_flag()).equals("1")) {
            time.setText(data.get(position).getLastLoginTime());
        } else {
            time.setText(data.get(position).getdob() +" Year");
        }


        String image_url = data.get(position).getpic();

        // getpic must not return null, since equals is called on it; an empty name shows the smith
        // drawable, otherwise Glide loads the name appended to a fixed base path.
        if (image_url.equals("")) {
            profile_pic.setImageResource(R.drawable.smith);
        } else {
            Glide.with(activity)
                    .load("http://profiles.example/ProfileImage/" + image_url)
                    .into(profile_pic);
        }
        Log.d("image_url", "" + image_url);

        return vi;
    }

    /**
     * One task per tap: the URL arrives through the constructor, so execute() is called with no
     * arguments and params stays empty.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        private String resp;

        ProgressDialog progressDialog;
        String param;

        // The row that the action was made for, removed when the server confirms.
        SetgetMost_Viewed row;

        public AsyncTaskRunner(String s, SetgetMost_Viewed r) {
            this.param = s;
            this.row = r;
        }

        @Override
        protected String doInBackground(String... params) {
            publishProgress("Sleeping..."); // Calls onProgressUpdate()
            String result;
            try {
                Log.e("ffffggf", param);
                result = Utility.findJSONFromUrl_Post(param);
                Log.e("ffffggf", result);
            } catch (Exception e) {
                e.printStackTrace();
                // On failure the exception's message becomes the result; it is not a JSON object,
                // so onPostExecute falls into its catch block.
                result = e.getMessage();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                // onPostExecute runs on the main thread, so changing data and notifying the
                // adapter here is done on the UI thread.
                JSONObject obj = new JSONObject(result);

                // getString also coerces a numeric Status, so both {"Status":"1"} and {"Status":1}
                // count as success.
                if (obj.getString("Status").equals("1")) {
                    // remove(Object) drops the first element equal to row; if two confirmed taps
                    // target the same row, the second finds nothing and leaves the list as it was.
                    data.remove(row);
                    notifyDataSetChanged();
                    Toast.makeText(activity, obj.getString("Details"), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, obj.getString("Details"), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                // Reached when the reply does not parse or lacks the Status or Details key; the
                // row stays in the list.
                Toast.makeText(activity, "Server Issues", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
        }


    }

}
