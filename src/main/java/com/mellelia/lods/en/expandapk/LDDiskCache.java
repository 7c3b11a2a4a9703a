package com.mellelia.lods.en.expandapk;

import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;

/**
 * Disk cache of the downloaded game resources, kept in the app's files folder. It is sized to hold
 * every resource the server lists, so none is evicted while the game runs.
 */
public class LDDiskCache extends DiskBasedCache {

	private static final int MAX_CACHE_SIZE_BYTES = 256 * 1024 * 1024;

	public LDDiskCache(File rootDirectory) {
		super(rootDirectory, MAX_CACHE_SIZE_BYTES);
	}
}
