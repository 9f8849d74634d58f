/*
 * Caches the views of one favourites_view_item row, found once per inflated row, so
 * Favourites_Recycler_Adapter can fill text, picture and click handlers on each bind without
 * looking them up again.
 */
package com.telbeto;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Favourites_RecyclerViewHolder extends RecyclerView.ViewHolder {
    /**
     * Rview is the whole card that the adapter slides out; the three interest views plus more_btn
     * show at most three tags and an overflow label.
     */
    TextView name, age_details, hight,  interest1, interest2, interest3, more_btn;
    RelativeLayout Rview;
    ImageView userimage,chat,left_arrow_btn, right_arrow_btn,like_btn,cancal_btn;


    /**
     * Every id is looked up inside this row's own view, so each holder refers only to the widgets
     * of its row.
     */
    public Favourites_RecyclerViewHolder(View itemView) {
        super(itemView);
        name = (TextView) itemView.findViewById(R.id.name);
        age_details = (TextView) itemView.findViewById(R.id.age_details);
        hight = (TextView) itemView.findViewById(R.id.hight);
        Rview = (RelativeLayout) itemView.findViewById(R.id.Rview);
        userimage = (ImageView) itemView.findViewById(R.id.userimage);
        chat=(ImageView)itemView.findViewById(R.id.chat);
        left_arrow_btn=(ImageView)itemView.findViewById(R.id.left_arrow_btn);
        right_arrow_btn=(ImageView)itemView.findViewById(R.id.right_arrow_btn);
        like_btn=(ImageView)itemView.findViewById(R.id.like_btn);
        cancal_btn=(ImageView)itemView.findViewById(R.id.cancal_btn);
        interest1 = (TextView) itemView.findViewById(R.id.interest1);
        interest2 = (TextView) itemView.findViewById(R.id.interest2);
        interest3 = (TextView) itemView.findViewById(R.id.interest3);
        more_btn = (TextView) itemView.findViewById(R.id.more_btn);

    }
}
