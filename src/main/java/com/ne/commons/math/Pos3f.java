/*
 * Read-only access to a position as three float coordinates X, Y and Z.
 */
package com.ne.commons.math;

public interface Pos3f {
    float getX();

    float getY();

    float getZ();
}
