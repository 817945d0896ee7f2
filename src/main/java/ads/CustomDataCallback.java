package ads;

/**
 * Receives the custom data (the push token) once it is known.
 */
public interface CustomDataCallback {
    void onCustomData(String data);
}
