package util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class CommonUtil {

	/** The value rounded half up to scale decimals, e.g. (12.3456, 3) -> 12.346. */
	public static BigDecimal decimalElimante(double value, int scale) {
		return new BigDecimal(Double.toString(value)).setScale(scale, RoundingMode.HALF_UP);
	}
}
