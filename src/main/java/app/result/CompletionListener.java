/*
 * Callback a screen calls when its flow has finished.
 */
package app.result;

public interface CompletionListener {
    void onFinished();
}
