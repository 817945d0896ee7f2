/*
 * Adapts kotlinx-serialization serializers to the project's Codec and SerialDescriptor interfaces.
 * Each factory asks SerializersKt for a KSerializer and wraps it through codec(), which turns a
 * null serializer into a null Codec. Codecs passed back in are unwrapped by a cast, so they must
 * be ones this class produced. Descriptors are wrapped on demand, and element descriptors are
 * wrapped recursively.
 */
package serialization;

import kotlin.reflect.KClass;
import kotlin.reflect.KType;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.SerializersKt;
import kotlinx.serialization.descriptors.SerialKind;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.modules.SerializersModule;

import serialization.descriptor.SerialDescriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * The serializer lookup of kotlinx-serialization (SerializersKt); each serializer it finds is
 * handed back as a Codec, and Codecs given to it go in as the serializers they came from.
 */
final class CodecImpl {

    /**
     * Any Codec not created here fails the LibraryCodec cast with ClassCastException. The result
     * is null when no serializer matches the class and arguments.
     */
    static Codec createCodec(KClass contentType, List typeArguments, List typeArgumentCodecs) {
        List serializers = new ArrayList();
        for (Object codec : typeArgumentCodecs) {
            serializers.add(((LibraryCodec) codec).serializer);
        }
        return codec(SerializersKt.parametrizedSerializerOrNull(contentType, typeArguments, serializers));
    }

    /**
     * The non-OrNull lookup throws when no serializer exists, so a missing serializer ends in an
     * exception rather than a null Codec.
     */
    static Codec createCodecFor(SerializersModule module, KType type) {
        return codec(SerializersKt.serializer(module, type));
    }

    /**
     * Throws like createCodecFor when the class has no serializer.
     */
    static Codec createDefaultCodec(KClass contentType) {
        return codec(SerializersKt.serializer(contentType));
    }

    /**
     * The OrNull lookup returns null instead of throwing, and the null passes straight through to
     * the caller.
     */
    static Codec createCodecForType(SerializersModule module, KType type) {
        return codec(SerializersKt.serializerOrNull(module, type));
    }

    /**
     * null when a type has no serializer and checkNullable is false; with checkNullable true the
     * lookup throws instead.
     */
    static List createCodecList(SerializersModule module, List typeArguments, boolean checkNullable) {
        List serializers = SerializersKt.serializersForParameters(module, typeArguments, checkNullable);
        // A failed lookup stays null instead of becoming an empty list, so callers can tell it
        // apart from a call with no type arguments.
        if (serializers == null) return null;
        List codecs = new ArrayList();
        for (Object serializer : serializers) {
            // Keeps the library's order, giving one Codec per type argument.
            codecs.add(codec((KSerializer) serializer));
        }
        return codecs;
    }

    private static Codec codec(KSerializer serializer) {
        // Every factory goes through this method, so each null lookup result becomes a null Codec
        // in one place.
        return serializer == null ? null : new LibraryCodec(serializer);
    }

    private static final class LibraryCodec implements Codec {
        /**
         * Read back directly by createCodec when this codec is used as a type argument.
         */
        final KSerializer serializer;

        LibraryCodec(KSerializer serializer) {
            this.serializer = serializer;
        }

        @Override
        public void serialize(Encoder writer, Object o) {
            serializer.serialize(writer, o);
        }

        @Override
        public Object deserialize(Decoder reader) {
            return serializer.deserialize(reader);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            // Builds a new wrapper on each call; LibraryDescriptor does not override equals, so
            // two calls return objects that are not equal.
            return new LibraryDescriptor(serializer.getDescriptor());
        }
    }

    /**
     * Forwards every query to the library descriptor and wraps only the element descriptors.
     */
    private static final class LibraryDescriptor implements SerialDescriptor {
        private final kotlinx.serialization.descriptors.SerialDescriptor descriptor;

        LibraryDescriptor(kotlinx.serialization.descriptors.SerialDescriptor descriptor) {
            this.descriptor = descriptor;
        }

        @Override public String getSerialName() { return descriptor.getSerialName(); }
        @Override public SerialKind getKind() { return descriptor.getKind(); }
        @Override public int getElementsCount() { return descriptor.getElementsCount(); }
        @Override public String getElementName(int index) { return descriptor.getElementName(index); }
        @Override public int getElementIndex(String name) { return descriptor.getElementIndex(name); }
        @Override public List getElementAnnotations(int index) { return descriptor.getElementAnnotations(index); }
        @Override public List getAnnotations() { return descriptor.getAnnotations(); }
        /**
         * Wraps each child on access, so nested descriptors also reach callers through the
         * project's interface.
         */
        @Override public SerialDescriptor getElementDescriptor(int index) { return new LibraryDescriptor(descriptor.getElementDescriptor(index)); }
        @Override public boolean isElementOptional(int index) { return descriptor.isElementOptional(index); }
        @Override public boolean isInline() { return descriptor.isInline(); }
        @Override public boolean isNullable() { return descriptor.isNullable(); }
    }
}
