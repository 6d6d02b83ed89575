/*
 * Receives a fetch result: a failure, or null with the results.
 */
package nl.renmelix.state;

public interface FetchCallBack {
    void onCallback(Throwable error, Object... args);
}
