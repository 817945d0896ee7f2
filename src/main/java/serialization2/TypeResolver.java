/*
 * Maps a Kotlin class plus its list of type arguments to an untyped result.
 */
package serialization2;

import kotlin.reflect.KClass;

import java.util.List;

public interface TypeResolver {
    Object resolve(KClass type, List arguments);
}
