/*
 * Binds each SetgetMost_Viewed item's picture into a grid cell, loading it with Glide from the
 * server's GalleryImage path or showing a bundled placeholder when the item has no picture name.
 */
package com.telbeto;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

@SuppressLint("InflateParams")
public class Grid_View_Adapter extends ArrayAdapter<SetgetMost_Viewed> {
	Context activity;
	List<SetgetMost_Viewed> data;
	Dialog dialog;
	int count=0;
	LayoutInflater inflater = null;
	String Aboutme;
	String UserId1;
	SharedPreferences preferences;

	public Grid_View_Adapter(Context mContext, int textViewResourceId,
			List<SetgetMost_Viewed> objects) {
		super(mContext, textViewResourceId, objects);
		this.activity = mContext;
		this.data = objects;

		preferences=mContext.getSharedPreferences("data", Context.MODE_PRIVATE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row=convertView;
		inflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A recycled row is reused as-is; a new row is inflated only when none is passed in.
		if(convertView==null){			
			
			row=inflater.inflate(R.layout.grid_view_item, null);
		}

		ImageView profile_pic=(ImageView)row.findViewById(R.id.grid_view_image);
		// UserId1 is overwritten on every call, so it holds the id of whichever item was bound
		// last.
		UserId1=data.get(position).getID();

		String image_url = data.get(position).getpic();

		// An empty picture name shows the placeholder instead of starting a load.
		if (image_url.equals("")) {
			profile_pic.setImageResource(R.drawable.smith);
		}else  {
			Glide.with(activity).load("http://datingapp.example/GalleryImage/"+image_url).into(profile_pic);
		}
		

		Log.d("image_url", "" + image_url);



		return row;
	}


}
