/*
 * Backs the chat member list: each row shows a member's name, id and picture, plus a block button
 * and a view-profile button. Block slides the row out and starts a background request to the
 * Deletemember endpoint with the logged-in id and the row's id. When the server answers Status
 * "1", the task removes that same row object from the list and refreshes the view. View profile
 * copies the row's fields into an intent for Full_Profile_View_Activity. The list passed in is
 * kept by reference, so a removal here also changes the caller's list.
 */
package com.telbeto;

import Constants.ConstantsUrl;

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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import utility.Utility;

public class ChatAdapter extends BaseAdapter {

    Context context;
    /**
     * The same list object Chat_Activity builds; the delete task removes entries from it directly.
     */
    List<SetgetMost_Viewed> rowItems;
    SharedPreferences share;
    String userid;
    String UserId1;

    ChatAdapter(Context context, List<SetgetMost_Viewed> rowItems) {
        this.context = context;
        this.rowItems = rowItems;
    }

    @Override
    public int getCount() {
        return rowItems.size();
    }

    @Override
    public Object getItem(int position) {
        return rowItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf returns the first element equal to this row, so for distinct rows this equals
        // the position, while rows that compare equal all get the first one's index.
        return rowItems.indexOf(getItem(position));
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Rows are recycled, so the text, the picture and both listeners are set again on every
        // call.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.chat_list_item, null);
        }
        // The logged-in id is reread on each bind for the delete request.
        share = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        userid = share.getString("Id", "");

        final RelativeLayout relative_view = (RelativeLayout) convertView.findViewById(R.id.relative_view);

        TextView member_name = (TextView) convertView.findViewById(R.id.name);
        ImageView profile_pic = (ImageView) convertView.findViewById(R.id.pic);

        TextView status = (TextView) convertView.findViewById(R.id.sta);

        TextView contactType = (TextView) convertView.findViewById(R.id.contact);

        TextView block = (TextView) convertView.findViewById(R.id.block);
        TextView view_profile = (TextView) convertView.findViewById(R.id.view_profile);


        block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The slide-out plays at once, but the row leaves the list only after a Status "1"
                // reply; any other reply keeps it in the list.
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.slid_out_left);
                relative_view.startAnimation(animation);
                // The task keeps the row so that its reply removes the row the delete was issued for.
                Chat_asynctask park1 = new Chat_asynctask
                        (ConstantsUrl.SERVER_URL + "Deletemember?UserId=" + userid + "&FriendId=" + rowItems.get(position).getID(), rowItems.get(position));
                park1.execute();
            }
        });
        view_profile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent ab = new Intent(context, Full_Profile_View_Activity.class);
                // Every extra, "Id" included, comes from this row's member.
                ab.putExtra("Id", rowItems.get(position).getID());
                ab.putExtra("Name", rowItems.get(position).getname());

                ab.putExtra("pic", rowItems.get(position).getpic());
                ab.putExtra("countryname", rowItems.get(position).getcountryname());
                ab.putExtra("statename", rowItems.get(position).getstatename());
                ab.putExtra("cityname", rowItems.get(position).getcityname());

                ab.putExtra("dob", rowItems.get(position).getdob());
                ab.putExtra("height", rowItems.get(position).getheight());
                ab.putExtra("Interst", rowItems.get(position).getInterst());
                context.startActivity(ab);

            }
        });

        SetgetMost_Viewed row_pos = rowItems.get(position);
        member_name.setText(row_pos.getname());
        // The status line is always cleared, and the member's id is shown as the contact text.
        status.setText("");
        contactType.setText(row_pos.getID());


        String image_url = row_pos.getpic();
        // An empty picture name shows the bundled placeholder; otherwise Glide loads that name
        // appended to a fixed image path.
        if (image_url.equals("")) {
            profile_pic.setImageResource(R.drawable.smith);
        } else {
            Glide.with(context).load(("http://images.example/ProfileImage/") + image_url).into(profile_pic);
        }


        return convertView;
    }

    /**
     * Runs one delete request off the main thread and applies the reply on the main thread.
     */
    @SuppressWarnings("WeakerAccess")
    private class Chat_asynctask extends AsyncTask<String, String, String> {
        String param;
        SetgetMost_Viewed row;


        private Chat_asynctask(String param, SetgetMost_Viewed row) {
            this.param = param;
            this.row = row;

        }

        @Override
        protected String doInBackground(String... pram) {
            // Starts as "" so a failed request returns "" rather than null; in onPostExecute, new
            // JSONObject("") then throws JSONException, which is printed, and the row stays.
            String Files = "";
            try {

                Files = Utility.findJSONFromUrl_Post(param);
                Log.e("sturrrrr ", Files);
            } catch (Exception e) {

            }
            return Files;

        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            Log.e("result subject------<> ", "" + result);
            try {
                JSONObject jb = new JSONObject(result);
                String status = jb.getString("Status");
                if (status.equals("1")) {



                    // remove(Object) drops the first element equal to the kept row, so the row is
                    // found even if positions shifted while the request ran.
                    rowItems.remove(row);
                    notifyDataSetChanged();
                    // Details is read after the removal, so a reply without it still removes the
                    // row, and the JSONException only skips the toast.
                    String status1 = jb.getString("Details");
                    Toast.makeText(context, status1, Toast.LENGTH_LONG).show();


                    

                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }
}
