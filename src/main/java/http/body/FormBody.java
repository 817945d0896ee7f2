/*
 * Text body holding form parameters that FormEncoder turns into text, sent as
 * application/x-www-form-urlencoded in UTF-8 unless another charset is given.
 */
package http.body;

import java.util.Map;

import form.FormEncoder;

public class FormBody extends TextBody {

    public FormBody(Map params) {
        this(params, "UTF-8");
    }

    public FormBody(Map params, String charset) {
        super(FormEncoder.encode(params, charset), "application/x-www-form-urlencoded", charset);
    }


}
