/*
 * Describes the shape of a serializable type: its serial name and kind, how many elements it has,
 * and each element's name, index, annotations, optionality and nested descriptor, plus whether it
 * is inline or nullable. The nested defaults class gives static fallbacks for three of these
 * answers.
 */
package serialization.descriptor;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlinx.serialization.descriptors.SerialKind;

public interface SerialDescriptor {
    String getSerialName();

    SerialKind getKind();

    int getElementsCount();

    String getElementName(int index);

    int getElementIndex(String name);

    List getElementAnnotations(int index);

    List getAnnotations();

    SerialDescriptor getElementDescriptor(int index);

    boolean isElementOptional(int index);

    boolean isInline();

    boolean isNullable();

    /**
     * Default answers for implementers: not nullable and not inline. getAnnotations returns
     * an empty list, for any descriptor passed.
     */
    abstract class SerialDescriptorDefaults {
        public static List getAnnotations(SerialDescriptor descriptor) {
            return CollectionsKt.emptyList();
        }

        public static boolean isNullable(SerialDescriptor descriptor) {
            return false;
        }

        public static boolean isInline(SerialDescriptor descriptor) {
            return false;
        }
    }
}
