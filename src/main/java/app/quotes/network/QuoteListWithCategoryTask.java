/*
 * Posts a request body to the quotes API in the background and parses the QUOTES_DIARY array into
 * QuoteItem objects for a QuoteListCallback. Status entries set success and msg, and all other
 * entries become quotes. onPreExecute signals the start, doInBackground fetches and parses, and
 * onPostExecute passes the result code, status strings, quotes and num to the callback on the UI
 * thread. Each quote's category name is routed through a public static field, which the QuoteItem
 * is then built from, and its favourite flag is stored in another static field. After a run, both
 * fields therefore describe the last quote parsed.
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

public class QuoteListWithCategoryTask extends AsyncTask<String, String, String> {

    private String success = "0";
    private String message = "0";
    /**
     * This stays -1 unless a quote entry carries num. The last such entry wins.
     */
    private int num = -1;
    private QuoteListCallback listener;
    private RequestBody body;
    private ArrayList<QuoteItem> quotes;
    /**
     * This is set for every quote to its category_name, or to "" when the key is absent. It keeps
     * its old value when the reply has no quote entries.
     */
    public static String categoryName;
    public static Boolean isFavourite;

    public QuoteListWithCategoryTask(QuoteListCallback listener, RequestBody body) {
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
                // Status entries carry no quote data and only update success and message. The last
                // one wins.
                if (objJson.has("success")) {
                    success = objJson.getString("success");
                    message = objJson.getString("msg");
                    Log.e("#2json_arrayList_else",success);
                    Log.e("#2json_arrayList_else",message);
                } else {
                    if (objJson.has("num"))
                        num = objJson.getInt("num");
                    // id and cat_id are required. A missing key throws, ends parsing and yields
                    // "0".
                    id = objJson.getString("id");
                    cat_id = objJson.getString("cat_id");
                    String category_name = "";
                    if (objJson.has("category_name"))
                        category_name = objJson.getString("category_name");

                    // The image fields are optional. The %20 escaping leaves the empty default
                    // unchanged.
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
                    // When quote is present, quote_bg, quote_font and quote_font_color must be
                    // present too, or getString throws.
                    if (objJson.has("quote")) {
                        quote = objJson.getString("quote");
                        quote_bg = objJson.getString("quote_bg");
                        quote_font = objJson.getString("quote_font");
                        quote_font_color = objJson.getString("quote_font_color");
                    }

                    // At this point the static field equals the local category_name, and the
                    // QuoteItem below takes its category from the field.
                    categoryName= category_name;
                    Log.e("#jsonarraycat_nameee", categoryName+"="+categoryName);
                    // parseBoolean is true only for the text "true" in any case, so "1" gives
                    // false. The keys already_like and already_favourite must be present.
                    already_like = Boolean.parseBoolean(objJson.getString("already_like"));
                    isFavourite = Boolean.parseBoolean(objJson.getString("already_favourite"));
                    Log.e("#1isfavv", "" + isFavourite);
                    total_views = objJson.getString("total_views");
                    quotes_likes = objJson.getString("quotes_likes");
                    total_download = objJson.getString("total_download");


                    QuoteItem item = new QuoteItem(id, cat_id, categoryName, quote_image_b, quote_image_b1, quote_image_s,
                            quote_image_s1, quote, quotes_likes, already_like, isFavourite, total_views, total_download,
                            quote_bg, quote_font, quote_font_color);
                    // quote_status is optional. getBoolean accepts a JSON boolean or the strings
                    // "true" and "false".
                    if (objJson.has("quote_status")) {
                        item.setQuoteStatus(objJson.getBoolean("quote_status"));
                    }

                    quotes.add(item);
                    Log.e("#2json_arrayList", String.valueOf(quotes));
                }
            }
            // This returns "1" even when every entry was a status entry, so the list can be empty.
            return "1";
        } catch (Exception e) {
            Log.e("#2jsonArrayex", String.valueOf(e.getMessage()));
            e.printStackTrace();
        }

        return "0";
    }

    @Override
    protected void onPostExecute(String s) {
        listener.onComplete(s, success, message, quotes, num);
        super.onPostExecute(s);
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
        super.onPreExecute();
    }

}
