/*
 * Shows everything on one TextView and chains form POSTs through callbacks. The category request
 * goes out first. Only its completion callback asks for the first category's quotes and for the
 * latest quotes. The latest-quotes callback then sends one like for the first quote it got. Each
 * callback appends its lines through show when it completes, so the screen text follows the order
 * in which the callbacks run.
 */
package app.quotes;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import app.quotes.callback.CategoryCallback;
import app.quotes.callback.QuoteListCallback;
import app.quotes.callback.ResultCallback;
import app.quotes.model.CategoryItem;
import app.quotes.model.QuoteItem;
import app.quotes.network.CategoryListTask;
import app.quotes.network.QuoteListTask;
import app.quotes.network.QuoteListWithCategoryTask;
import app.quotes.network.ResultStatusTask;

/**
 * Lists the categories, the first category's quotes and the latest quotes, then likes the first of
 * the latest, each result as plain lines on one TextView.
 */
public class MainActivity extends Activity {

    /**
     * The only view; show appends every result line to it.
     */
    private TextView screen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screen = new TextView(this);
        setContentView(screen);
        // Posts method_name=get_category. Each onStart is left empty, so nothing is shown before a
        // result arrives.
        new CategoryListTask(new CategoryCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(String status, String success, String message,
                                   ArrayList<CategoryItem> categories, ArrayList<CategoryItem> quotes) {
                show("Categories:");
                for (CategoryItem category : categories) {
                    show("  " + category.getName());
                }
                // With no categories the server's message stands in for the list, and no
                // category-quotes request is made, since it needs a cid.
                if (categories.isEmpty()) {
                    show("  " + message);
                } else {
                    CategoryItem first = categories.get(0);
                    new QuoteListWithCategoryTask(showQuotes("Quotes in " + first.getName() + ":", false),
                            form("method_name", "get_category_quotes", "cat_id", first.getCid())).execute();
                }
                // Sent whether or not categories came back. This is the only list built with
                // likeFirst true, so at most one like request is made.
                new QuoteListTask(showQuotes("Latest quotes:", true),
                        form("method_name", "get_latest_quotes")).execute();
            }
        }, form("method_name", "get_category")).execute();
    }

    /**
     * Builds a callback used by both quote lists. The title heads the list, and likeFirst decides
     * whether the first quote is liked.
     */
    private QuoteListCallback showQuotes(final String title, final boolean likeFirst) {
        return new QuoteListCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(String status, String success, String message, ArrayList<QuoteItem> quotes,
                                   int num) {
                show(title);
                for (QuoteItem quote : quotes) {
                    // For example, quote text "Well begun is half done.", category Work, likes "3"
                    // and alreadyLike true print "  Well begun is half done. [Work, 3 likes,
                    // liked]".
                    show("  " + quote.getQuote() + " [" + quote.getCategoryName() + ", " + quote.getQuotesLikes()
                            + " likes" + (quote.getAlreadyLike() ? ", liked" : "") + "]");
                }
                // An empty list prints the message instead and never triggers a like.
                if (quotes.isEmpty()) {
                    show("  " + message);
                } else if (likeFirst) {
                    like(quotes.get(0));
                }
            }
        };
    }

    /**
     * Posts quote_like with this quote's id and prints the success and message strings exactly as
     * returned.
     */
    private void like(final QuoteItem quote) {
        new ResultStatusTask(new ResultCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(String status, String success, String message) {
                show("Like of quote " + quote.getId() + ": success " + success + ", " + message);
            }
        }, form("method_name", "quote_like", "quote_id", quote.getId())).execute();
    }

    private void show(String line) {
        // The trailing newline makes each call exactly one line of the screen.
        screen.append(line + "\n");
    }

    /**
     * Fields alternate name, value. For example, ("method_name", "get_category_quotes", "cat_id",
     * "4") is sent as method_name=get_category_quotes&cat_id=4. An odd count throws
     * ArrayIndexOutOfBoundsException when reading the last name's value.
     */
    private static RequestBody form(String... fields) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        return form.build();
    }
}
