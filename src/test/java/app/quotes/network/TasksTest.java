/*
 * Drives each network task directly against a MockWebServer; setUp redirects quotes.api to that
 * server. One Listener implements all three callback interfaces and records what a task hands
 * back. run enqueues the reply, executes the task, blocks on get and then idles the main looper so
 * the posted completion reaches the listener. assertResult checks that onStart was called exactly
 * once and resets that count, which lets one test run two tasks with the same listener.
 */
package app.quotes.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.quotes.callback.CategoryCallback;
import app.quotes.callback.QuoteListCallback;
import app.quotes.callback.ResultCallback;
import app.quotes.model.CategoryItem;
import app.quotes.model.QuoteItem;

@RunWith(RobolectricTestRunner.class)
public class TasksTest {

    /**
     * JUnit makes a new instance for each test, so each test gets a fresh server.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Status fields, items and num persist between runs in one test; assertResult resets only
     * starts.
     */
    private final Listener listener = new Listener();

    @Before
    public void setUp() throws Exception {
        server.start();
        // Set after start because the URL carries the chosen port.
        System.setProperty("quotes.api", server.url("/api.php").toString());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("quotes.api");
        server.shutdown();
    }

    @Test
    public void categoryListHandsOnCategoriesWithSpacesEncoded() throws Exception {
        // Image names contain spaces, to check how they come out percent-encoded.
        run(new CategoryListTask(listener, form()), "{\"QUOTES_DIARY\":{\"image_quotes_cat\":["
                + "{\"cid\":\"1\",\"category_name\":\"Life\",\"category_image\":\"a b.jpg\",\"category_image_thumb\":\"t.jpg\"},"
                + "{\"cid\":\"2\",\"category_name\":\"Work\",\"category_image\":\"my work.jpg\",\"category_image_thumb\":\"t t.jpg\"}]}}");
        // Expects status "1", success "0" and an empty message when the reply is a category object
        // with no status entry.
        assertResult("1", "0", "");
        assertEquals("Work", ((CategoryItem) listener.items.get(1)).getName());
        // Static fields on the task hold the values of the last category parsed, here the second.
        assertEquals("2", CategoryListTask.lastCategoryId);
        // The space in "my work.jpg" must be encoded as %20.
        assertEquals("my%20work.jpg", CategoryListTask.lastCategoryImage);
    }

    @Test
    public void categoryListFallsBackToTheStatusArray() throws Exception {
        // QUOTES_DIARY is an array of status entries here instead of a category object.
        run(new CategoryListTask(listener, form()), "{\"QUOTES_DIARY\":[{\"success\":\"0\",\"msg\":\"first\"},"
                + "{\"success\":\"1\",\"msg\":\"No categories\"},{\"other\":\"x\"}]}");
        // Expects the second entry's values, the last one with success and msg, not the first
        // entry or the trailing one without them.
        assertResult("1", "1", "No categories");
        assertTrue(listener.items.isEmpty());
    }

    @Test
    public void categoryListReportsFailureWhenNothingListens() throws Exception {
        // With the server down, the post fails and HttpHelper.post returns "".
        server.shutdown();
        CategoryListTask task = new CategoryListTask(listener, form());
        // run is not used because no request reaches the server for it to check.
        task.execute();
        task.get();
        shadowOf(Looper.getMainLooper()).idle();
        // An empty reply must still call onStart once, with status "0", success "0" and an empty
        // message.
        assertResult("0", "0", "");
    }

    @Test
    public void quoteListHandsOnQuotesStatusAndNum() throws Exception {
        // Quotes and a status entry are mixed in one array, and quote_status is given once as a
        // boolean and once as a string.
        run(new QuoteListTask(listener, form()), "{\"QUOTES_DIARY\":["
                + quote("1", "true", ",\"num\":5,\"quote_status\":true") + ","
                + "{\"success\":\"1\",\"msg\":\"ok\"},"
                + quote("2", "1", ",\"num\":7,\"quote_status\":\"false\"") + "]}");
        // Both quotes are kept, and status and message come from the status entry.
        assertResult("1", "1", "ok");
        // num comes from the last quote that has one: 7, not 5.
        assertEquals(7, listener.num);
        assertEquals(2, listener.items.size());
        assertTrue(((QuoteItem) listener.items.get(0)).getAlreadyLike());
        // already_like "1" must read as false; only the text "true" gives true.
        assertEquals(false, ((QuoteItem) listener.items.get(1)).getAlreadyLike());
    }

