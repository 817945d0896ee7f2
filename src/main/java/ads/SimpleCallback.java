/*
 * Outcome callback that receives either an error code and message, or a bare success.
 */
package ads;

public interface SimpleCallback {

    void onError(int errorCode, String errorMessage);
    void onSuccess();

}
