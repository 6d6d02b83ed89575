/*
 * Hands one value of type T to a listener.
 */
package nl.renmelix.utils;

public interface Callback<T> {
    void onCallback(T value);
}
