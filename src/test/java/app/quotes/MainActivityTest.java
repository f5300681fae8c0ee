/*
 * Runs MainActivity against a MockWebServer, with quotes.api pointing the app at it, and waits for
 * the chained tasks. It then checks the whole screen text and the body of each request in arrival
 * order.
 */
package app.quotes;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        // Cleared so the property does not carry the shut-down server's URL into later tests.
        System.clearProperty("quotes.api");
        server.shutdown();
    }

    @Test
    public void showsCategoriesQuotesAndTheLike() throws Exception {
        // One category with cid 4, which is why the category-quotes request must carry cat_id=4.
        server.enqueue(new MockResponse().setBody("{\"QUOTES_DIARY\":{\"image_quotes_cat\":[{\"cid\":\"4\","
                + "\"category_name\":\"Empty\",\"category_image\":\"e.jpg\",\"category_image_thumb\":\"e.jpg\"}]}}"));
        // A status-only reply gives an empty quote list, so the screen shows "No quotes in Empty"
        // and that list sends no like.
        server.enqueue(new MockResponse().setBody("{\"QUOTES_DIARY\":[{\"success\":\"0\",\"msg\":\"No quotes in Empty\"}]}"));
        // One latest quote with id 7, already_like "true" and quotes_likes "3". This produces the
        // ", liked" marker and the like request for quote 7.
        server.enqueue(new MockResponse().setBody("{\"QUOTES_DIARY\":[{\"id\":\"7\",\"cat_id\":\"2\",\"category_name\":\"Work\","
                + "\"quote\":\"Well begun is half done.\",\"quote_bg\":\"#fff\",\"quote_font\":\"serif\",\"quote_font_color\":\"#000\","
                + "\"already_like\":\"true\",\"already_favourite\":\"false\",\"total_views\":\"9\",\"quotes_likes\":\"3\","
                + "\"total_download\":\"0\",\"num\":1}]}"));
        server.enqueue(new MockResponse().setBody("{\"QUOTES_DIARY\":[{\"success\":\"1\",\"msg\":\"You like quote 7\"}]}"));
        server.start();
        // Set only after start, because the URL includes the server's port.
        System.setProperty("quotes.api", server.url("/api.php").toString());

        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The requests chain across callbacks, so the test waits until every task and posted
        // result is done.
        AppStart.awaitTasks();

        assertEquals("Categories:\n  Empty\nQuotes in Empty:\n  No quotes in Empty\nLatest quotes:\n"
                + "  Well begun is half done. [Work, 3 likes, liked]\nLike of quote 7: success 1, You like quote 7\n",
                AppStart.screen(activity).toString());
        // MockWebServer hands out queued responses in arrival order, so these checks also confirm
        // each reply went to the request it was written for.
        assertEquals("method_name=get_category", server.takeRequest().getBody().readUtf8());
        assertEquals("method_name=get_category_quotes&cat_id=4", server.takeRequest().getBody().readUtf8());
        assertEquals("method_name=get_latest_quotes", server.takeRequest().getBody().readUtf8());
        assertEquals("method_name=quote_like&quote_id=7", server.takeRequest().getBody().readUtf8());
    }
}
