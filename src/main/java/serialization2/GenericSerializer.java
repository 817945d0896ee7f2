/*
 * A Codec that also exposes child and type-parameter codecs. The default for child codecs is the
 * shared empty array from SerializerConstants.
 */
package serialization2;

import serialization.Codec;

public interface GenericSerializer extends Codec {
   Codec[] childSerializers();

   Codec[] typeParametersSerializers();

  abstract class GenericSerializerDefaults {
    public static Codec[] emptyChildSerializers(GenericSerializer serializer) { return SerializerConstants.empty; }
  }
}
