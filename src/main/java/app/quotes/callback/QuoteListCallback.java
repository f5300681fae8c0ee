/*
 * Receives a quote-list request's start, then its status strings, quotes and a count.
 */
package app.quotes.callback;

import java.util.ArrayList;

import app.quotes.model.QuoteItem;

public interface QuoteListCallback {

    void onStart();

    void onComplete(String status, String success, String message, ArrayList<QuoteItem> quotes, int num);
}
