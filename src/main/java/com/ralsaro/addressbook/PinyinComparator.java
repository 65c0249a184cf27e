package com.ralsaro.addressbook;

import java.util.Comparator;

/**
 * Orders persons by their sort letter, A to Z, with "#" (no letter) last.
 */
public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel o1, SortModel o2) {
		String l1 = o1.getSortLetters() == null ? "#" : o1.getSortLetters();
		String l2 = o2.getSortLetters() == null ? "#" : o2.getSortLetters();
		if (l1.equals(l2)) {
			return 0;
		}
		if ("#".equals(l1)) {
			return 1;
		}
		if ("#".equals(l2)) {
			return -1;
		}
		return l1.compareTo(l2);
	}
}
