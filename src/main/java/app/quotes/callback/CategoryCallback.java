/*
 * Receives a category request: onStart first, then onComplete with the status strings and two
 * category lists.
 */
package app.quotes.callback;

import java.util.ArrayList;

import app.quotes.model.CategoryItem;

public interface CategoryCallback {

    void onStart();

    void onComplete(String status, String success, String message, ArrayList<CategoryItem> categories,
                    ArrayList<CategoryItem> quotes);
}
