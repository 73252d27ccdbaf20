/*
 * Shared durations in milliseconds, for example T_5M_ = 1000 * 60 * 5 = 300000.
 */
package org.minotec;

/**
 * Each product is computed in int and then widened to long; the largest, T_60M_ = 3600000, stays
 * well within int range.
 */
public class Logging {

    // time constants {

    static public final long T_30S_ = 30 * 1000;

    static public final long T_10S_ = 10 * 1000;

    static public final long T_5S_ = 5 * 1000;

    static public final long T_2S_ = 2 * 1000;

    static public final long T_1S_ = 1 * 1000;

    static public final long T_1M_ = 1000 * 60;

    static public final long T_5M_ = 1000 * 60 * 5;

    static public final long T_10M_ = 1000 * 60 * 10;

    static public final long T_30M_ = 1000 * 60 * 30;

    static public final long T_60M_ = 1000 * 60 * 60;

    // } time constants
}
