/*
 * Wraps one of PreciseFloat's digit-pair comparisons as a forEach callback that shares the
 * caller's results array: mode 0 tests equality, 1 greater-than, any other value less-than.
 */
package com.norsaro.idl;

final class PairCompare implements PreciseFloat.ForEachPairFunc {

    public final int compareMode;
    public final boolean[] results;

    public PairCompare(boolean[] results, int compareMode) {
        this.compareMode = compareMode;
        this.results = results;
    }

    @Override
    public final boolean apply(int i1, int i2) {

        switch (compareMode) {
            case 0:
                return PreciseFloat.equalPair(results, i1, i2);
            case 1:
                return PreciseFloat.greaterPair(results, i1, i2);
            default:
                return PreciseFloat.lessPair(results, i1, i2);
        }

    }

}
