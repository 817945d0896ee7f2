package serialization;

import kotlin.reflect.KClass;
import kotlin.reflect.KType;
import kotlinx.serialization.modules.SerializersModule;

import java.util.List;

/**
 * Static entry points. Each one passes its arguments unchanged to CodecImpl and returns its
 * result.
 */
public abstract class CodecFactory {

    public static final Codec createCodec(KClass contentType, List typeArguments, List contexts) {
        return CodecImpl.createCodec(contentType,typeArguments, contexts);
    }

    public static final Codec createCodecFor(SerializersModule context, KType options) {
        return CodecImpl.createCodecFor(context, options);
    }

    public static final Codec createDefaultCodec(KClass contentType) {
        return CodecImpl.createDefaultCodec(contentType);
    }

    /**
     * Whatever the names say, the first argument is a SerializersModule and the second a
     * KType.
     */
    public static final Codec createCodecForType(SerializersModule options, KType typeArguments) {
        return CodecImpl.createCodecForType(options, typeArguments);
    }

    /**
     * checkNullable is passed through to CodecImpl as given.
     */
    public static final List createCodecList(SerializersModule contexts, List typeArguments, boolean checkNullable) {
        return CodecImpl.createCodecList(contexts, typeArguments, checkNullable);
    }
}
