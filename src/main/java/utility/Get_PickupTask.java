/*
 * Fetches a reply for a single request string in the background while a blocking progress dialog
 * shows. onPreExecute opens the dialog on the main thread, doInBackground calls
 * Utility.findJSONFromUrl_Get off it, and onPostExecute closes the dialog, runs the optional
 * onReply and hands the reply string to the context. The context passed in must be able to show a
 * dialog and must implement this class's own ResponseListener_Pick.
 */
package utility;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

public class Get_PickupTask extends AsyncTask<Void, Void, String> {

    Context rootContext;
    String url;
    String param;

    ProgressDialog pDialog;
    Runnable onReply;

    /**
     * params is the whole request string given to Utility.findJSONFromUrl_Get; rootContext is both
     * the dialog's owner and the reply's receiver.
     */
    public Get_PickupTask(Context rootContext,String params) {
        this.rootContext = rootContext;
        param=params;
    }

    /**
     * onReply runs on the main thread just before the listener receives this task's reply, so a
     * screen can note there which of its requests the reply answers.
     */
    public Get_PickupTask(Context rootContext, String params, Runnable onReply) {
        this(rootContext, params);
        this.onReply = onReply;
    }

    @Override

    protected String doInBackground(Void... params) {


        String object = null;
        try {
              // If this call throws, the exception is only printed and null goes on to
              // onPostExecute.
              object = Utility.findJSONFromUrl_Get(param);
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

            // The dialog is closed before delivery, so the listener runs with it gone; a context
            // that doesn't implement the listener throws ClassCastException here, which is caught
            // and printed.
            returnResult(object);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void returnResult(String result) {

        // The hosting context is expected to implement the listener
        ResponseListener_Pick mListener = (ResponseListener_Pick) rootContext;
        if (onReply != null) {
            onReply.run();
        }
        if (mListener != null) {
            mListener.on_PickSuccess(result);
        }

    }


    /**
     * on_PickSuccess receives the raw reply, or null when the request failed, so implementers must
     * check for null.
     */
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
