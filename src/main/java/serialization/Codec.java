package serialization;

import serialization.descriptor.SerialDescriptor;

/**
 * Combines Serializer and Deserializer, merging their two getDescriptor declarations into one.
 */
public interface Codec extends Serializer, Deserializer {

    @Override
    SerialDescriptor getDescriptor();
}
