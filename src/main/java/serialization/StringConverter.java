package serialization;

/**
 * Converts values to and from text, using the given deserializer or serializer.
 */
public interface StringConverter extends Converter {

    Object parseValue(Deserializer parser, String text);
    String formatValue(Serializer formatter, Object value);

}
