/*
 * Shows the dialog_simple layout and binds nothing of its own.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import app.res.LayoutRes;
import app.res.StyleRes;

public class SimpleDialog extends Dialog {
    public SimpleDialog(final Context context) {
        this(context, true);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.dialog_simple);
    }

    public SimpleDialog(Context context, boolean translucentTheme) {
        // true picks the translucent style and false the plain dialog style; the one-argument
        // constructor passes true.
        super(context, translucentTheme ? StyleRes.dialog_translucent : StyleRes.dialog);
    }
}
