package com.zennorel.business.view.pick;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Number formatting of the pickers.
 */
public final class ConvertUtils {
    private ConvertUtils() {
    }

    /**
     * The number without a trailing ".0" when it is whole, else rounded to at most two decimals:
     * 2.0 gives "2", 1.5 gives "1.5", 100 / 60.0 gives "1.67".
     */
    public static String convertDoubleToInt(double value) {
        if (value == Math.rint(value) && !Double.isInfinite(value)) {
            return String.valueOf((long) value);
        }
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
