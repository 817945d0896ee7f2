/*
 * Outcome callback that receives either an error code and message, or a result object.
 */
package ads;

public interface ResultCallback {
    void onError(int errorCode, String errorMessage);
    void onSuccess(Object result);

}
