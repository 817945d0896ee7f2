package app.api2;

/**
 * Delivers either an error code with a message or a result of type T.
 */
public interface ResultCallback<T> {
   void onError(int code, String message);

   void onSuccess(T result);
}
