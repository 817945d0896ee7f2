package app.api2;

/**
 * Delivers either an error code with a message or an untyped result.
 */
public interface ResultCallback {
   void onError(int code, String message);

   void onSuccess(Object result);
}
