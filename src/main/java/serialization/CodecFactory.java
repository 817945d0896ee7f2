package serialization;

import kotlin.reflect.KClass;
import kotlin.reflect.KType;
import kotlinx.serialization.modules.SerializersModule;

import java.util.List;

/**
 * Static factory that forwards every request unchanged to CodecImpl. It can build a codec from a
 * class with its type arguments and their codecs, from a SerializersModule and a KType, as a
 * default codec for a class, or as a list of codecs for type arguments with an optional
 * nullability check.
 */
public abstract class CodecFactory {

    public static final Codec createCodec(KClass contentType, List typeArguments, List typeArgumentCodecs) {
        return CodecImpl.createCodec(contentType,typeArguments, typeArgumentCodecs);
    }

    public static final Codec createCodecFor(SerializersModule module, KType type) {
        return CodecImpl.createCodecFor(module, type);
    }

    public static final Codec createDefaultCodec(KClass contentType) {
        return CodecImpl.createDefaultCodec(contentType);
    }

    public static final Codec createCodecForType(SerializersModule module, KType type) {
        return CodecImpl.createCodecForType(module, type);
    }

    public static final List createCodecList(SerializersModule module, List typeArguments, boolean checkNullable) {
        return CodecImpl.createCodecList(module, typeArguments, checkNullable);
    }
}
