/*
 * Removes each occurrence of a fixed set of characters from text being entered, as an Android
 * InputFilter. filter first scans the whole source for any of those characters and, finding none,
 * returns null so the edit is kept unchanged; otherwise it rebuilds the start..end range without
 * them.
 */
package com.zennorel.core.util.filter;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

public class CharFilter implements InputFilter {

	private char[] chars;

	public CharFilter(char... chars) {
		this.chars = chars;
	}

	private boolean containsChar(char c) {
		boolean result = false;
		for (char ch : chars) {
			if (ch == c) {
				result = true;
				break;
			}
		}
		return result;
	}

	private boolean containsAnyChar(CharSequence charSequence) {
		String inputStr = charSequence.toString();
		boolean result = false;
		for (char ch : chars) {
			if (inputStr.indexOf(ch) >= 0) {
				result = true;
				break;
			}
		}
		return result;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
	                           Spanned dest, int dstart, int dend) {
		CharSequence result = null;
		if (containsAnyChar(source)) {
			SpannableStringBuilder sb = new SpannableStringBuilder();

			int last = start;
			// Example with chars {'-'} and source "a-b": at i=1 it appends "a" and moves last to
			// 2, then after the loop "b" is appended, giving "ab".
			for (int i = start; i < end; i++) {
				if (containsChar(source.charAt(i))) {// filter
					if (i != last) {
						sb.append(source.subSequence(last, i));
					}
					last = i + 1;
				}
			}
			if (last < end) {
				sb.append(source.subSequence(last, end));
			}
			result = sb;
		}
		return result;
	}
}
