package serialization;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Annotation kept at runtime that names a codec class through with, which defaults to Codec.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface CodecRef {

    Class with() default Codec.class;
}
