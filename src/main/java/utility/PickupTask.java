/*
 * Posts a list of name-value pairs to a given URL in the background while a blocking progress
 * dialog shows, then passes the reply string to the context. The dialog opens in onPreExecute,
 * Utility.postParamsAndfindJSON runs in doInBackground, and onPostExecute closes the dialog before
 * delivering. Its ResponseListener_Pick is a separate type from the identically named ones in the
 * other tasks, so the context must implement this one.
 */
package utility;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class PickupTask extends AsyncTask<Void, Void, String> {

    Context rootContext;
    ArrayList<NameValuePair> param;

    ProgressDialog pDialog;
    String url;

    /**
     * api is the target URL and params the pairs to post; both are stored as given and used only
     * in doInBackground.
     */
    public PickupTask(Context rootContext, ArrayList<NameValuePair> params, String api) {
        this.rootContext = rootContext;
        param = params;
        url = api;
    }


    @Override

    protected String doInBackground(Void... params) {


        String object = null;
        try {
            // An exception here is printed and swallowed, leaving object null for the listener.
            object = Utility.postParamsAndfindJSON(url, param);
            Log.e("ffffggf", object);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return object;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        showProgressDialog();
    }


    @Override
    protected void onPostExecute(String object) {

        super.onPostExecute(object);

        try {
            dismissProgressDialog();
            Log.e("", "object is..." + object);

            returnResult(object);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void returnResult(String result) {

        // The hosting context is expected to implement the listener
        ResponseListener_Pick mListener = (ResponseListener_Pick) rootContext;
        if (mListener != null) {
            mListener.on_PickSuccess(result);
        }

    }


    public interface ResponseListener_Pick {
        void on_PickSuccess(String object);

    }


    public void showProgressDialog() {
        pDialog = ProgressDialog.show( rootContext, "Please wait while loading...", "Getting Data");
    }


    public void dismissProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
            pDialog.cancel();
        }
    }
}
