/*
 * Orders Size objects by pixel area, compared through compareValues.
 */
package app.callbacks;

import android.util.Size;

import java.util.Comparator;

import shared.Comparisons;

public final class AreaComparator implements Comparator {
    @Override
    public final int compare(Object lhs, Object rhs) {
        Size size1 = (Size) lhs;
        // The cast to long keeps the product from overflowing int: 50000 x 50000 is 2,500,000,000,
        // above the int maximum.
        Long l1 = Long.valueOf(size1.getWidth() * (long) size1.getHeight());
        Size size2 = (Size) rhs;
        Long l2 = Long.valueOf(size2.getWidth() * (long) size2.getHeight());
        return Comparisons.compareValues(l1, l2);
    }
}
