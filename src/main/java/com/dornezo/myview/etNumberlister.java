package com.dornezo.myview;

import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.widget.EditText;

import java.util.Arrays;

/**
 * Input rule for money amounts: digits with at most two decimals (yuan, jiao, fen), e.g. 1234.56.
 */
public class etNumberlister {

	/**
	 * Opens the number keyboard and refuses any edit whose result is not such an amount. Filters
	 * already on the field (e.g. a maxLength) are kept.
	 */
	public static void setEtliSter(EditText editText) {
		editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		InputFilter[] old = editText.getFilters();
		InputFilter[] filters = Arrays.copyOf(old, old.length + 1);
		filters[old.length] = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
					int dstart, int dend) {
				String result = dest.subSequence(0, dstart).toString()
						+ source.subSequence(start, end)
						+ dest.subSequence(dend, dest.length());
				return result.matches("\\d*(\\.\\d{0,2})?") ? null : "";
			}
		};
		editText.setFilters(filters);
	}
}
