package app.quotes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start: Robolectric hosts MainActivity, and this prints what its screen shows once its
 * tasks have finished. The README's start command runs it; the plain test command does not.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitTasks();
        System.out.print(screen(activity));
    }

    /**
     * Runs the main looper until, for ten checks in a row, no task is running or waiting and no
     * result is left to post: a task just handed to the pool may not count as running yet.
     */
    static void awaitTasks() throws InterruptedException {
        // AsyncTask's pool is a ThreadPoolExecutor, which exposes its active count and queue.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int quiet = 0; quiet < 10; ) {
            // Gives pool threads time to pick up work and post their results.
            Thread.sleep(20);
            // Runs posted results, which may start more tasks.
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()
                    || !shadowOf(Looper.getMainLooper()).isIdle();
            quiet = busy ? 0 : quiet + 1;
        }
    }

    static CharSequence screen(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // setContentView made the TextView the content frame's only child.
        return ((TextView) content.getChildAt(0)).getText();
    }
}
