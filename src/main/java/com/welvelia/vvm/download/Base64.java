package com.welvelia.vvm.download;

import java.io.IOException;
import java.io.OutputStream;

public final class Base64 {

	/**
	 * Alphabet look up in a 64 chars string.
	 */
	static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

	/**
	 * @param code
	 *            Base64 character to decode
	 * @return the 6-bit value, represented as an integer.
	 */
	private static int decodeSextet(char code) {
		// '=' padding decodes as 0 so that a padded group can be read; any character outside the
		// alphabet throws a RuntimeException.
		int result;

		if (code >= 'A' && code <= 'Z') {
			result = (int) code - (int) 'A';
		} else if (code >= 'a' && code <= 'z') {
			result = (int) code - (int) 'a' + 26;
		} else if (code >= '0' && code <= '9') {
			result = (int) code - (int) '0' + 26 + 26;
		} else {
			switch (code) {
			case '+':
				result = 62;
				break;
			case '/':
				result = 63;
				break;
			case '=':
				result = 0;
				break;
			default:
				throw new RuntimeException("unexpected code: " + code);
			}
		}

		return result;
	}

	/**
	 * encode a byte array using Base64 encoding.
	 * 
	 * @param bytes
	 *            byte array to encode
	 * @param stopAt
	 *            length at which encoding must be stopped.
	 * @param wb
	 *            used string builder used to write
	 * @return the {@link StringBuilder} used to wrote the result of encoding process.
	 */
	public static StringBuilder encode(byte[] bytes, int stopAt, StringBuilder wb) {

		StringBuilder _wb = wb;
		if (_wb == null) {
			_wb = new StringBuilder();
		}

		int i = 0;
		int value24 = -1;
		int token = 0;
		// Encodes whole 3-byte groups into 4 characters each; for example with stopAt 7 the loop
		// covers indexes 0 and 3 and leaves i at 6.
		for (i = 0; i <= stopAt - 3; i += 3) {
			value24 = ((bytes[i] & 0x00FF) << 16) | ((bytes[i + 1] & 0x00FF) << 8) | (bytes[i + 2] & 0x00FF);
			_wb.append(ALPHABET[(value24 >> 18) & 0x3F]);
			_wb.append(ALPHABET[(value24 >> 12) & 0x3F]);
			_wb.append(ALPHABET[(value24 >> 6) & 0x3F]);
			_wb.append(ALPHABET[value24 & 0x3F]);

			// token runs from 0 to 14, so a CRLF follows every 15 groups, which is every 60
			// characters.
			if (token >= 14) {
				_wb.append("\r\n");
				token = 0;
			} else {
				token++;
			}
		}

		// Two leftover bytes give 3 characters plus "="; one leftover byte gives 2 characters plus
		// "=="; with no leftover nothing is added.
		if (i == stopAt + 0 - 2) {
			// encode with two not encoded
			value24 = ((bytes[i] & 0x00FF) << 16) | ((bytes[i + 1] & 0x00FF) << 8);
			_wb.append(ALPHABET[(value24 >> 18) & 0x3F]);
			_wb.append(ALPHABET[(value24 >> 12) & 0x3F]);
			_wb.append(ALPHABET[(value24 >> 6) & 0x3F]);
			_wb.append("=");

		} else if (i == stopAt + 0 - 1) {
			// encode with one not encoded
			value24 = ((bytes[i] & 0x00FF) << 16);
			_wb.append(ALPHABET[(value24 >> 18) & 0x3F]);
			_wb.append(ALPHABET[(value24 >> 12) & 0x3F]);
			_wb.append("==");
		}

		return _wb;
	}

	/**
	 * Decode a message encode with Base64 algorithm.
	 * 
	 * @param encoded
	 *            an encode content
	 * @param out
	 *            target output stream for decoded message
	 * @throws IOException
	 *             in case of writing failure.
	 */
	public static void decode(String encoded, OutputStream out) throws IOException {

		// get length
		int msgLength = encoded.length();
		int idx = 0;

		for (;;) {
			// Every character at or below space, including CR and LF, is skipped, but only between
			// groups of 4.
			while (idx < msgLength && encoded.charAt(idx) <= ' ') { // skip whitespace
				idx++;
			}

			if (idx == msgLength) {
				break;
			}

			// Each group needs 4 more characters, so a truncated group throws
			// StringIndexOutOfBoundsException. For example "QQ==" gives 0x410000, which writes the
			// single byte 0x41, and decoding stops at the first '='.
			int value = (decodeSextet(encoded.charAt(idx)) << 18) + (decodeSextet(encoded.charAt(idx + 1)) << 12)
			        + (decodeSextet(encoded.charAt(idx + 2)) << 6) + (decodeSextet(encoded.charAt(idx + 3)));

			int b = (value >> 16) & 0xFF;
			out.write(b);

			if (encoded.charAt(idx + 2) == '=') {
				break;
			}

			b = (value >> 8) & 0xFF;
			out.write(b);

			if (encoded.charAt(idx + 3) == '=') {
				break;
			}

			b = value & 0xFF;
			out.write(b);

			idx += 4;
		}
	}

}
