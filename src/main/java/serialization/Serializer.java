package serialization;

import serialization.descriptor.SerialDescriptor;

import format.Writer;

/**
 * Writes one value to a Writer, with a descriptor of its shape.
 */
public interface Serializer {

    void serialize(Writer writer,  Object o);
    SerialDescriptor getDescriptor();

}
