/*
 * Single-method lookup from a Kotlin class to its Codec.
 */
package serialization2;

import kotlin.reflect.KClass;
import serialization.Codec;

public interface SerializerResolver {
   Codec serializerFor(KClass type);
}
