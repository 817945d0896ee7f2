package serialization;

import kotlinx.serialization.SerialFormat;

/**
 * A SerialFormat that parses text through a Deserializer and formats values through a Serializer.
 */
public interface StringConverter extends SerialFormat {

    Object parseValue(Deserializer parser, String text);
    String formatValue(Serializer formatter, Object value);

}
