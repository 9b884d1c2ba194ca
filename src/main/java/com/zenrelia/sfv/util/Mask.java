/*
 * Builds a TextWatcher that reformats an EditText after every edit, stripping non-alphanumerics
 * and laying the remaining characters back over the pattern.
 */
package com.zenrelia.sfv.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Máscaras de digitação: cada '#' do padrão recebe uma letra ou dígito, os demais caracteres
 * são inseridos conforme se digita. Ex.: "###.###.###-##" faz 12345678901 virar 123.456.789-01.
 */
public class Mask {

	private static String unmask(String s) {
		// In Java, \p{Alnum} is ASCII-only by default, so accented letters are removed as well.
		return s.replaceAll("[^\\p{Alnum}]", "");
	}

	public static TextWatcher insert(final String mask, final EditText ediTxt) {
		return new TextWatcher() {
			private boolean isUpdating;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// setText below fires afterTextChanged again, and this flag makes that nested call
				// return at once.
				if (isUpdating) {
					return;
				}
				String str = unmask(s.toString());
				StringBuilder mascara = new StringBuilder();
				int i = 0;
				for (char m : mask.toCharArray()) {
					// Stopping when the input runs out drops trailing literals: "1234" over
					// "###.###" gives "123.4", while "123" gives "123" with no dot.
					if (i >= str.length()) {
						break;
					}
					mascara.append(m == '#' ? str.charAt(i++) : m);
				}
				if (!mascara.toString().equals(s.toString())) {
					isUpdating = true;
					ediTxt.setText(mascara);
					ediTxt.setSelection(mascara.length());
					isUpdating = false;
				}
			}
		};
	}
}
