/*
 * Collects advanced search criteria and hands them to Advance_Search_Result_View_Activity as
 * string extras. The country, state and city spinners are filled by a chain of requests. Each
 * reply arrives in on_PickSuccess, which tells the levels apart by Flag_operation, binds the
 * parsed list to its spinner and asks for the next level using the id chosen so far. Typed
 * interest words are turned into image tags by setTag, two range bars hold the age and height
 * bounds, and a spinner holds the seeking value. The search button reads all of this shared state
 * at the moment it is pressed.
 */
package com.telbeto;

import Constants.ConstantsUrl;
import utility.Utility;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.telbeto.android.rangeseekbar.RangeSeekBar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import utility.Get_PickupTask;
import utility.Post_PickupTask;

public class Advance_Search_Activity extends AppCompatActivity implements Get_PickupTask.ResponseListener_Pick,Post_PickupTask.ResponseListener_Pick {
RangeSeekBar seekbar1,seekbar2;
    EditText interest_edt;
   /**
    * Set in onCreate when the screen density is 3.0 or more; setTag then doubles the width and
    * height of each tag image.
    */
   boolean  isTwise = false;
    /**
     * Starts true, so afterTextChanged runs setTag on every edit until the first conversion.
     * setTag clears it before writing the tagged text back, so that write does not convert again.
     * Nothing shown sets it back to true.
     */
    boolean isEdit = true;
    /**
     * The kind of request that the reply being handled answers: "0" country, "1" state, "2" city.
     * Each task sets it just before its own reply reaches on_PickSuccess.
     */
    String Flag_operation="";
    Context mContext=this;
    Spinner  spin_gender,edt_country,edt_city,edt_state;
    /**
     * These stay 0 until a range bar listener fires, and in that case they are sent as "0".
     */
    int From_Age_val,To_Age_val;
    int From_Height_val,To_Height_val;
    /**
     * Null until the seeking spinner reports a selection.
     */
    String spin_val;
    /**
     * Ids sent with the search. Each keeps "1" until its spinner reports a selection of a real
     * entry, and countryid's value also feeds the first DisplayState request.
     */
    String  userid,countryid="1",stateid="1",cityid="1";;
    Button search_btn;
    SharedPreferences share;
    ArrayList<SetGet_City> City_array;
    ArrayList<SetGet_State> State_array;
    ArrayList<SetGet_State> Country_array;


