/*
 * Receives whether the channel check left the SDK connected.
 */
package app.channel;

public interface ChannelCallback {
    void onResult(boolean enabled);
}
