/*
 * Three ordered levels; ordinals 0 to 2 belong to LEVEL_1 to LEVEL_3.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * Strength level of a filter, read from FilterProperty's level index.
 */
public enum FilterLevel {
    LEVEL_1, LEVEL_2, LEVEL_3
}
