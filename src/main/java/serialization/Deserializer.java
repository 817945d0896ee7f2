package serialization;

import serialization.descriptor.SerialDescriptor;

import kotlinx.serialization.encoding.Decoder;

/**
 * Reads one value from a Decoder. getDescriptor describes the shape it expects.
 */
public interface Deserializer {

    Object deserialize(Decoder reader);
    SerialDescriptor getDescriptor();

}
