package com.ne.commons.math;

/**
 * A world position that also carries the channel it belongs to.
 */
public interface AionChannelPos extends AionPos {
    /**
     * @return номер канала
     */
    int getChannelId();
}
