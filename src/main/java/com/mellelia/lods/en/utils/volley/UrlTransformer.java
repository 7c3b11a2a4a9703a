/*
 * Contract that maps a source URL to another URL string.
 */
package com.mellelia.lods.en.utils.volley;

public interface UrlTransformer {
    String transform(String srcUrl);
}
