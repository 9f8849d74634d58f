/*
 * onCreate reads the member id from the intent. With a network it sends one DisplayGalleryImage
 * request through Get_PickupTask; without one it shows an alert, and the grid stays empty.
 * on_PickSuccess builds a fresh list of id and image pairs from the reply and hands it to a new
 * Grid_View_Adapter.
 */
package com.telbeto;

import Constants.ConstantsUrl;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utility.Get_PickupTask;
import utility.Utility;

/**
 * Shows the gallery images of the member whose id arrives as the extra "Id".
 */
public class Gallery_Activity extends AppCompatActivity implements Get_PickupTask.ResponseListener_Pick {
    GridView gridView;
    Context mContext = this;
    String Id;
    /**
     * Rebuilt from scratch on each successful reply, so nothing from an earlier load remains.
     */
    ArrayList<SetgetMost_Viewed> gallery_array;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.gallery_titel);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_back_arrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        gridView = (GridView) findViewById(R.id.gallery_grid);
        // A missing extra leaves Id null, and string concatenation turns it into the text null in
        // the URL.
        Id = getIntent().getStringExtra("Id");
        if (!Utility.isConnectingToInternet(mContext)) {
            Utility.Alert(mContext, "Check Internet Connection... ");
        } else {
            DisplayGalleryImage();
        }
    }

    private void DisplayGalleryImage() {
        // The id is appended without encoding: Id "7" gives SERVER_URL +
        // "DisplayGalleryImage?UserId=7".
        Get_PickupTask park1 = new Get_PickupTask(mContext, ConstantsUrl.SERVER_URL + "DisplayGalleryImage?UserId=" + Id);
        park1.execute();
    }

    @Override
    public void on_PickSuccess(String result) {
        try {
            Log.e("result", result);
            JSONObject jObject = new JSONObject(result);
            if (jObject.getString("Status").equals("1")) {
                JSONArray ja = jObject.getJSONArray("Details");
                gallery_array = new ArrayList<>();
                // Every Details entry must carry both Id and Image. If one key is missing, the
                // loop throws and the grid gets no adapter, not even for the entries already read.
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject obj = ja.getJSONObject(i);
                    SetgetMost_Viewed image = new SetgetMost_Viewed();
                    image.setID(obj.getString("Id"));
                    image.setpic(obj.getString("Image"));
                    gallery_array.add(image);
                }
                // The adapter is replaced rather than updated, so a later reply shows only its own
                // list.
                gridView.setAdapter(new Grid_View_Adapter(mContext, 0, gallery_array));
            } else {
                Toast.makeText(mContext, jObject.getString("Details"), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            // Parse errors are only printed, and the screen shows no message for them.
            e.printStackTrace();
        }
    }
}
