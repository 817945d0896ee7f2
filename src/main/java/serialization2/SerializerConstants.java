/*
 * Holds one shared zero-length Codec array, reused as the empty child-serializer result.
 */
package serialization2;

import serialization.Codec;

public abstract class SerializerConstants {
    public static final Codec[] empty = new Codec[0];
}
