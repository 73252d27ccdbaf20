/*
 * Orders log files by last-modified time, delegating each comparison to LogInnerUtils.
 */
package com.belvovia.common.utils;

import java.io.File;
import java.util.Comparator;

public final class LogFileComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        // Both arguments must be File instances, or the cast throws ClassCastException.
        return LogInnerUtils.compareByLastModified((File) obj, (File) obj2);
    }
}
