package serialization;

import serialization.descriptor.SerialDescriptor;

import format.Reader;

/**
 * Reads one value from a Reader. getDescriptor describes the shape it expects.
 */
public interface Deserializer {

    Object deserialize(Reader reader);
    SerialDescriptor getDescriptor();

}
