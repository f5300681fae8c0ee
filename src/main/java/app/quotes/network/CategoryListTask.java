/*
 * Fetches the category list from the quotes API in the background and turns the reply into
 * CategoryItem objects for a CategoryCallback. onPreExecute tells the callback the load started,
 * doInBackground posts the body and parses the reply, and onPostExecute passes the result code,
 * the status strings and the lists to the callback on the UI thread. While parsing, the task also
 * writes the id and image of each category into public static fields that any class can read.
 */
package app.quotes.network;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.quotes.callback.CategoryCallback;
import app.quotes.model.CategoryItem;
import app.quotes.util.HttpHelper;

public class CategoryListTask extends AsyncTask<String, String, String> {

    /**
     * These stay "0" and empty unless the reply is a status array, in which case the fallback
     * parse fills them.
     */
    private String success = "0";
    private String message = "";
    private CategoryCallback listener;
    private RequestBody body;
    private ArrayList<CategoryItem> categories;
    private ArrayList<CategoryItem> quotes;
    /**
     * These are overwritten for every entry, so after a run they hold the last category in the
     * array. If the array was empty, they keep the values from the previous run.
     */
    public static String lastCategoryId,lastCategoryImage;

    public CategoryListTask(CategoryCallback listener, RequestBody body) {
        this.listener = listener;
        this.body = body;
        categories = new ArrayList<>();
        quotes = new ArrayList<>();
    }

    @Override
    protected String doInBackground(String... strings) {
        String response = HttpHelper.post("https://api.quotes.example/api.php", body);
        Log.e("#CatJson_fest", response);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);

            // This expects QUOTES_DIARY to be an object holding image_quotes_cat. When the server
            // sends an array there instead, getJSONObject throws JSONException and the status path
            // below runs.
            JSONArray jsonArray = jsonObject.getJSONObject("QUOTES_DIARY").getJSONArray("image_quotes_cat");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject objJson = jsonArray.getJSONObject(i);

                String cid = objJson.getString("cid");
                String name = objJson.getString("category_name");
                String image = objJson.getString("category_image");
                // Spaces in URLs are escaped, so "a b.png" becomes "a%20b.png".
                image = image.replace(" ", "%20");
                String image_thumb = objJson.getString("category_image_thumb");
                image_thumb = image_thumb.replace(" ", "%20");
                lastCategoryId=cid;
                lastCategoryImage=image;
                Log.e("#jsonarraycat_id", cid+"="+lastCategoryId);
                Log.e("#jsonarraycat_id1", cid+"="+lastCategoryImage);
                CategoryItem category = new CategoryItem(cid, name, image, image_thumb);
                categories.add(category);
            }
            return "1";
        } catch (JSONException e) {
            Log.e("#jsonException", String.valueOf(e.getMessage()));
            // The server may answer with a status array instead of categories
            try {
                // If the reply could not be parsed at all, jsonObject is still null, so this
                // lookup throws and the task ends with "0".
                JSONArray arr = jsonObject.getJSONArray("QUOTES_DIARY");
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject objJson = arr.getJSONObject(i);
                    if (objJson.has("success")) {
                        success = objJson.getString("success");
                        message = objJson.getString("msg");
                    }
                }
                // This returns "1" even when no entry had success, which leaves success "0" and
                // message empty.
                return "1";
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "0";
    }

    @Override
    protected void onPostExecute(String s) {
        listener.onComplete(s, success, message, categories, quotes);
        super.onPostExecute(s);
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
        super.onPreExecute();
    }

}
