/*
 * Orders CarBrand objects by sort letters, placing "@" first and "#" last, and compares all other
 * keys as strings.
 */
package com.sybevik.sortlistview;

import com.sybevik.entity.CarBrand;

import java.util.Comparator;

public final class BrandComparator implements Comparator {
	
    @Override
    public final int compare(Object previous, Object next) {
        CarBrand brandBefore = (CarBrand) previous;
        CarBrand brandAfter = (CarBrand) next;
        // Equal keys return 0 before the special cases are checked. For example, "@" vs "A" gives
        // -1, "#" vs "A" gives 1, and "A" vs "B" falls through to compareTo.
        return  brandBefore.getSortLetters().equals(brandAfter.getSortLetters()) ? 0
                : brandBefore.getSortLetters().equals("@") || brandAfter.getSortLetters().equals("#") ? -1
                : brandBefore.getSortLetters().equals("#") || brandAfter.getSortLetters().equals("@") ? 1
                : brandBefore.getSortLetters().compareTo(brandAfter.getSortLetters());
    }

}
