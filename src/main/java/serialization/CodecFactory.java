package serialization;

import types.SerializerOptions;
import types.TypeDescriptor;
import context.SerializationContext;

import java.util.List;

/**
 * Static entry points. Each one passes its arguments unchanged to CodecImpl and returns its
 * result.
 */
public abstract class CodecFactory {

    public static final Codec createCodec(TypeDescriptor contentType, List typeArguments, List contexts) {
        return CodecImpl.createCodec(contentType,typeArguments, contexts);
    }

    public static final Codec createCodecFor(SerializationContext context, SerializerOptions options) {
        return CodecImpl.createCodecFor(context, options);
    }

    public static final Codec createDefaultCodec(TypeDescriptor contentType) {
        return CodecImpl.createDefaultCodec(contentType);
    }

    /**
     * Whatever the names say, the first argument is a SerializationContext and the second a
     * SerializerOptions.
     */
    public static final Codec createCodecForType(SerializationContext options, SerializerOptions typeArguments) {
        return CodecImpl.createCodecForType(options, typeArguments);
    }

    /**
     * checkNullable is passed through to CodecImpl as given.
     */
    public static final List createCodecList(SerializationContext contexts, List typeArguments, boolean checkNullable) {
        return CodecImpl.createCodecList(contexts, typeArguments, checkNullable);
    }
}
