package serialization2;

import reflect.TypeDescriptor;
import serialization.Codec;

/**
 * Looks up the Codec to use for the given type descriptor.
 */
public interface SerializerResolver {
   Codec serializerFor(TypeDescriptor type);
}
