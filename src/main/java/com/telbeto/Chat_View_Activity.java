/*
 * Shows one conversation between the logged-in user and the member whose name, id and picture
 * arrive in the starting intent, and sends new messages. DisplayChatting fetches the history
 * through a private AsyncTask; its reply rebuilds chatItems, installs a new Chat_View_Adapter and
 * scrolls to the last message. The send button posts the typed text through Post_PickupTask, and
 * its reply in on_PickSuccess fetches the history again. While parsing, the task writes the names
 * it reads to the "data" preferences, where the adapter reads them back.
 */
package com.telbeto;

import Constants.ConstantsUrl;
import utility.Utility;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utility.Post_PickupTask;

public class Chat_View_Activity extends AppCompatActivity implements Post_PickupTask.ResponseListener_Pick {
    ListView mychat_list_view;
    Context mContext = this;
    ImageView send_btn;
    String ReciverID;
    String Sender_Picture;
    String senderid;
    EditText edit_msg;
    List<ChatItem> chatItems;
    String message;
    Chat_View_Adapter adapter;
    SharedPreferences preferences;
    String sender_name;
    String reciever_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_view);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_back_arrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        preferences = getSharedPreferences("data", MODE_PRIVATE);
        senderid = preferences.getString("Id", "");
        sender_name = preferences.getString("SenderName", "");
        reciever_name = preferences.getString("Recievername", "");
        Intent intent = getIntent();
        String Name = intent.getStringExtra("name");

        // This id is the FriendId of every request this screen makes.
        ReciverID = intent.getStringExtra("id");
        Sender_Picture = intent.getStringExtra("Sender_Pic");

        getSupportActionBar().setTitle(Name);

        mychat_list_view = (ListView) findViewById(R.id.list_view);
        send_btn = (ImageView) findViewById(R.id.send_btn);
        edit_msg = (EditText) findViewById(R.id.edit_msg);
        mContext = this;

        chatItems = new ArrayList<>();

        // Only the first fetch is guarded here; onResume runs right after onCreate and starts a
        // fetch without this check.
        if (!Utility.isConnectingToInternet(mContext)) {
            Utility.Alert(mContext, "Check Internet Connection... ");

        } else {
            DisplayChatting();
        }
        send_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (!Utility.isConnectingToInternet(mContext)) {
                    Utility.Alert(mContext, "Check Internet Connection... ");

                } else {
                    Chatting();
                }

            }
        });

    }

    private void DisplayChatting() {
        Chat_asynctask park1 = new Chat_asynctask
                (ConstantsUrl.SERVER_URL + "DisplayChatting?UserId=" + senderid + "&FriendId=" + ReciverID);
        park1.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen and right after onCreate, so a first open starts two
        // history requests, and each installs its own adapter when it returns.
        DisplayChatting();

    }

    private void Chatting() {
        Post_PickupTask park1 = new Post_PickupTask
                (mContext, ConstantsUrl.SERVER_URL + "Chatting?UserId=" + senderid + "&FriendId=" + ReciverID +
                        "&Message=" + Uri.encode(edit_msg.getText().toString()));
        park1.execute();
    }

    @Override
    public void on_PickSuccess(String data) {
        Log.e("sturrrrr ", data);

        try {
            JSONObject jb = new JSONObject(data);
            // This reply is read under the lowercase key "status"; if that key is missing, the
            // JSONException is printed and neither the input nor the history changes.
            String status = jb.getString("status");
            // "0" toasts Details and keeps the typed text; any other value clears the input. Both
            // branches fetch the history again, so the list reflects the server.
            if (status.equals("0")) {
                String status1 = jb.getString("Details");
                Toast.makeText(mContext, status1, Toast.LENGTH_LONG).show();
                DisplayChatting();
            } else {
                edit_msg.setText("");
                DisplayChatting();
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }


    }

    @SuppressWarnings("WeakerAccess")
    private class Chat_asynctask extends AsyncTask<Void, Void, String> {
        String param;


        private Chat_asynctask(String param) {
            this.param = param;

        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Void... pram) {
            // Starts as "" so a failed request returns ""; new JSONObject("") then throws
            // JSONException, which is printed, and the shown list stays.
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

            try {
                JSONObject jb = new JSONObject(result);
                String status = jb.getString("Status");
                // Only Status "1" with a non-empty Details array replaces the list; any other
                // reply leaves the current adapter shown.
                if (status.equals("1")) {
                    JSONArray ja = jb.getJSONArray("Details");
                    if (ja.length() != 0) {
                        chatItems = new ArrayList<>();

                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject obj = ja.getJSONObject(i);
                            ChatItem row = new ChatItem(obj.getString("Id"), obj.getString("SenderName"), obj.getString("Recievername"), obj.getString("MessageTitle"),
                                    "", "", "", "", "");

                            // The adapter reads these names back to show their first letters
                            preferences = mContext.getSharedPreferences("data", MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences.edit();
                            // Rewritten for every message, so after the loop these keys hold the
                            // names from the last Details entry, and every row shows those
                            // letters.
                            editor.putString("SenderName", obj.getString("SenderName"));
                            editor.putString("Recievername", obj.getString("Recievername"));
                            editor.apply();


                            chatItems.add(row);

                        }

                        adapter = new Chat_View_Adapter(Chat_View_Activity.this, chatItems);
                        mychat_list_view.setAdapter(adapter);
                        // Scrolls to the newest message; the list has at least one entry here, so
                        // the index is never negative.
                        mychat_list_view.setSelection(adapter.getCount() - 1);


                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
