package com.zenrelia.sfv.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Arredondamento decimal "meio para cima" (2,345 com 2 casas da 2,35). Valores infinitos ou
 * NaN voltam sem alteracao.
 */
public class Round {

	public static double rDouble(double valor, int casas) {
		if (Double.isNaN(valor) || Double.isInfinite(valor))
			return valor;
		return BigDecimal.valueOf(valor).setScale(casas, RoundingMode.HALF_UP).doubleValue();
	}

	public static float rFloat(float valor, int casas) {
		if (Float.isNaN(valor) || Float.isInfinite(valor))
			return valor;
		return new BigDecimal(Float.toString(valor)).setScale(casas, RoundingMode.HALF_UP).floatValue();
	}
}
