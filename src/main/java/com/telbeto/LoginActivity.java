/*
 * The login button checks for a network, then loginUser sends the trimmed email and the password
 * as pairs to the loginUser action through PickupTask. on_PickSuccess copies each name in KEYS
 * from the reply's record into the preferences, commits them, starts HomeActivity and finishes
 * this screen. AppTestBase.signIn writes the same KEYS, so tests can begin as a signed-in member.
 */
package com.telbeto;

import Constants.ConstantsUrl;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import utility.PickupTask;
import utility.Utility;

/**
 * Signs the member in with email and password. On success the member's record is stored in the
 * "data" preferences that the other screens read, and HomeActivity opens.
 */
public class LoginActivity extends AppCompatActivity implements PickupTask.ResponseListener_Pick {
    /**
     * The keys of the member's record, stored under the same names. The password is not kept.
     */
    static final String[] KEYS = {"Id", "Email", "UserName", "DateofBirth", "Country", "State", "City",
            "Iam", "Seeking", "Height", "ProfilePicture", "Education", "Description", "InterestingTags",
            "LastLoginTime", "NumberofVisited", "JoinedDate", "Status", "countryname", "statename", "cityname"};
    /**
     * Read once per tap. Neither value is checked for being empty here; the reply's Status
     * decides.
     */
    EditText edt_email, edt_password;
    Button login_btn;
    Context mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        edt_email = (EditText) findViewById(R.id.edt_email);
        edt_password = (EditText) findViewById(R.id.edt_password);
        login_btn = (Button) findViewById(R.id.login_btn);
        login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utility.isConnectingToInternet(mContext)) {
                    Utility.Alert(mContext, "Check Internet Connection... ");
                } else {
                    // Only the email is trimmed; spaces in the password are kept as typed.
                    loginUser(edt_email.getText().toString().trim(), edt_password.getText().toString());
                }
            }
        });
    }

    private void loginUser(String email, String password) {
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("Email", email));
        params.add(new BasicNameValuePair("Password", password));
        PickupTask park1 = new PickupTask(mContext, params, ConstantsUrl.SERVER_URL + "loginUser");
        park1.execute();
    }

    /**
     * Status "1" carries the record as the one entry of Details; any other status shows Details.
     */
    @Override
    public void on_PickSuccess(String result) {
        try {
            Log.e("result", result);
            JSONObject jObject = new JSONObject(result);
            if (jObject.getString("Status").equals("1")) {
                JSONObject member = jObject.getJSONArray("Details").getJSONObject(0);
                SharedPreferences.Editor editor = getSharedPreferences("data", MODE_PRIVATE).edit();
                for (String key : KEYS) {
                    // getString throws if any key is missing. So a record that lacks even one key
                    // stores nothing: the editor is dropped before commit, and the screen stays.
                    editor.putString(key, member.getString(key));
                }
                // "1" makes LoadingActivity open HomeActivity on the next start.
                editor.putString("isFirstTime", "1");
                // commit writes synchronously, so HomeActivity finds every value when it starts.
                editor.commit();
                startActivity(new Intent(mContext, HomeActivity.class));
                // Finishing removes the login screen from the back stack.
                finish();
            } else {
                Toast.makeText(mContext, jObject.getString("Details"), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            // A reply that is not JSON, or that lacks Status or Details, is only printed, so no
            // message appears.
            e.printStackTrace();
        }
    }
}
