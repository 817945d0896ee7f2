package ads;

/**
 * Single result; the value may be null.
 */
public interface OrderCallback<T> {
    void onResult(T result);
}
