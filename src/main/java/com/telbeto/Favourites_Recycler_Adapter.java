/*
 * Binds favourite members into list rows and handles the row buttons. onBindViewHolder fills in
 * name, date of birth, converted height, up to three interest tags and the profile picture, and it
 * wires the chat, remove and like clicks. Remove and like each start an AsyncTaskRunner that posts
 * to the server; when the reply has Status 1, it deletes that member from the list and refreshes
 * the rows. The list is the same object the activity filled, so removals here change it there too.
 */
package com.telbeto;

import Constants.ConstantsUrl;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.List;

import org.json.JSONObject;

import utility.Utility;

public class Favourites_Recycler_Adapter extends RecyclerView.Adapter<Favourites_RecyclerViewHolder>{
    List<SetgetMost_Viewed> data;
    Context context;
    LayoutInflater inflater;
    SharedPreferences share;
    String userid;
    String InterestingTags1;
    String SerialId;
    /**
     * These are overwritten on every bind, so they hold only the last bound row's values; the
     * click handlers read data.get(position) instead.
     */
    String UserId1;



    public Favourites_Recycler_Adapter(Context context, List<SetgetMost_Viewed> d) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = d;
    }

    @Override
    public Favourites_RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.favourites_view_item, parent,false);
        share = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        // The user id is read here, and every bind follows the creation of its holder, so the id
        // is set before any like click can use it.
        userid  = share.getString("Id", "");
        Favourites_RecyclerViewHolder viewHolder=new Favourites_RecyclerViewHolder(v);
        return viewHolder;
    }
    @Override
    public void onBindViewHolder(final Favourites_RecyclerViewHolder holder,  final int  position) {


        UserId1=data.get(position).getID();
        holder.name.setText(data.get(position).getname());
        holder.age_details.setText(data.get(position).getage());
        holder.hight.setText(HeightConverter.convert(data.get(position).getheight()));
        SerialId=data.get(position).get_tem_flag();

        InterestingTags1 = data.get(position).getInterst();
        // Handlers capture the bind-time position; because a removal calls notifyDataSetChanged,
        // visible rows are rebound and their captured positions refreshed.
        holder.chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(context, Chat_View_Activity.class);
                in.putExtra("name", data.get(position).getname());
                in.putExtra("id", data.get(position).getID());
                in.putExtra("Sender_Pic", data.get(position).getpic());
                context.startActivity(in);
            }
        });

