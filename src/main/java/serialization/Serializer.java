package serialization;

import serialization.descriptor.SerialDescriptor;

import kotlinx.serialization.encoding.Encoder;

/**
 * Writes one value to an Encoder, with a descriptor of its shape.
 */
public interface Serializer {

    void serialize(Encoder writer,  Object o);
    SerialDescriptor getDescriptor();

}
