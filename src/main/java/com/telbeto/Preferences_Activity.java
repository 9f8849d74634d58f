/*
 * Shows a preferences form and sends the user's choices to the server: an age range from a range
 * seek bar, a country, state and city from three chained spinners, a value from near_me_spiner,
 * and space-separated interests. Location data moves down a chain: the country reply fills its
 * spinner and requests states for countryid, the state reply fills its spinner and requests cities
 * for stateid, and picking an item stores its id and refetches the level below. Replies from both
 * task types arrive in on_PickSuccess, which branches on Flag_operation to know which request
 * answered. Typed interests are redrawn as image chips by setTag while the words themselves stay
 * in the text. When online, the submit button has SettingPreferenc build one query URL from the
 * shared fields.
 */
package com.telbeto;

import Constants.ConstantsUrl;
import utility.Utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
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

public class Preferences_Activity extends AppCompatActivity
        implements Get_PickupTask.ResponseListener_Pick, Post_PickupTask.ResponseListener_Pick {
    /**
     * Opened in onCreate on the private "data" file; only its "Id" entry is read here.
     */
    SharedPreferences share;
    /**
     * The request that the reply being handled answers: "0" countries, "1" states, "2" cities, "3"
     * save, "4" stored settings. Each task sets it just before its own reply reaches
     * on_PickSuccess.
     */
    String Flag_operation = "";
    Context mContext = this;
    /**
     * Country_array, State_array and City_array are rebuilt from the Details array of replies "0",
     * "1" and "2". Each spinner's selection listener indexes its list by spinner position, which
     * works because each adapter is built on that same list.
     */
    ArrayList<SetGet_State> Country_array;
    ArrayList<SetGet_State> State_array;
    ArrayList<SetGet_City> City_array;
    Advance_Search_City_Adapter coustem1;
    Advance_Search_State_Adapter coustem;
    Spinner edt_city, edt_state, near_me_spiner;
    Advance_Search_Country_Adapter country_coustem;
    /**
     * Serves both as the items shown in near_me_spiner and as the values sent: the selected
     * position picks spin_val directly, e.g. position 1 sends NearMe=20.
     */
    String[] gender = {"10", "20"};
    /**
     * Start at "1" and are sent as is until a spinner selection replaces them with the id of the
     * chosen row.
     */
    String countryid = "1", stateid = "1", cityid = "1";
    EditText interest_edt;
    Button submit_btn;
    CheckBox entrepreneur, investor, businessowner, worker, male, female;
    RangeSeekBar seekbarAge;
    String userid, val_entrepreneur, val_investor, val_businessowner, val_worker, val_male, val_female;
    /**
     * Null until near_me_spiner reports a selection; until then, string concatenation writes
     * NearMe=null into the save URL.
     */
    String spin_val;
    /**
     * Both start at the range that the bar shows, and each move of the bar replaces them.
     */
    int from_Age_val;
    int to_Age_val;
    Spinner edt_country;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.preferences_titel);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_back_arrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // userid is "" when no "Id" has been stored, and that empty value still goes into every
        // request URL.
        share = mContext.getSharedPreferences("data", MODE_PRIVATE);
        userid = share.getString("Id", "");

        edt_country = (Spinner) findViewById(R.id.edt_country);
        edt_city = (Spinner) findViewById(R.id.edt_city);
        edt_state = (Spinner) findViewById(R.id.edt_state);
        near_me_spiner = (Spinner) findViewById(R.id.near_me_spiner);
        interest_edt = (EditText) findViewById(R.id.interest_edt);
        seekbarAge = (RangeSeekBar) findViewById(R.id.seekbar1);
        from_Age_val = seekbarAge.getSelectedMinValue().intValue();
        to_Age_val = seekbarAge.getSelectedMaxValue().intValue();
        submit_btn = (Button) findViewById(R.id.submit_btn);
        entrepreneur = (CheckBox) findViewById(R.id.entrepreneur);
        investor = (CheckBox) findViewById(R.id.investor);
        businessowner = (CheckBox) findViewById(R.id.businessowner);
        worker = (CheckBox) findViewById(R.id.worker);
        male = (CheckBox) findViewById(R.id.male);
        female = (CheckBox) findViewById(R.id.female);
        DisplayPreferenceSettingbyUserId();
        entrepreneur.setChecked(false);
        val_entrepreneur = "0";
        investor.setChecked(false);
        val_investor = "0";
        businessowner.setChecked(false);
        val_businessowner = "0";
        worker.setChecked(false);
        val_worker = "0";
        male.setChecked(false);
        val_male = "0";
        female.setChecked(false);
        val_female = "0";


        // Offline, only an alert appears and no list is requested; since the state and city lists
        // are requested only from the country reply, the country, state and city spinners all stay
        // empty.
        if (!Utility.isConnectingToInternet(mContext)) {
            Utility.Alert(mContext, "Check Internet Connection... ");
        } else {
            DisplayCountry();
        }
        // On screens of density 3 or more, isTwise makes setTag draw every chip at twice its
        // measured width and height.
        float density = getResources().getDisplayMetrics().density;
        if (density >= 3) {
            isTwise = true;
        }
        interest_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count >= 1 means characters were inserted, so deletions never build chips. Once
                // isEdit is false, a leading space-like character empties the whole field, which
                // keeps the first word at offset 0 as setTag's offsets need.
                if (count >= 1 && !isEdit) {
                    if (Character.isSpaceChar(s.charAt(0))) {
                        interest_edt.getText().clear();
                        interest_edt.setSelection(0);
                    } else {
                        // start is where the insertion began, so typing a space after a word, e.g.
                        // "music" then " ", turns the words so far into chips; a pasted block
                        // counts only if it begins with a space.
                        if (s.charAt(start) == ' ') {
                            setTag();
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only until the first setTag call does every edit reach setTag from here; setTag
                // returns at once while the text has no space.
                if (isEdit) {
                    setTag();
                }
            }
        });
        seekbarAge.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<Integer> bar, Integer minValue, Integer maxValue) {
                // Kept in fields so that SettingPreferenc sends the latest range as Agefrom and
                // AgeTo.
                from_Age_val = minValue;
                to_Age_val = maxValue;
                // handle changed range values
                Toast.makeText(getApplicationContext(), minValue.toString() + "-" + maxValue.toString(), Toast.LENGTH_LONG).show();
            }
        });
        near_me_spiner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {
                // position indexes gender, the same array the adapter below displays, so the value
                // sent always matches the item shown.
                spin_val = (gender[position]);

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        ArrayAdapter<String> spin_adapter = new ArrayAdapter<String>(this,
                R.layout.preferences_item, gender);
        near_me_spiner.setAdapter(spin_adapter);
        submit_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Offline, only a toast appears and nothing is sent.
                if (!Utility.isConnectingToInternet(mContext)) {

                    Toast.makeText(getBaseContext(), "Check Internet Connection ...",
                            Toast.LENGTH_LONG).show();

                } else {
                    // Each checked box maps to "1" and each cleared one to "0", read afresh on
                    // every press.
                    if (entrepreneur.isChecked()) {
                        val_entrepreneur = "1";
                    } else {
                        val_entrepreneur = "0";
                    }
                    if (investor.isChecked()) {
                        val_investor = "1";
                    } else {
                        val_investor = "0";
                    }

                    if (businessowner.isChecked()) {
                        val_businessowner = "1";
                    } else {
                        val_businessowner = "0";
                    }
                    if (worker.isChecked()) {
                        val_worker = "1";
                    } else {
                        val_worker = "0";
                    }
                    if (male.isChecked()) {
                        val_male = "1";
                    } else {
                        val_male = "0";
                    }
                    if (female.isChecked()) {
                        val_female = "1";
                    } else {
                        val_female = "0";
                    }
                    SettingPreferenc();
                }
            }
        });
    }

    private void DisplayCountry() {
        Get_PickupTask park1 = new Get_PickupTask(mContext, ConstantsUrl.SERVER_URL + "DisplayCountry", () -> Flag_operation = "0");
        park1.execute();
    }

    private void DisplayState() {
        // countryid here and stateid in DisplayCity are appended without encoding; each holds a
        // server row id or the default "1".
        Get_PickupTask park1 = new Get_PickupTask(mContext, ConstantsUrl.SERVER_URL + "DisplayState?CountryId=" + countryid, () -> Flag_operation = "1");
        park1.execute();
    }

    private void DisplayCity() {
        Get_PickupTask park1 = new Get_PickupTask(mContext, ConstantsUrl.SERVER_URL + "DisplayCity?StateId=" + stateid, () -> Flag_operation = "2");
        park1.execute();
    }

    private void SettingPreferenc() {
        // All values are concatenated into the query string, and Seeking is always empty. Spaces
        // in the interest text become commas, e.g. "music art" is sent as Interest=music,art, and
        // the text is encoded so that characters such as & stay inside the Interest value.
        Post_PickupTask park1 = new Post_PickupTask(mContext, ConstantsUrl.SERVER_URL + "SettingPreferenc?UserId=" + userid + "&Seeking=&Agefrom=" + from_Age_val + "&AgeTo=" + to_Age_val + "&Country=" + countryid + "&State=" + stateid + "&City=" + cityid + "&NearMe=" + spin_val + "&Interest=" + Uri.encode(interest_edt.getText().toString().replaceAll(" ", ",")), () -> Flag_operation = "3");
        park1.execute();
    }

    private void DisplayPreferenceSettingbyUserId() {
        Get_PickupTask park1 = new Get_PickupTask(mContext, ConstantsUrl.SERVER_URL + "DisplayPreferenceSettingbyUserId?UserId=" + userid, () -> Flag_operation = "4");
        park1.execute();
    }

    boolean isTwise = false;
    /**
     * Starts true so the first edits reach setTag through afterTextChanged; setTag sets it false
     * before replacing the text and nothing in this class sets it back, so from then on only a
     * typed space in onTextChanged builds chips.
     */
    boolean isEdit = true;

    // Renders each space-separated word of the interest field as an image chip
    public void setTag() {
        // Text without a space is left as plain text, so a single word never becomes a chip here.
        if (interest_edt.getText().toString().contains(" ")) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(interest_edt.getText());
            // The text is trimmed and split on single spaces, e.g. "music art " gives ["music",
            // "art"].
            String chips[] = interest_edt.getText().toString().trim().split(" ");
            int x = 0;
            for (String c : chips) {
                // Each word gets a freshly inflated tag_edittext view with no parent, measured and
                // laid out by hand since it is never attached to a window.
                LayoutInflater lf = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                TextView textView = (TextView) lf.inflate(R.layout.tag_edittext, null);
                textView.setText(c);

                // An UNSPECIFIED spec lets the view take the natural size of its text; layout()
                // then assigns that size so getWidth and getHeight are not zero.
                int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                textView.measure(spec, spec);
                textView.layout(0, 0, textView.getMeasuredWidth(), textView.getMeasuredHeight());
                Bitmap b = Bitmap.createBitmap(textView.getWidth(), textView.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(b);
                canvas.translate(-textView.getScrollX(), -textView.getScrollY());
                textView.draw(canvas);
                textView.setDrawingCacheEnabled(true);
                // The chip image used below is a mutable ARGB_8888 copy of the drawing cache,
                // taken before the cache is destroyed.
                Bitmap cacheBmp = textView.getDrawingCache();
                Bitmap viewBmp = cacheBmp.copy(Bitmap.Config.ARGB_8888, true);
                textView.destroyDrawingCache();
                BitmapDrawable bmpDrawable = new BitmapDrawable(viewBmp);
                int width = bmpDrawable.getIntrinsicWidth();
                int height = bmpDrawable.getIntrinsicHeight();
                // e.g. a 120x48 chip gets 240x96 bounds when isTwise is true; the drawable scales
                // its bitmap to those bounds when drawn.
                if (isTwise) {
                    width = width * 2;
                    height = height * 2;
                }
                bmpDrawable.setBounds(0, 0, width, height);
                // The ImageSpan only covers the word's characters, so getText().toString() still
                // returns the plain words that SettingPreferenc sends. EXCLUSIVE_EXCLUSIVE keeps
                // text typed at either edge out of the chip.
                ssb.setSpan(new ImageSpan(bmpDrawable), x, x + c.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // x moves past the word and one separating space: "music art " puts the chips on
                // [0,5) and [6,9).
                x = x + c.length() + 1;
            }

            // Cleared before setText so the watcher's afterTextChanged does not call setTag again
            // for this replacement.
            isEdit = false;
            interest_edt.setText(ssb);
            // Puts the cursor after the last chip, where typing continues.
            interest_edt.setSelection(interest_edt.getText().length());

        }

    }

    /**
     * Scales dp by densityDpi/160 and truncates, e.g. 10 dp at 480 dpi gives 30 px and 1.5 dp at
     * 240 dpi gives 2 px.
     */
    public int convertDpToPixel(float dp) {
        Resources resources = getApplicationContext().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
        return (int) px;
    }


    @Override
    public void on_PickSuccess(String result) {

        try {
            Log.e("result", result);
            // Every reply must be a JSON object with a Status string; Details holds a list for
            // requests "0" to "2" and a message for "3".
            JSONObject jObject = new JSONObject(result);
            String msgStatus = jObject.getString("Status");
            if (msgStatus.equals("1")) {

                if (Flag_operation.equals("0")) {
                    // Each country record needs "id" and "countryname"; a missing key throws into
                    // the catch below.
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
                    country_coustem = new Advance_Search_Country_Adapter((Preferences_Activity) mContext,
                            R.layout.custom_spinner_items, Country_array, res);
                    edt_country.setAdapter(country_coustem);
                    edt_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        public void onItemSelected(AdapterView<?> parent, View view,
                                                   int position, long id) {
                            // A list whose first row's name contains "No Data Available" counts as
                            // empty: selecting in it changes no id and fetches no states.
                            if (!Country_array.get(0).getCountryName().contains("No Data Available")) {
                                countryid = Country_array.get(position).getID();
                                DisplayState();
                            }
                        }

                        public void onNothingSelected(AdapterView<?> arg0) {
                        }
                    });
                    // Requests states for the current countryid as soon as the countries arrive;
                    // that reply requests cities in turn, so one DisplayCountry call fills all
                    // three location spinners.
                    DisplayState();
                } else if (Flag_operation.equals("1")) {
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
                    coustem = new Advance_Search_State_Adapter((Preferences_Activity) mContext,
                            R.layout.custom_spinner_items, State_array, res);
                    edt_state.setAdapter(coustem);
                    edt_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        public void onItemSelected(AdapterView<?> parent, View view,
                                                   int position, long id) {

                            // Same empty-list rule as for countries; otherwise the chosen state's
                            // id replaces stateid and its cities are fetched.
                            if (!State_array.get(0).getStateName().contains("No Data Available")) {
                                stateid = State_array.get(position).getID();
                                DisplayCity();
                            }
                        }

                        public void onNothingSelected(AdapterView<?> arg0) {
                        }
                    });


                    DisplayCity();
                } else if (Flag_operation.equals("2")) {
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
                    coustem1 = new Advance_Search_City_Adapter((Preferences_Activity) mContext,
                            R.layout.custom_spinner_items, City_array, res);
                    edt_city.setAdapter(coustem1);
                    edt_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        public void onItemSelected(AdapterView<?> parent, View view,
                                                   int position, long id) {
                            // City is the last level, so a selection only stores cityid and
                            // fetches nothing.
                            if (!City_array.get(0).getCityName().contains("No Data Available")) {
                                cityid = City_array.get(position).getID();
                            }


                        }

                        public void onNothingSelected(AdapterView<?> arg0) {

                        }
                    });

                } else if (Flag_operation.equals("3")) {

                    // For the save request Details is the message text, shown as is.
                    String errormsgVal = jObject.getString("Details");
                    Toast.makeText(mContext, errormsgVal, Toast.LENGTH_LONG)
                            .show();
                } else if (Flag_operation.equals("4")) {

                    jObject.getString("Details");

                }
            } else {
                // Any Status other than "1" shows this toast and leaves every list and spinner as
                // it was.
                Toast.makeText(mContext, "Try Again...", Toast.LENGTH_LONG)
                        .show();
            }
        } catch (Exception e) {
            // Malformed JSON or a missing key ends here; the error is only printed, no toast
            // appears, and any spinner whose adapter was not yet replaced keeps its earlier data.
            e.printStackTrace();
        }
    }
}