// for interstest
        String interst_array[] = InterestingTags1.equals("") ? new String[0] : InterestingTags1.split(",");
        // A recycled row may have hidden some of these for an earlier member.
        holder.interest1.setVisibility(View.VISIBLE);
        holder.interest2.setVisibility(View.VISIBLE);
        holder.interest3.setVisibility(View.VISIBLE);
        holder.more_btn.setVisibility(View.VISIBLE);
        // Tags come from a comma-separated string. The empty check above matters because splitting
        // "" yields one empty tag, which would show a blank chip under case 1. For
        // "golf,tennis,chess,art" the length is 4, so the default branch shows the first three and
        // labels more_btn "More".
        switch (interst_array.length) {
            case 0:
                holder.interest1.setVisibility(View.INVISIBLE);
                holder.interest2.setVisibility(View.INVISIBLE);
                holder.interest3.setVisibility(View.INVISIBLE);
                holder.more_btn.setVisibility(View.INVISIBLE);
                break;
            case 1:
                holder.interest1.setText(interst_array[0]);
                holder.interest2.setVisibility(View.INVISIBLE);
                holder.interest3.setVisibility(View.INVISIBLE);
                holder.more_btn.setVisibility(View.INVISIBLE);
                break;
            case 2:
                holder.interest1.setText(interst_array[0]);
                holder.interest2.setText(interst_array[1]);
                holder.interest3.setVisibility(View.INVISIBLE);
                holder.more_btn.setVisibility(View.INVISIBLE);
                break;
            case 3:
                holder.interest1.setText(interst_array[0]);
                holder.interest2.setText(interst_array[1]);
                holder.interest3.setText(interst_array[2]);
                holder.more_btn.setVisibility(View.INVISIBLE);
                break;
            default:
                holder.interest1.setText(interst_array[0]);
                holder.interest2.setText(interst_array[1]);
                holder.interest3.setText(interst_array[2]);
                holder.more_btn.setText("More");
                break;
        }

        //for remove friend (cancal_btn)from favourties list
        holder.cancal_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                                // Deletion is keyed by the favourite record's SerialId, not by the
                                // member's Id.
                                String asy = ConstantsUrl.SERVER_URL + "DelFavoriteMember?"+"Id="+data.get(position).get_tem_flag();
                               // The row object, not the position, is handed over, so the reply
                               // removes the right member even if the list has shifted in the
                               // meantime.
                               AsyncTaskRunner park1 = new AsyncTaskRunner(asy, data.get(position));
                                park1.execute();
                // The slide-out starts at once, while the member leaves the list only when the
                // server answers with Status 1.
                Animation animation = AnimationUtils.loadAnimation(context,R.anim.slid_out_right);
                holder.Rview.startAnimation(animation);
            }
        });
        //send friend request from favourites list
        holder.like_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                                // A successful friend request also drops the member from this
                                // list, through the same runner.
                                String asy = ConstantsUrl.SERVER_URL + "SendFriendReqeust?"+"UserId="+userid+"&FriendId="+data.get(position).getID();
                               AsyncTaskRunner park1 = new AsyncTaskRunner(asy, data.get(position));
                                 park1.execute();
                Animation animation = AnimationUtils.loadAnimation(context,R.anim.slid_out_left);
                holder.Rview.startAnimation(animation);
            }
        });

        holder.interest1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        String image_url = data.get(position).getpic();
        // An empty picture name shows the bundled placeholder; any other value is appended to the
        // ProfileImage path and loaded by Glide.
        if (image_url.equals("")) {
            holder.userimage.setImageResource(R.drawable.smith);
        } else {
            Glide.with(context)
                    .load("http://profiles.example/" + "ProfileImage/" + image_url)

                    .into(holder.userimage);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Runs one remove or like request on a background thread, then applies its result to the list
     * on the main thread in onPostExecute.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {
        private String resp;
        ProgressDialog progressDialog;
        String param;
        // The row that the request was made for, removed when the server confirms.
        SetgetMost_Viewed row;

        public AsyncTaskRunner(String p, SetgetMost_Viewed r) {
            param=p;
            row=r;
        }
        @Override
        protected String doInBackground(String... params) {
            publishProgress("Sleeping..."); // Calls onProgressUpdate()
            try {

                Log.e("ffffggf", param);
                   resp = Utility.findJSONFromUrl_Post(param);
                    Log.e("ffffggf", resp);

            } catch (Exception e) {
                e.printStackTrace();
                resp = e.getMessage();
            }
            return resp;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(String result) {

            // Any reply that cannot be parsed, or that lacks Status or Details, lands in the catch
            // below and ends in the same generic toast.
            try {
                JSONObject obj = new JSONObject(result);
                String status = obj.getString("Status");
                if (status.equals("1")) {
                    // Removes the row captured at click time, then rebinds every row so the
                    // positions captured by the handlers match the shortened list.
                    data.remove(row);
                    notifyDataSetChanged();
                    String s = obj.getString("Details");
                    Toast.makeText(context, s, Toast.LENGTH_LONG).show();
                } else {

                 Toast.makeText(context,obj.getString("Details"), Toast.LENGTH_LONG).show();
                }

            } catch (Exception ee) {
                Toast.makeText(context, "Seerver have an issue.", Toast.LENGTH_LONG).show();
                ee.printStackTrace();

            }

        }

    }
}
