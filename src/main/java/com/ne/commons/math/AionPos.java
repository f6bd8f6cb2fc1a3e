/*
 * Adds a map id and an int getH value to Pos3f positions.
 */
package com.ne.commons.math;

public interface AionPos extends Pos3f {
    int getMapId();

    int getH();
}
