/*
 * Lays out the messages of one conversation, each on the sender side or the receiver side. The
 * side is chosen by comparing the row's sender value, ignoring case, with the "UserName" stored in
 * the "data" preferences. Each row also shows one letter from each of the "SenderName" and
 * "Recievername" preferences that Chat_View_Activity writes, so every row shows the same two
 * letters.
 */
package com.telbeto;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class Chat_View_Adapter extends BaseAdapter {

	Context context;
    List<ChatItem> chatItems;
	ImageView reciver_pic;
	ImageView sender_pic;
    SharedPreferences preferences;
 

    Chat_View_Adapter(Context context, List<ChatItem> chatItems) {
    	this.context=context;
    	this.chatItems=chatItems;
        // Fetched once, but read on every getView, so names the activity writes later show on the
        // next bind.
        preferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);

	}

	@Override
    public int getCount() {

        return chatItems.size();
    }

    @Override
    public Object getItem(int position) {
        return chatItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return chatItems.indexOf(getItem(position));
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
            convertView = mInflater.inflate(R.layout.chat_view_list, null);
        }

        RelativeLayout senderlayout =(RelativeLayout)convertView.findViewById(R.id.layout2);
        RelativeLayout resiverlayout=(RelativeLayout)convertView.findViewById(R.id.layout1);

        TextView sendertxt = (TextView) convertView.findViewById(R.id.sendertxt);
        TextView reciver_first=(TextView)convertView.findViewById(R.id.reciver_first);
        TextView sender_first=(TextView)convertView.findViewById(R.id.sender_first);

        TextView recivertxt = (TextView) convertView.findViewById(R.id.recivertxt);



        String myname=preferences.getString("UserName","");
        String SenderName=preferences.getString("SenderName","");
        String Recievername=preferences.getString("Recievername","");
        // Both stored names must be non-empty here, because substring(0, 1) on the "" default
        // throws StringIndexOutOfBoundsException.
        String s=SenderName.substring(0,1);
        Log.e("firstlatter =========",s);
        sender_first.setText(s);

        String r=Recievername.substring(0,1);
        Log.e("firstlatter =========",r);

       reciver_first.setText(r);



        Log.e("SenderName =========",SenderName);
        Log.e("Recievername =======",Recievername);



		ChatItem row_pos = chatItems.get(position);
        Log.e(myname,chatItems.get(position).getsender_id());
        // Messages sent by the logged-in user go on the sender side
        if (myname.equalsIgnoreCase(chatItems.get(position).getsender_id())) {
            senderlayout.setVisibility(View.VISIBLE);
            // The other side is made INVISIBLE rather than GONE, so it still takes up its space;
            // both sides are set on each bind because rows are recycled.
            resiverlayout.setVisibility(View.INVISIBLE);
            sendertxt.setText(row_pos.getmessage());

        } else{
            resiverlayout.setVisibility(View.VISIBLE);
            senderlayout.setVisibility(View.INVISIBLE);
            recivertxt.setText(row_pos.getmessage());

        }

        return convertView;
    }

}
