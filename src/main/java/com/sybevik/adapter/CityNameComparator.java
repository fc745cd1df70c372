package com.sybevik.adapter;

import com.sybevik.entity.CityNameModel;

import java.util.Comparator;

/**
 * Orders cities by their sort letters, with "@" placed before everything and "#" after everything.
 */
public final class CityNameComparator implements Comparator {

	@Override
	public final int compare(Object lhs, Object rhs) {
		// 按照首字母的大小顺序进行排序
		CityNameModel a = (CityNameModel) lhs;
		CityNameModel b = (CityNameModel) rhs;
		// The "@" and "#" cases are checked before the plain string compare, so these two groups
		// stay at the ends; two of the same letter are equal.
		if (a.getSortLetters().equals(b.getSortLetters())) {
			return 0;
		} else if (a.getSortLetters().equals("@") || b.getSortLetters().equals("#")) {
			return -1;
		} else if (a.getSortLetters().equals("#")
				|| b.getSortLetters().equals("@")) {
			return 1;
		} else {
			return a.getSortLetters().compareTo(b.getSortLetters());
		}
	}

}
