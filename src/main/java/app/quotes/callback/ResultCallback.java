/*
 * Receives a request's start, then only its status strings.
 */
package app.quotes.callback;

public interface ResultCallback {

    void onStart();

    void onComplete(String status, String success, String message);
}