    Advance_Search_State_Adapter coustem;
    Advance_Search_City_Adapter coustem1;
    Advance_Search_Country_Adapter  country_coustem;
    /**
     * Items of the seeking spinner. Its listener uses the selected position as an index into this
     * array, so the adapter and the array must stay in the same order.
     */
    String[] gender = {"Entrepreneur", "Investor", "Business Owner","Worker","Male","Female"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advance_search);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.advance_search_titel);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_back_arrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        share = mContext.getSharedPreferences("data", MODE_PRIVATE);
        // Read from the private "data" preferences under "Id". It is an empty string when absent
        // and is passed on unchanged to the search.
        userid= share.getString("Id", "");
        spin_gender = (Spinner)findViewById(R.id.edt_select);
        interest_edt = (EditText) findViewById(R.id.interest_edt);
        edt_country = (Spinner)findViewById(R.id.edt_country);
        edt_city = (Spinner)findViewById(R.id.edt_city);
        edt_state = (Spinner)findViewById(R.id.edt_state);
        search_btn = (Button)findViewById(R.id.search_btn);
        seekbar1 = (RangeSeekBar) findViewById(R.id.seekbar1);
        seekbar2 = (RangeSeekBar) findViewById(R.id.seekbar2);

        // Without a connection the location spinners stay empty, because only this call starts the
        // country request.
        if(! Utility.isConnectingToInternet(mContext)) {
            Utility.Alert(mContext,"Check Internet Connection... ");
        } else
        {
            DisplayCountry();
        }

        float mDensity = getResources().getDisplayMetrics().density;
        if(mDensity >=3.0){
            isTwise = true;
        }

        interest_edt.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count >= 1 means characters were inserted, and s.charAt(start) is the first of
                // them. Once tagging has started, a field that begins with a space is emptied, and
                // typing a space converts the words again.
                if(count >= 1 && !isEdit){
                    if(Character.isSpaceChar(s.charAt(0))){
                        interest_edt.getText().clear();
                        interest_edt.setSelection(0);
                    }else{
                        if(s.charAt(start) == ' ')
                            setTag();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable e) {
                // Before the first conversion every edit comes through here, but setTag does
                // nothing until the text holds a space.
                if(isEdit)
                    setTag();
            }
        });



        // Both listeners store the bar values and show them in a toast. Only a user change
        // updates the stored range.
        seekbar1.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<Integer> bar, Integer minValue, Integer maxValue) {
                // handle changed range values
                From_Age_val =minValue;
                To_Age_val=maxValue;
                Toast.makeText(getApplicationContext(),""+minValue.toString()+"-"+maxValue.toString(), Toast.LENGTH_LONG).show();
            }
        });

        seekbar2.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<Integer> bar, Integer minValue, Integer maxValue) {
                // handle changed range values
                From_Height_val =minValue;
                To_Height_val=maxValue;
                Toast.makeText(getApplicationContext(),""+minValue.toString()+"-"+maxValue.toString(), Toast.LENGTH_LONG).show();
            }
        });


        spin_gender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {
                // For example, position 2 gives "Business Owner".
                spin_val=gender[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });
        ArrayAdapter<String> spin_adapter = new ArrayAdapter<String>(this, R.layout.advance_search_seeking_item,gender);
        spin_gender.setAdapter(spin_adapter);
        search_btn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent ab = new Intent(mContext, Advance_Search_Result_View_Activity.class);
                        ab.putExtra("seeking1", spin_val);
                        // Integer bounds travel as decimal strings, so an age range of 18-35
                        // becomes "18" and "35".
                        ab.putExtra("from_Age_val1", ""+From_Age_val);
                        ab.putExtra("to_Age_val1", ""+To_Age_val);
                        ab.putExtra("from_Height_val1",""+From_Height_val);
                        ab.putExtra("to_Height_val1",""+To_Height_val);
                        ab.putExtra("stateid1",stateid);
                        ab.putExtra("cityid1",cityid);
                        // getText().toString() drops the image spans, and spaces become commas, so
                        // "java android" is sent as "java,android".
                        ab.putExtra("interest_edt1",interest_edt.getText().toString().replaceAll(" ",","));
                        ab.putExtra("userid1",userid);
                        ab.putExtra("countryid1",countryid);
    startActivity(ab);
                    }
                });

    }
    private void DisplayCountry()
    {
        // Starts the location chain; the lambda marks the reply as the country list.
        Get_PickupTask park1 = new Get_PickupTask(mContext, ConstantsUrl.SERVER_URL+ "DisplayCountry", () -> Flag_operation="0");
        park1.execute();
    }
    private void DisplayState()
    {
        // Uses the countryid in force at call time. On the first pass that is the default "1",
        // unless the country spinner's listener has already changed it.
        Get_PickupTask park1 = new Get_PickupTask(mContext, ConstantsUrl.SERVER_URL+ "DisplayState?CountryId="+countryid, () -> Flag_operation="1");
        park1.execute();
    }
    private void DisplayCity()
    {
        // Uses the stateid in force at call time, which is "1" until a real state is selected.
        Get_PickupTask park1 = new Get_PickupTask(mContext, ConstantsUrl.SERVER_URL+ "DisplayCity?StateId="+stateid, () -> Flag_operation="2");
        park1.execute();
    }
    public void setTag(){

        // Does nothing while the text has no space, so a single word stays plain text.
        if(interest_edt.getText().toString().contains(" ")) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(interest_edt.getText());
            // Words come from the trimmed text split on single spaces, and the offsets below
            // assume each word is followed by exactly one space.
            String strArray[] = interest_edt.getText().toString().trim().split(" ");
            int x = 0;
            for (String c : strArray) {
                LayoutInflater lf = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                TextView textView = (TextView) lf.inflate(R.layout.tag_edittext, null);
                textView.setText(c);

                // An UNSPECIFIED spec lets the TextView take the size its text and the tag layout
                // need. layout then gives it that size so it can be drawn and cached.
                int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                textView.measure(spec, spec);
                textView.layout(0, 0, textView.getMeasuredWidth(), textView.getMeasuredHeight());
                Bitmap b = Bitmap.createBitmap(textView.getWidth(), textView.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(b);
                canvas.translate(-textView.getScrollX(), -textView.getScrollY());
                textView.draw(canvas);
                textView.setDrawingCacheEnabled(true);
                Bitmap cacheBmp = textView.getDrawingCache();
                // The drawing cache is copied into a mutable ARGB_8888 bitmap before the cache is
                // destroyed, so the tag keeps its own pixels.
                Bitmap viewBmp = cacheBmp.copy(Bitmap.Config.ARGB_8888, true);
                textView.destroyDrawingCache();

                BitmapDrawable bmpDrawable = new BitmapDrawable(viewBmp);
                int width = bmpDrawable.getIntrinsicWidth();
                int height = bmpDrawable.getIntrinsicHeight();
                // On screens with a density of 3.0 or more the intrinsic size is doubled; for
                // example, a 60x20 tag is drawn at 120x40.
                if (isTwise) {
                    width = width * 2;
                    height = height * 2;
                }

                bmpDrawable.setBounds(0, 0, width, height);

                // Each span covers exactly one word, and x then skips the word plus its space. For
                // "java android" the spans cover 0-4 and 5-12.
                ssb.setSpan(new ImageSpan(bmpDrawable), x, (c.length() + x), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                x = x + c.length() + 1;
            }
            // Cleared before setText, so the watcher calls caused by setText do not run setTag
            // again.
            isEdit = false;
            interest_edt.setText(ssb);
            // Puts the cursor after the last tag so typing continues at the end.
            interest_edt.setSelection(interest_edt.getText().length());
        }
    }

    /**
     * Returns dp times densityDpi over DENSITY_DEFAULT (160), truncated to an int: 10 dp at 480
     * dpi gives 30 px.
     */
    public int convertDpToPixel(float dp){
        Resources resources = getApplicationContext().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * ((float)metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
        return (int)px;
    }

    @Override
    public void on_PickSuccess(String result) {
        try {
            Log.e("result",result);
            JSONObject jObject = new JSONObject(result);
            String status=jObject.getString("Status");
            if(status.equals("1"))
            {
                if(Flag_operation.equals("0")) {
                    JSONArray ja = jObject.getJSONArray("Details");
                    Country_array = new ArrayList<SetGet_State>();
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject obj = ja.getJSONObject(i);
                        SetGet_State setdetail = new SetGet_State();
                        setdetail.setId(obj.getString("id"));
                        setdetail.setCountryName(obj.getString("countryname"));
                        Country_array.add(setdetail);
                    }
                    Resources res = getResources();
                    // The adapter is given mContext cast to this activity, so mContext must remain
                    // the activity itself.
                    country_coustem = new Advance_Search_Country_Adapter((Advance_Search_Activity) mContext, R.layout.custom_spinner_items, Country_array, res);
                    edt_country.setAdapter(country_coustem);
                    edt_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> arg0, View arg1,
                                                   int position, long id) {

                            // A first entry containing "No Data Available" marks the server's
                            // empty placeholder. Selecting it leaves countryid unchanged and
                            // fetches no states.
                            if (!Country_array.get(0).getCountryName().contains("No Data Available")) {
                                countryid = Country_array.get(position).getID();
                                // Each change of country fetches the states again, and their reply
                                // in turn fetches the cities.
                                DisplayState();


                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {

                        }

                    });
                    // Requests the states at once with the current countryid, so the state spinner
                    // fills even before any country selection is reported.
                    DisplayState();
                }
                else if(Flag_operation.equals("1")){
                    JSONArray ja = jObject.getJSONArray("Details");
                    ArrayList<SetGet_State> rows = new ArrayList<SetGet_State>();
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject obj = ja.getJSONObject(i);
                        SetGet_State setdetail = new SetGet_State();
                        setdetail.setId(obj.getString("id"));
                        setdetail.setStateName(obj.getString("statename"));
                        rows.add(setdetail);
                    }
                    // Kept only when every record parsed, so a malformed reply leaves the list
                    // that the spinner shows.
                    State_array = rows;
                    DisplayCity();
                    Resources res = getResources();
                    coustem = new Advance_Search_State_Adapter((Advance_Search_Activity) mContext, R.layout.custom_spinner_items, State_array, res);
                    edt_state.setAdapter(coustem);

                    edt_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> arg0, View arg1,
                                                   int position, long id) {

                            // Same placeholder rule as for countries: a placeholder keeps stateid
                            // and skips the city request.
                            if (!State_array.get(0).getStateName().contains("No Data Available")) {
                                stateid = State_array.get(position).getID();
                                DisplayCity();


                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {

                        }

                    });
                    DisplayCity();
                }
                else if(Flag_operation.equals("2")){
                    JSONArray ja = jObject.getJSONArray("Details");
                    ArrayList<SetGet_City> rows = new ArrayList<SetGet_City>();
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject obj = ja.getJSONObject(i);
                        SetGet_City setdetail = new SetGet_City();
                        setdetail.setId(obj.getString("id"));
                        setdetail.setCityName(obj.getString("cityname"));
                        rows.add(setdetail);
                    }
                    // Kept only when every record parsed, so a malformed reply leaves the list
                    // that the spinner shows.
                    City_array = rows;
                    Resources res = getResources();
                    coustem1 = new Advance_Search_City_Adapter((Advance_Search_Activity) mContext, R.layout.custom_spinner_items, City_array, res);
                    edt_city.setAdapter(coustem1);

                    edt_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> arg0, View arg1,
                                                   int position, long id) {

                            // The city is the last level, so a selection only records cityid and
                            // starts no further request.
                            if (!City_array.get(0).getCityName().contains("No Data Available")) {
                                cityid = City_array.get(position).getID();
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {

                        }

                    });
                }
                else if(Flag_operation.equals("3")) {
                    String status1=jObject.getString("Status");
                    Toast.makeText(mContext, status1, Toast.LENGTH_LONG).show();
                }
            }
            else
            {
                // The same toast covers every level, so it does not say which list failed.
                Toast.makeText(mContext, "Try Again...", Toast.LENGTH_LONG).show();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }}
