/*
 * Posts a request body to the quotes API in the background and reads back only a success flag and
 * message for a ResultCallback. onPreExecute signals the start, doInBackground fetches and parses,
 * and onPostExecute passes the result code and both strings to the callback on the UI thread.
 */
package app.quotes.network;

import android.os.AsyncTask;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import app.quotes.callback.ResultCallback;
import app.quotes.util.HttpHelper;

public class ResultStatusTask extends AsyncTask<String, String, String> {

    private String success = "0";
    private String message = "";
    private ResultCallback listener;
    private RequestBody body;

    public ResultStatusTask(ResultCallback listener, RequestBody body) {
        this.listener = listener;
        this.body = body;
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            String response = HttpHelper.post("https://api.quotes.example/api.php", body);
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.getJSONArray("QUOTES_DIARY");
            // Every entry must carry success and msg, or the task returns "0". With several
            // entries, the last one's values are kept. An empty array returns "1" with success
            // still "0".
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject objJson = jsonArray.getJSONObject(i);
                success = objJson.getString("success");
                message = objJson.getString("msg");
            }
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "0";
    }

    @Override
    protected void onPostExecute(String s) {
        listener.onComplete(s, success, message);
        super.onPostExecute(s);
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
        super.onPreExecute();
    }

}
