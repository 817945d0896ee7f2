package ads;

/**
 * One-method consumer: receives a single value, e.g. a list of purchases or the ad SDK consent
 * config.
 */
public interface ValueConsumer<T> {
    void accept(T value);
}
