/*
 * Checks CodecFactory against kotlinx.serialization: a codec for a class, a list codec built from
 * a KType, a list codec rebuilt from an element codec, and null for types with no serializer.
 * Minimal encoders and decoders stand in for a format. The AbstractEncoder and AbstractDecoder
 * defaults route each primitive through encodeValue and decodeValue, so a String codec's output
 * and input can be read there directly.
 */
package serialization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.List;

import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KType;
import kotlin.reflect.KTypeProjection;
import kotlinx.serialization.descriptors.PrimitiveKind;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.descriptors.StructureKind;
import kotlinx.serialization.encoding.AbstractDecoder;
import kotlinx.serialization.encoding.AbstractEncoder;
import kotlinx.serialization.modules.SerializersModule;
import kotlinx.serialization.modules.SerializersModuleKt;

import org.junit.Test;

public class CodecFactoryTest {
    /**
     * The empty module has no contextual serializers, so only built-in ones can be found.
     */
    private static final SerializersModule MODULE = SerializersModuleKt.getEmptySerializersModule();

    @Test
    public void givesACodecForAType() {
        Codec codec = CodecFactory.createDefaultCodec(Reflection.getOrCreateKotlinClass(String.class));
        assertEquals("kotlin.String", codec.getDescriptor().getSerialName());
        assertEquals(PrimitiveKind.STRING.INSTANCE, codec.getDescriptor().getKind());

        StringBuilder written = new StringBuilder();
        // AbstractEncoder's encodeString falls through to encodeValue, which collects the text.
        codec.serialize(new AbstractEncoder() {
            @Override
            public SerializersModule getSerializersModule() {
                return MODULE;
            }

            @Override
            public void encodeValue(Object value) {
                written.append(value);
            }
        }, "text");
        assertEquals("text", written.toString());
        assertEquals("read", codec.deserialize(new AbstractDecoder() {
            @Override
            public SerializersModule getSerializersModule() {
                return MODULE;
            }

            @Override
            public int decodeElementIndex(SerialDescriptor descriptor) {
                // Required by AbstractDecoder but never reached for a primitive; -1 means decoding
                // is done.
                return -1;
            }

            @Override
            public Object decodeValue() {
                return "read";
            }
        }));

        KType string = Reflection.typeOf(String.class);
        // List<String> as a KType, with an invariant String argument.
        Codec list = CodecFactory.createCodecFor(MODULE, Reflection.typeOf(List.class, KTypeProjection.Companion.invariant(string)));
        assertEquals(StructureKind.LIST.INSTANCE, list.getDescriptor().getKind());
        assertEquals("kotlin.String", list.getDescriptor().getElementDescriptor(0).getSerialName());
        // the element codec goes back into the lookup as the serializer it came from
        Codec built = CodecFactory.createCodec(Reflection.getOrCreateKotlinClass(List.class), Arrays.asList(string), Arrays.asList(codec));
        assertEquals("kotlin.String", built.getDescriptor().getElementDescriptor(0).getSerialName());
    }

    @Test
    public void aTypeWithoutSerializerGivesNoCodec() {
        KType thread = Reflection.typeOf(Thread.class);
        // A type with no serializer gives null rather than throwing.
        assertNull(CodecFactory.createCodecForType(MODULE, thread));
        // A single unserializable type in the list makes the whole result null.
        assertNull(CodecFactory.createCodecList(MODULE, Arrays.asList(Reflection.typeOf(String.class), thread), false));
    }
}
