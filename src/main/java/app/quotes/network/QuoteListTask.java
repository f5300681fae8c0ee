/*
 * Posts a request body to the quotes API in the background and parses the QUOTES_DIARY array into
 * QuoteItem objects for a QuoteListCallback. Each entry in the array is either a status entry with
 * success and msg or a quote entry, and both kinds can appear in one reply. onPreExecute signals
 * the start, doInBackground fetches and parses, and onPostExecute hands the result code, status
 * strings, parsed quotes and num to the callback on the UI thread. The favourite flag of each
 * parsed quote is also stored in a public static field.
 */
package app.quotes.network;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import app.quotes.callback.QuoteListCallback;
import app.quotes.model.QuoteItem;
import app.quotes.util.HttpHelper;

public class QuoteListTask extends AsyncTask<String, String, String> {

    private String success = "0";
    private String message = "0";
    /**
     * This stays -1 unless some quote entry carries num. When several entries do, the last one
     * wins.
     */
    private int num = -1;
    private QuoteListCallback listener;
    private RequestBody body;
    private ArrayList<QuoteItem> quotes;

    /**
     * This holds the already_favourite flag of the last quote that any run of this task parsed.
     */
    public static Boolean isFavourite;

    public QuoteListTask(QuoteListCallback listener, RequestBody body) {
        this.listener = listener;
        this.body = body;
        quotes = new ArrayList<>();
    }

    @Override
    protected String doInBackground(String... strings) {
        String response = HttpHelper.post("https://api.quotes.example/api.php", body);
        Log.e("#2json", response);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(response);

            JSONArray jsonArray = jsonObject.getJSONArray("QUOTES_DIARY");
            Log.e("#2jsonArray", String.valueOf(jsonArray.length()));
            for (int i = 0; i < jsonArray.length(); i++) {
                Log.e("#2I", String.valueOf(i));
                String id, cat_id,  quote_image_b, quote_image_b1, quote_image_s,
                        quote_image_s1,  total_views, quotes_likes, total_download,
                        quote, quote_bg, quote_font, quote_font_color;
                Boolean already_like;

                JSONObject objJson = jsonArray.getJSONObject(i);
                Log.e("#2objJson", String.valueOf(objJson));
                // Status entries only update success and message. When there are several, the last
                // one's values are kept.
                if (objJson.has("success")) {
                    success = objJson.getString("success");
                    message = objJson.getString("msg");
                    Log.e("#2json_arrayList_else",success);
                    Log.e("#2json_arrayList_else",message);
                } else {
                    if (objJson.has("num"))
                        num = objJson.getInt("num");
                    // id and cat_id are required. A missing key throws, stops the loop and makes
                    // the task return "0".
                    id = objJson.getString("id");
                    cat_id = objJson.getString("cat_id");

                    String category_name = "";
                    if (objJson.has("category_name"))
                        category_name = objJson.getString("category_name");

                    // Each image field is optional and defaults to an empty string, which the %20
                    // escaping leaves unchanged.
                    quote_image_b = "";
                    if (objJson.has("quote_image_b"))
                        quote_image_b = objJson.getString("quote_image_b");
                    quote_image_b = quote_image_b.replace(" ", "%20");

                    quote_image_s = "";
                    if (objJson.has("quote_image_s"))
                        quote_image_s = objJson.getString("quote_image_s");
                    quote_image_s = quote_image_s.replace(" ", "%20");

                    quote_image_b1 = "";
                    if (objJson.has("quote_image_b1"))
                        quote_image_b1 = objJson.getString("quote_image_b1");
                    quote_image_b1 = quote_image_b1.replace(" ", "%20");

                    quote_image_s1 = "";
                    if (objJson.has("quote_image_s1"))
                        quote_image_s1 = objJson.getString("quote_image_s1");
                    quote_image_s1 = quote_image_s1.replace(" ", "%20");

                    quote = "";
                    quote_bg = "";
                    quote_font = "";
                    quote_font_color = "";
                    // The four text fields come as a group. Once quote exists, quote_bg,
                    // quote_font and quote_font_color must exist too, or getString throws.
                    if (objJson.has("quote")) {
                        quote = objJson.getString("quote");
                        quote_bg = objJson.getString("quote_bg");
                        quote_font = objJson.getString("quote_font");
                        quote_font_color = objJson.getString("quote_font_color");
                    }
                    // Boolean.parseBoolean gives true only for "true" (in any case), so "1" or
                    // "yes" gives false. The key itself must be present, or getString throws.
                    already_like = Boolean.parseBoolean(objJson.getString("already_like"));
                    isFavourite = Boolean.parseBoolean(objJson.getString("already_favourite"));
                    Log.e("#1isfavv", "" + isFavourite);

                    total_views = objJson.getString("total_views");
                    quotes_likes = objJson.getString("quotes_likes");
                    total_download = objJson.getString("total_download");


                    QuoteItem item = new QuoteItem(id, cat_id, category_name, quote_image_b, quote_image_b1, quote_image_s,
                            quote_image_s1, quote, quotes_likes, already_like, isFavourite, total_views,
                            total_download, quote_bg, quote_font, quote_font_color);
                    // quote_status is optional. getBoolean accepts a JSON boolean or the strings
                    // "true" and "false".
                    if (objJson.has("quote_status")) {
                        item.setQuoteStatus(objJson.getBoolean("quote_status"));
                    }

                    quotes.add(item);
                    Log.e("#2json_arrayList", String.valueOf(quotes));
                }
            }
            // This returns "1" even if the array held only status entries, so a "1" result can
            // arrive with an empty list.
            return "1";
        } catch (Exception e) {
            Log.e("#2jsonArray", String.valueOf(e.getMessage()));
            e.printStackTrace();
        }

        return "0";
    }

    @Override
    protected void onPostExecute(String s) {
        // This runs on the UI thread after doInBackground returns, with s being "1" or "0".
        listener.onComplete(s, success, message, quotes, num);
        super.onPostExecute(s);
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
        super.onPreExecute();
    }

}
