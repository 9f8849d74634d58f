/*
 * Edits the signed-in user's name, date of birth, height and seeking category. onCreate fills the
 * form from the "data" preferences, and the two spinner listeners keep enteredHeight and
 * enter_category in step with the current selection. The save button reads those fields and the
 * text boxes to build an EditNameAge request, which it sends through Post_PickupTask. The task
 * reports back through on_PickSuccess, which shows the server's Details text and, on Status 1,
 * replaces this screen with View_Profile_Activity.
 */
package com.telbeto;

import Constants.ConstantsUrl;
import utility.Utility;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import utility.Post_PickupTask;

public class Edit_Profile_View_Activity extends AppCompatActivity implements Post_PickupTask.ResponseListener_Pick {
    EditText name,age,edt_intersest;

    Button save_btn;
    Context mContext=this;
    Spinner height,spiner_category;
    /**
     * Holds the height_values code of the selected spinner entry, not its display text; only the
     * height listener sets it, and the save button sends it unchanged.
     */
    String enteredHeight;
    SharedPreferences share;
    String userid;
    String Name1;
    String Height1;
    String Category1;
    String DateofBirth1;
    String Interestin;
    /**
     * Set from the category spinner and sent as the Seeking parameter.
     */
    String enter_category;



    //for height
    String[] height_views = {"4’0”", "4’1”", "4’2”", "4’3”", "4’4”", "4’5”", "4’6”", "4’7”", "4’8”", "4’9”", "4’10”", "4’11”",
            "5’0”", "5’1”", "5’2”", "5’3”", "5’4”", "5’5”", "5’6”", "5’7”", "5’8”", "5’9”", "5’10”", "5’11”",
            "6’0”", "6’1”", "6’2”", "6’3”", "6’4”", "6’5”", "6’6”", "6’7”", "6’8”", "6’9”", "6’10”", "6’11”",
            "7’0”", "7’1”", "7’2”", "7’3”", "7’4”", "7’5”", "7’6”", "7’7”", "7’8”", "7’9”", "7’10”", "7’11”"
    };
    /**
     * Parallel to height_views: the code at index i is i+1, so the 48 codes run from 1 for 4’0” to
     * 48 for 7’11”. For example, 5’0” sits at index 12 and is sent as 13.
     */
    String[] height_values = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15",
            "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31", "32", "33", "34", "35", "36",
            "37", "38", "39", "40", "41", "42", "43", "44", "45", "46", "47", "48"};


    /**
     * Each label is both shown in the spinner and sent verbatim as Seeking, so the stored Seeking
     * value must equal one of these for the saved choice to be reselected.
     */
    String category[]={"Entrepreneur","Investor","Business Owner","Worker","Male","Female" };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile_view);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.edit_profile_titel);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_back_arrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation starts View_Profile_Activity anew and finishes this screen,
                // rather than popping the back stack.
                Intent regist = new Intent(Edit_Profile_View_Activity.this, View_Profile_Activity.class);
                startActivity(regist);
                finish();
            }
        });
        share = mContext.getSharedPreferences("data", MODE_PRIVATE);
        // Missing keys default to empty strings, so an unsaved height or category falls through
        // getIndexValue to the first spinner entry.
        userid = share.getString("Id", "");
        Name1 = share.getString("UserName", "");
        Height1 = share.getString("Height", "");
        Category1 = share.getString("Seeking", "");
        DateofBirth1 = share.getString("DateofBirth", "");

        save_btn=(Button)findViewById(R.id.save_btn);
        name=(EditText)findViewById(R.id.edt_name);
        height=(Spinner)findViewById(R.id.edt_height);
        age=(EditText)findViewById(R.id.edt_age);
        spiner_category=(Spinner)findViewById(R.id.spiner_category);


        name.setText(Name1);
        // The age box shows the stored DateofBirth value as is, and the save button submits it
        // back under DateofBirth.
        age.setText(DateofBirth1);


        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("",enteredHeight);
                if (!Utility.isConnectingToInternet(mContext)) {
                    Utility.Alert(mContext, "Check Internet Connection... ");
                } else {

                    // The free-text fields and the category are percent-encoded because they go
                    // straight into the query string; the height code is digits only and is passed
                    // unencoded.
                    EditNameAge(Uri.encode(age.getText().toString()),Uri.encode(enter_category),
                            Uri.encode(name.getText().toString()), enteredHeight);
                }
            }
        });




        height.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                enteredHeight = height_values[position];
                Log.e("", enteredHeight);

            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        ArrayAdapter<String> spin_adapter1 = new ArrayAdapter<>(
                this, R.layout.gender_item, height_views);
        height.setAdapter(spin_adapter1);
        // A stored code of 13 matches index 12, so the spinner opens at 5’0” and the listener
        // records 13 in enteredHeight when that selection is delivered.
        int index = getIndexValue(Height1, height_values);
        height.setSelection(index);
        // for load seeking values in spiner
        spiner_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                enter_category= category[position];
                Log.e("", enter_category);
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        ArrayAdapter<String> spin_adapter2 = new ArrayAdapter<>(
                this, R.layout.gender_item, category);
        spiner_category.setAdapter(spin_adapter2);
        // Matching is exact and case-sensitive; for example, a stored Seeking value of "Investor"
        // selects index 1.
        int index1 = getIndexValue(Category1, category);
        spiner_category.setSelection(index1);

    }

    // for index position in spinner; a value that is not in the list selects the first entry
    private int getIndexValue(String value, String[] array) {
        // equals is called on the array element, so a null value matches nothing and yields 0.
        for (int i = 0; i < array.length; i++) {
            if (array[i].equals(value)) {
                return i;
            }
        }
        return 0;
    }
    private void EditNameAge(String dob, String gender, String username, String height)
    {

        // The parameters are appended in this order to SERVER_URL, and userid is inserted as
        // stored, without encoding.
        Post_PickupTask park1 = new Post_PickupTask(Edit_Profile_View_Activity.this, ConstantsUrl.SERVER_URL+"EditNameAge?"+"UserId="+userid+"&DateofBirth="+dob+"&Seeking="+gender+"&UserName="+username+"&Height="+height);
        park1.execute();

    }
    @Override
    public void on_PickSuccess(String result) {
        // A reply that is not JSON, or that lacks Status or Details, only prints a stack trace and
        // leaves the user on this screen with no message.
        try {
            Log.e("result",result);

            JSONObject jObject = new JSONObject(result);
            String status = jObject.getString("Status");
            // Only the string "1" counts as success; any other status shows Details and keeps the
            // form open.
            if (status.equals("1")){
                String status1 = jObject.getString("Details");
                Toast.makeText(mContext, status1, Toast.LENGTH_LONG).show();
                Intent regist = new Intent(Edit_Profile_View_Activity.this, View_Profile_Activity.class);
                startActivity(regist);
                finish();
            }
            else {
                Toast.makeText(mContext, jObject.getString("Details"), Toast.LENGTH_LONG).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
