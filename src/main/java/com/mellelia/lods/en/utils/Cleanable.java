package com.mellelia.lods.en.utils;

/**
 * Contract for common method during activity clean up.
 */
public interface Cleanable {

	void cleanup();
}
