package ads;

/**
 * Receives one loaded value.
 */
public interface DataCallback {
    void accept(Object t);
}
