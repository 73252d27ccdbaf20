/*
 * Lets an item report an integer type; two type values are predefined here.
 */
package com.ai.addx.model.module;

public interface MultiItemEntity {
    int LIBRARY_CLOUD = 1;
    int SD_REVIEW = 2;

    int getItemType();
}
