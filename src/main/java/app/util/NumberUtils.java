package app.util;

import java.math.BigDecimal;
import java.math.MathContext;

public class NumberUtils {

    /**
     * value / divisor as a BigDecimal, e.g. 499 / 100 gives 4.99 and micros / 1E06 gives units.
     */
    public static BigDecimal toDecimal(double value, double divisor) {
        return BigDecimal.valueOf(value).divide(BigDecimal.valueOf(divisor), MathContext.DECIMAL64);
    }
}
