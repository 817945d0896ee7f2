/*
 * Immutable box around one Codec, assigned once in the constructor.
 */
package serialization2;

import serialization.Codec;

final class SerializerHolder {
    public final Codec serializer;

    public SerializerHolder(Codec serializer) {
        this.serializer = serializer;
    }
}
