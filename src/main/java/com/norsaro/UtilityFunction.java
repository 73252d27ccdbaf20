package com.norsaro;

/**
 * Adapts Utility.newAlarmCounter to Function; a non-String argument throws ClassCastException.
 */
public final class UtilityFunction implements java.util.function.Function<Object, Object> {
    @Override
    public final Object apply(Object arg0) {
        {
            return Utility.newAlarmCounter(
                (java.lang.String) arg0); 
        }
    }
}
