/*
 * Computes the last element of an int or long arithmetic progression from first, last and a
 * non-zero step. Remainders are reduced modulo the step before they are subtracted, and a
 * non-negative modulo is used.
 */
package math.progression;

public abstract class ProgressionUtil {
    // Last element reachable from first towards last with the given step
    public static final int getLastElement(int first, int last, int step) {
        // Example: first 0, last 10, step 3 gives differenceModulo(10, 0, 3) = 1, so the result is
        // 9, the last of 0, 3, 6, 9.
        if (step > 0) {
            if (first < last)
                return last - differenceModulo(last, first, step);
            // When first is not below last, last is returned unchanged.
            return last;
        } else if (step < 0) {
            if (first > last)
                return last + differenceModulo(first, last, -step);
            return last;
        } else {
            throw new IllegalArgumentException("Step is zero.");
        }
    }

    public static final long getLastElement(long first, long last, long step) {
        if (step > 0) {
            if (first < last)
                return last - differenceModulo(last, first, step);
            return last;
        } else if (step < 0) {
            if (first > last)
                return last + differenceModulo(first, last, -step);
            return last;
        } else {
            throw new IllegalArgumentException("Step is zero.");
        }
    }

    private static final int differenceModulo(int a, int b, int c) {
        // Both operands are reduced to [0, c) first, so the subtraction stays within (-c, c) and
        // cannot overflow.
        return ProgressionUtil.modulo(ProgressionUtil.modulo(a, c) - ProgressionUtil.modulo(b, c), c);
    }

    private static final long differenceModulo(long a, long b, long c) {
        return ProgressionUtil.modulo(ProgressionUtil.modulo(a, c) - ProgressionUtil.modulo(b, c), c);
    }

    private static final int modulo(int a, int b) {
        int mod = a % b;
        // Java's % keeps the dividend's sign: -7 % 3 is -1, which is shifted here to 2.
        return mod >= 0 ? mod : mod + b;
    }

    private static final long modulo(long a, long b) {
        long mod = a % b;
        return mod >= 0 ? mod : mod + b;
    }
}
