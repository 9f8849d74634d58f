/*
 * Lists users with their visit counts, one row per SetgetMost_Viewed, and turns taps on each row's
 * three action icons into server requests. Each tap builds a URL from the user Id stored in the
 * "data" preferences and the row's ID, runs it on an AsyncTaskRunner, and starts the row's
 * animation at once. When the reply's Status is "1", the task removes its row from the list the
 * ArrayAdapter was built on and refreshes the adapter; any other reply only shows a toast. Tapping
 * the picture opens Full_Profile_View_Activity with the row's fields as extras.
 */
package com.telbeto;

import Constants.ConstantsUrl;

import android.annotation.SuppressLint;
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
public class Most_View_Adapter extends ArrayAdapter<SetgetMost_Viewed> {
    int count = 0;
    Context activity;
    LayoutInflater inflater = null;
    /**
     * This is the same list passed to the ArrayAdapter superclass, so removing from it and calling
     * notifyDataSetChanged drops the row from the adapter's count.
     */
    List<SetgetMost_Viewed> data;
    SharedPreferences preferences;
    String Aboutme;
    /**
     * Overwritten on every getView call, and the click listeners read this field only when tapped,
     * so a request uses the value the latest getView stored.
     */
    String userid;
    SharedPreferences share;

    public Most_View_Adapter(Context mContext, int textViewResourceId, List<SetgetMost_Viewed> d) {

        super(mContext, textViewResourceId, d);
        this.activity = mContext;
        this.data = d;
        // Opens the same private "data" preferences file that getView reads the user Id from.
        this.preferences = mContext.getSharedPreferences("data", Context.MODE_PRIVATE);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; a new most_viewed_item is inflated only when convertView
        // is null.
        View vi = convertView;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null)
            vi = inflater.inflate(R.layout.most_viewed_item, null);

        share = activity.getSharedPreferences("data", Context.MODE_PRIVATE);
        // An empty string is used when no "Id" has been saved, and it goes into the request URL
        // unchanged.
        userid = share.getString("Id", "");

        ImageView profile_pic = (ImageView) vi.findViewById(R.id.most_view_image);
        TextView username = (TextView) vi.findViewById(R.id.username);
        TextView views = (TextView) vi.findViewById(R.id.views);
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
                // execute() runs the request off the main thread; the animation starts without
                // waiting for the reply, and the row leaves the list only if the reply confirms.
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
        username.setText("" + data.get(position).getname());
        Log.e("value.gettitle()", "" + data.get(position).getname());

        // For a visit count of "12" this shows "(12Views)", with no space before Views.
        views.setText("(" + data.get(position).getnu_visiter() + "Views)");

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
                // so onPostExecute falls into its catch block and shows the server-issue toast.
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
                Toast.makeText(activity, "Seerver have an issue.", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
        }


    }

}
