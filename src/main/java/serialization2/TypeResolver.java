package serialization2;

import reflect.TypeDescriptor;

import java.util.List;

/**
 * Resolves a type descriptor together with its argument list into a value.
 */
public interface TypeResolver {
    Object resolve(TypeDescriptor type, List arguments);
}
