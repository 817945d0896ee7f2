package app.util;

import android.text.TextUtils;

import app.core.AppContext;
import app.res.StringIds;
import billing.BillingHelper;

/**
 * The text shown for a failed request.
 */
public class ErrorMessages {

    /**
     * Local codes (-1 exception, -2 no data, -3 transport, -4 parse) and replies without a message
     * read as a network error; otherwise the server's message is shown as it is. A payment code
     * (BillingHelper.toSdkErrorCode) without a message reads as billing's message for its
     * response code.
     */
    public static String getMessage(int code, String message) {
        if (TextUtils.isEmpty(message)) {
            message = BillingHelper.getErrorMessageForSdkCode(code);
        }
        if (code < 0 || TextUtils.isEmpty(message)) {
            return AppContext.get().getString(StringIds.networkError);
        }
        return message;
    }
}
