/*
 * Abstract capacity holder. ensureCapacity throws on any non-null marker. When bit 0 of flags is
 * set, it ignores the given capacity and grows the current one by one; for example, 7 becomes 8.
 */
package serialization2;

public abstract class CapacityBuffer {
    public static void ensureCapacity(CapacityBuffer buffer, int capacity, int flags, Object marker) {

        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: ensureCapacity");
        }
         buffer.setCapacity((flags & 1) != 0 ? buffer.getCapacity() + 1 : capacity);

    }

    public abstract Object getBuffer();

    public abstract void setCapacity(int capacity);

    public abstract int getCapacity();
}
