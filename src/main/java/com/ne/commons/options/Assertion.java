package com.ne.commons.options;

/**
 * A compile-time constant: callers inline it, so changing it needs their recompilation.
 */
public final class Assertion {

    // **************************
    // Network Debug configuration
    // **************************
    /**
     * Set this option to true, to enable validity checking of Client -> Server packets
     */
	
    public static final boolean NetworkAssertion = false;
}