    @Test
    public void quoteListKeepsQuotesBeforeAMissingField() throws Exception {
        // The middle entry has only id and cat_id.
        run(new QuoteListTask(listener, form()), "{\"QUOTES_DIARY\":[" + quote("1", "false", "")
                + ",{\"id\":\"2\",\"cat_id\":\"1\"}," + quote("3", "false", "") + "]}");
        // Status "0", success "0" and message "0" are expected, with no "1" reported.
        assertResult("0", "0", "0");
        // Only the first quote survives; the third, although complete, is dropped after the
        // incomplete entry.
        assertEquals(1, listener.items.size());
        // num is expected to be -1 in this case.
        assertEquals(-1, listener.num);
    }

    @Test
    public void quoteListWithCategoryHandsOnTheCategoryName() throws Exception {
        run(new QuoteListWithCategoryTask(listener, form()),
                "{\"QUOTES_DIARY\":[" + quote("1", "false", ",\"category_name\":\"Life\",\"num\":1") + "]}");
        assertResult("1", "0", "0");
        assertEquals("Life", ((QuoteItem) listener.items.get(0)).getCategoryName());
        // The task also stores the category name in a static field.
        assertEquals("Life", QuoteListWithCategoryTask.categoryName);
    }

    @Test
    public void resultStatusTakesTheLastEntry() throws Exception {
        run(new ResultStatusTask(listener, form()),
                "{\"QUOTES_DIARY\":[{\"success\":\"0\",\"msg\":\"a\"},{\"success\":\"1\",\"msg\":\"Liked\"}]}");
        // Expects the last entry's values, not the first.
        assertResult("1", "1", "Liked");
        // Same listener again; assertResult reset starts, so this run's single onStart is counted
        // alone.
        run(new ResultStatusTask(listener, form()), "{\"QUOTES_DIARY\":[]}");
        // An empty array still gives status "1", with success "0" and an empty message.
        assertResult("1", "0", "");
    }

    /**
     * All three tasks can be passed here as AsyncTask<String, String, String>.
     */
    private void run(AsyncTask<String, String, String> task, String response) throws Exception {
        server.enqueue(new MockResponse().setBody(response));
        task.execute();
        // get blocks until the background work ends, but onComplete is only posted to the main
        // looper, so the idle call is what delivers it.
        task.get();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirms the request went to the redirected URL.
        assertEquals("/api.php", server.takeRequest().getPath());
    }

    private void assertResult(String status, String success, String message) {
        assertEquals(1, listener.starts);
        assertEquals(status, listener.status);
        assertEquals(success, listener.success);
        assertEquals(message, listener.message);
        // Reset so the next run in the same test can again require exactly one onStart.
        listener.starts = 0;
    }

    private static FormBody form() {
        // The body's content is not checked by these tests; each task only needs one to post.
        return new FormBody.Builder().add("method_name", "test").build();
    }

    /**
     * Builds one complete quote object with text "Q" plus the id. The string more is inserted
     * before the closing brace, so it must be empty or begin with a comma.
     */
    private static String quote(String id, String alreadyLike, String more) {
        return "{\"id\":\"" + id + "\",\"cat_id\":\"1\",\"quote\":\"Q" + id + "\",\"quote_bg\":\"#fff\",\"quote_font\":\"serif\","
                + "\"quote_font_color\":\"#000\",\"already_like\":\"" + alreadyLike + "\",\"already_favourite\":\"false\","
                + "\"total_views\":\"1\",\"quotes_likes\":\"2\",\"total_download\":\"0\"" + more + "}";
    }

    /** Records what a task hands its listener. */
    private static class Listener implements CategoryCallback, QuoteListCallback, ResultCallback {

        /**
         * Counts onStart calls; assertResult requires exactly one per run.
         */
        int starts;
        String status;
        String success;
        String message;
        /**
         * Wildcard type because it holds either CategoryItem or QuoteItem lists; tests cast each
         * element.
         */
        List<?> items;
        /**
         * Written only by the quote-list callback, so it keeps its last value across other task
         * types.
         */
        int num;

        @Override
        public void onStart() {
            starts++;
        }

        @Override
        public void onComplete(String status, String success, String message, ArrayList<CategoryItem> categories,
                               ArrayList<CategoryItem> quotes) {
            // Records the three status strings through the shared overload before keeping the
            // list.
            onComplete(status, success, message);
            items = categories;
        }

        @Override
        public void onComplete(String status, String success, String message, ArrayList<QuoteItem> quotes, int num) {
            onComplete(status, success, message);
            items = quotes;
            this.num = num;
        }

        @Override
        public void onComplete(String status, String success, String message) {
            this.status = status;
            this.success = success;
            this.message = message;
        }
    }
}
