package com.mellelia.lods.en.utils;

/**
 * Standard Base64 (RFC 4648) with padding, as the API signatures and Crypto use it.
 */
public final class Base64 {

	private Base64() {
	}

	public static String encode(byte[] source) {
		return java.util.Base64.getEncoder().encodeToString(source);
	}

	public static byte[] decode(byte[] source) throws Base64DecoderException {
		try {
			return java.util.Base64.getDecoder().decode(source);
		} catch (IllegalArgumentException e) {
			throw new Base64DecoderException(e.getMessage());
		}
	}
}
