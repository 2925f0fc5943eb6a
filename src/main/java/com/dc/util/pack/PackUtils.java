/*
 * Reads and writes numbers and strings at a given offset in a caller-supplied byte array, for
 * fixed-layout binary records. The integer methods take a netorder flag: true (the default in
 * every shorter overload) means most significant byte first, false means least significant first.
 * The 64-bit, float and double methods are built on the 32-bit ones. Strings are encoded into
 * fixed-width, fill-padded fields and truncated without splitting a double-byte character. Packed
 * and zoned decimal methods convert doubles to and from digit-per-nibble and digit-per-byte
 * layouts with a sign nibble. No method checks bounds, so the caller must make sure the field fits
 * in the array.
 */
package com.dc.util.pack;

import java.io.UnsupportedEncodingException;

public final class PackUtils {
	
	private PackUtils() {
		
	}
	
	public static byte get_int8(byte[] buff, int current) {
		return buff[current];
	}
	
	public static void put_int8(byte[] buff, int current, int value) {
		buff[current] = (byte)value;
	}
	
	public static void put_int8(byte[] buff, int current, short value) {
		buff[current] = (byte)value;
	}
	
	public static void put_int8(byte[] buff, int current, byte value) {
		buff[current] = value;
	}
	
	public static short get_int16(byte[] buff, int current) {
		return get_int16(buff, current, true);
	}

	public static short get_int16(byte[] buff, int current, boolean netorder) {
		// Java bytes are signed, so adding 0x100 to a negative value restores the unsigned 0..255
		// value before shifting. The final cast to short makes bytes FF FF read as -1.
		int b1 = buff[current];
		int b2 = buff[current + 1];
		if (b1 < 0) b1 += 0x100;
		if (b2 < 0) b2 += 0x100;
		if (netorder) {		
			return (short)((b1 << 8) + b2);
		} else {
			return (short)((b2 << 8) + b1);
		}
	}
	
	public static void put_int16(byte[] buff, int current, int value) {
		put_int16(buff, current, value, true);
	}
	
	public static void put_int16(byte[] buff, int current, int value, 
			                     boolean netorder) {
		short s = (short)value;
		put_int16(buff, current, s, netorder);
	}

	public static void put_int16(byte[] buff, int current, short value) {
		put_int16(buff, current, value, true);
	}
	
	public static void put_int16(byte[] buff, int current, short value, 
			                     boolean netorder) {
		// The byte casts keep only the low eight bits, so an int passed through the int overload
		// loses everything above bit 15.
		byte b1 = (byte)(value >> 8);
		byte b2 = (byte)(value & 0xFF);
		if (netorder) {
			buff[current] = b1;
			buff[current + 1] = b2;
		} else {
			buff[current] = b2;
			buff[current + 1] = b1;
		}
	}
	
	public static int get_int24(byte[] buff, int current) {
		return get_int24(buff, current, true);
	}
	
	public static int get_int24(byte[] buff, int current, boolean netorder) {
		int b1 = buff[current];
		int b2 = buff[current + 1];
		int b3 = buff[current + 2];
		if (b1 < 0) b1 += 0x100;
		if (b2 < 0) b2 += 0x100;
		if (b3 < 0) b3 += 0x100;
		if (netorder) {
			// The result is never sign-extended and is always in 0..0xFFFFFF. For example, bytes
			// FF 00 01 give 16711681.
			return (b1 << 16) + (b2 << 8) + b3;
		} else {
			return (b3 << 16) + (b2 << 8) + b1;
		}
	}
	
	public static void put_int24(byte[] buff, int current, int value) {
		put_int24(buff, current, value, true);	
	}
	
	public static void put_int24(byte[] buff, int current, int value, 
			                     boolean netorder) {
		// Only the low 24 bits of value are stored; the byte casts drop the higher bits.
		byte b1 = (byte)(value >> 16);
		byte b2 = (byte)((value & 0xFF00) >> 8);
		byte b3 = (byte)(value & 0xFF);
		if (netorder) {
			buff[current] = b1;
			buff[current + 1] = b2;
			buff[current + 2] = b3;
		} else {
			buff[current] = b3;
			buff[current + 1] = b2;
			buff[current + 2] = b1;
		}	
	}
	
	public static int get_int32(byte[] buff, int current) {
		return get_int32(buff, current, true);
	}

	public static int get_int32(byte[] buff, int current, boolean netorder) {
		int b1 = buff[current];
		int b2 = buff[current + 1];
		int b3 = buff[current + 2];
		int b4 = buff[current + 3];
		if (b1 < 0) b1 += 0x100;
		if (b2 < 0) b2 += 0x100;
		if (b3 < 0) b3 += 0x100;
		if (b4 < 0) b4 += 0x100;
		if (netorder) {
			// When the high byte is 0x80 or more, the shift by 24 moves it into the sign bit, so
			// all 32-bit patterns round-trip.
			return (b1 << 24) + (b2 << 16) + (b3 << 8) + b4;
		} else {
			return (b4 << 24) + (b3 << 16) + (b2 << 8) + b1;
		}
	}
	
	public static void put_int32(byte[] buff, int current, int value) {
		put_int32(buff, current, value, true);	
	}
	
	public static void put_int32(byte[] buff, int current, int value,
			                     boolean netorder) {
		byte b1 = (byte)(value >> 24);
		byte b2 = (byte)((value & 0xFF0000) >> 16);
		byte b3 = (byte)((value & 0xFF00) >> 8);
		byte b4 = (byte)(value & 0xFF);
		if (netorder) {
			buff[current] = b1;
			buff[current + 1] = b2;
			buff[current + 2] = b3;
			buff[current + 3] = b4;
		} else {
			buff[current] = b4;
			buff[current + 1] = b3;
			buff[current + 2] = b2;
			buff[current + 3] = b1;
		}	
	}
	
	public static long get_int64(byte[] buff, int current) {
		return get_int64(buff, current, true);
	}
	
	public static long get_int64(byte[] buff, int current, boolean netorder) {
		// The mask stops a negative 32-bit half from sign-extending into the upper word. Each half
		// is read with the same byte order, so little-endian reverses all eight bytes.
		long l1 = get_int32(buff, current, netorder) & 0xFFFFFFFFL;
		long l2 = get_int32(buff, current + 4, netorder) & 0xFFFFFFFFL;
		if (netorder) {
			return (l1 << 32) + l2;
		} else {
			return (l2 << 32) + l1;
		}
	}

	public static void put_int64(byte[] buff, int current, long value) {
		put_int64(buff, current, value, true);	
	}
	
	public static void put_int64(byte[] buff, int current, long value,
			                     boolean netorder) {
		// For little-endian, the low half is written first and each half is itself reversed. For
		// example, 0x0102030405060708 becomes 08 07 06 05 04 03 02 01.
		int i1 = (int)(value >> 32);
		int i2 = (int)(value & 0xFFFFFFFFL);
		if (netorder) {
			put_int32(buff, current, i1, netorder);
			put_int32(buff, current + 4, i2, netorder);
		} else {
			put_int32(buff, current, i2, netorder);
			put_int32(buff, current + 4, i1, netorder);
		}
	}

	public static float get_float(byte[] buff, int current) {
		return get_float(buff, current, true);
	}
	
	public static float get_float(byte[] buff, int current, boolean netorder) {
		// The four bytes are taken as the raw IEEE 754 bit pattern, not as a number to convert.
		int val = get_int32(buff, current, netorder);
		return Float.intBitsToFloat(val);
	}
	
	public static void put_float(byte[] buff, int current, float value) {
		put_float(buff, current, value, true);
	}
	
	public static void put_float(byte[] buff, int current, float value, 
			                     boolean netorder) {
		int val = Float.floatToIntBits(value);
		put_int32(buff, current, val, netorder);
	}

	public static double get_double(byte[] buff, int current) {
		return get_double(buff, current, true);
	}
	
	public static double get_double(byte[] buff, int current, boolean netorder) {
		long val = get_int64(buff, current, netorder);
		return Double.longBitsToDouble(val);
	}

	public static void put_double(byte[] buff, int current, double value) {
		put_double(buff, current, value, true);
	}
	
	public static void put_double(byte[] buff, int current, double value, 
			                      boolean netorder) {
		long val = Double.doubleToLongBits(value);
		put_int64(buff, current, val, netorder);
	}

	public static String get_string(byte[] buff, int current, int length) {
		return get_string(buff, current, length, "gbk", ' ', true);
	}

	public static String get_string(byte[] buff, int current, int length, 
			                        String encoding) {
		return get_string(buff, current, length, encoding, ' ', true);
	}
	
	public static String get_string(byte[] buff, int current, int length, 
			                        String encoding, char fill) {
		return get_string(buff, current, length, encoding, fill, true);
	}

	public static String get_string(byte[] buff, int current, int length, 
			                        String encoding, char fill, boolean left_align) {
		String str = "";
		
		if ("EBCDIC".equalsIgnoreCase(encoding)) {
			encoding = "cp935";
		}
		
		// If the encoding name is not supported, the bytes are decoded as ISO8859_1, one character
		// per byte, so the caller still gets a string.
		try {
			str = new String(buff, current, length, encoding);
		} catch (UnsupportedEncodingException uee) {
			try {
				str = new String(buff, current, length, "ISO8859_1");
			} catch (UnsupportedEncodingException uee2) {
				/*do nothing*/
			}
		}
		int len = str.length();
		int start = 0;
		int end = len - 1;
		
		if (left_align) {
			while (end >= 0 && str.charAt(end) == fill) end--;		
		} else {
			while (start < len && str.charAt(start) == fill) 
				start++;		
		}
		return str.substring(start, end + 1);
	}

	/**
	 * Unlike get_string, the decoded text is returned with any padding kept.
	 */
	public static String get_string_untrim(byte[] buff, int current, int length, 
                                 String encoding) {
		String str = "";
		
		if ("EBCDIC".equalsIgnoreCase(encoding)) {
			encoding = "cp935";
		}
		
		try {
			byte[] buffer = new byte[length];        
			System.arraycopy(buff, current, buffer, 0, length);
			str = new String(buffer, encoding);
		} catch (UnsupportedEncodingException uee) {
			try {
				str = new String(buff, current, length, "ISO8859_1");
			} catch (UnsupportedEncodingException uee2) {
				/*do nothing*/
			}
		}

		return str;
	}
	
	public static void put_string(byte[] buff, int current, String value, int length) {
		put_string(buff, current, value, length, "gbk", ' ', true);
	}
	
	public static void put_string(byte[] buff, int current, String value, int length, 
			                      String encoding) {
		put_string(buff, current, value, length, encoding, ' ', true);
	}
	
	public static void put_string(byte[] buff, int current, String value, int length, 
			                      String encoding, char fill) {
		put_string(buff, current, value, length, encoding, fill, true);
	}
	
	
	public static void put_string(byte[] buff, int current, String value, int length, 
			                      String encoding, char fill, boolean left_align) {
		
		if (length <= 0) return;
		
		if (value == null) value = "";

		if (encoding == null) {
			encoding = "gbk";
		} else {
			// The encoding is lowercased so that the "ebcdic" and "gb" prefix checks below are
			// case-insensitive.
			encoding = encoding.toLowerCase();
		}
		
		boolean ebcdic = false;
		boolean gbk = false;
		if ("ebcdic".equals(encoding)) {
			encoding = "cp935";
			ebcdic = true;
		} else if (encoding.startsWith("gb")) {
			gbk = true;
		}

		byte[] bv = null;
		try {
			bv = value.getBytes(encoding);
		} catch (UnsupportedEncodingException uee) {
			try {
				bv = value.getBytes("ISO8859_1");
			} catch (UnsupportedEncodingException uee2) {
				/*do nothing*/
			}
		}

		int len = bv.length;
		int end = len - 1;
		
		// Drops bytes from the end until diff, the excess count, reaches zero or below. Multi-byte
		// characters are dropped whole, so diff can go negative and the result can be shorter than
		// length; the gap is filled with padding.
		if (len > length) {
			int diff = len - length;
			boolean in_gb_ebc = false;
			while (diff > 0 && end >= 0) {
				byte b = bv[end]; 
				// Walking backwards in EBCDIC, 0x0F marks the end of a double-byte run. It is not
				// counted here because a closing 0x0F is written again after the loop when the run
				// stays open.
				if (b == 0x0f) {
					if (ebcdic) {
						in_gb_ebc = true;
					} else {
						diff--;
					}
				} else if (b == 0x0e) {
					// Reaching 0x0E, the start of the run, means the run has been left. Two bytes
					// are counted for the shift pair.
					if (ebcdic) {
						in_gb_ebc = false;
						diff -= 2;
					} else {
						diff--;
					}
				} else if (in_gb_ebc) {
					end--;
					diff -= 2;
				} else {
					// In a GB encoding, a byte with the high bit set is taken as part of a
					// two-byte character, so both bytes are dropped. For example, a string ending
					// in one Chinese character loses two bytes, not one.
					if ((b & 0x80) != 0 && gbk) {
						end--;
						diff -= 2;
					} else {
						diff--;
					}
				}
				end--;
			}
			// The cut ended inside a double-byte run. If only the opening 0x0E is left, it is
			// removed too; otherwise 0x0F is written after the last kept byte to close the run.
			if (in_gb_ebc) {
				if (bv[end] == 0x0e) {
					end--;
				} else {
					end++;
					bv[end] = 0x0f;
				}
			}
		}
		// end changes from the index of the last kept byte to the count of bytes to copy.
		end++;
		if (end < 0) end = 0;
		
		String fillstr = String.valueOf(new char[] {fill});
		// The fill byte is the first byte of the fill character in the target encoding. If that
		// encoding is not supported, the character is cast to a byte instead.
		byte fillbyte = (byte)fill;
		try {
			byte[] fillbv = fillstr.getBytes(encoding);
			fillbyte = fillbv[0];
		} catch (UnsupportedEncodingException e) {
		}
		int i;
		if (left_align) {
			if (end > 0) {
				System.arraycopy(bv, 0, buff, current, end);
				current += end;
			}
			for (i = 0; i < length - end; i++) {
				buff[i + current] = fillbyte;
			}
		} else {
			for (i = 0; i < length - end; i++) {
				buff[i + current] = fillbyte;
			}
			if (end > 0) {
				System.arraycopy(bv, 0, buff, current + length - end, end);
				current += end;
			}
		}
	}

	/**
	 * Decodes packed decimal: length digits, made odd by rounding up, stored two per byte, with
	 * the last digit and the sign in the final byte. The last scale digits are the fraction. For
	 * example, 12 34 5C with length 5 and scale 2 gives 123.45.
	 */
	public static double get_pack_decimal(byte[] buff, int current, int length, int scale) {
		
		byte[] dec = new byte[64];
		long intPart = 0;
		double decPart = 0;
		
		if (length % 2 == 0) length++;
		
		// An odd count of digits plus the sign nibble fills whole bytes, so 5 digits take 5/2+1 =
		// 3 bytes.
		int total = length / 2 + 1;
		
		boolean negative = false;
        
		int ch = buff[current + total - 1];
		if (ch < 0) ch += 256;
		// A low nibble of F or C means positive and D means negative. Any other sign nibble, or a
		// digit nibble of 0xA or more, causes a ConvertException recording the offset and the
		// byte.
		if (((ch & 0x0F) == 0x0F || (ch & 0x0F) == 0x0C) && 
		    ((ch & 0xF0) < 0xA0) ) {
			negative = false;
			dec[length] = (byte)((ch & 0xF0) >> 4); 
		} else if (((ch & 0x0F) == 0x0D) && ((ch & 0xF0) < 0xA0) ) {
			negative = true;
			dec[length] = (byte)((ch & 0xF0) >> 4); 
		} else {
			com.dc.exception.BaseException e = new ConvertException("InvalidPackDecimalChar");
	        e.addScene("Offset", new Integer(current + total - 1));
	        e.addScene("ByteValue", "0x" + Integer.toHexString(ch));	        	        
	        throw e;		
		}
		
		// dec is filled from index 1 so that dec[1..length] hold the digits in order. The sign
		// byte has already put the last digit at dec[length].
		int j = 1;
		for (int i = current; i < current + total - 1; i++) {
			ch = buff[i];
			if (ch < 0) ch = ch + 256;
			if ( (ch & 0x0F) < 10 && (ch & 0xF0) < 0xA0 ) {
				dec[j++] = (byte)((ch & 0xF0) >> 4);
				dec[j++] = (byte)(ch & 0x0F);
			} else {
				com.dc.exception.BaseException e = new ConvertException("InvalidPackDecimalChar");
		        e.addScene("Offset", new Integer(i));
		        e.addScene("ByteValue", "0x" + Integer.toHexString(ch));	        	        
		        throw e;			
			}
		}

		for (int i = 1; i < length + 1 - scale; i++) {
			intPart = intPart * 10 + dec[i];
		}
		// The fraction is built from the last digit backwards, dividing by ten each time. For
		// digits 4 and 5: (0+5)/10 = 0.5, then (0.5+4)/10 = 0.45.
		for (int i = length; i >= length + 1 - scale; i--) {
			decPart = (decPart + dec[i]) / 10;
		}

		double value = intPart + decPart;
		if (negative) value = -value;
		return value;
	}

	public static void put_pack_decimal(byte[] buff, int current, double value,
			                            int length, int scale) {
		byte[] dec = new byte[64];
        boolean negative = false;
        
		if (length % 2 == 0) length++;
		
		if (value < 0) {
			negative = true;
            value = -value;
		}
		
		long intPart = (long)value;
		double decPart = value - intPart;
		for (int i = 0; i < scale; i++) {
			decPart *= 10;
		}
		long l = (long)decPart;
		decPart -= l;
		
		// The fraction is rounded half up. When rounding reaches 10^scale, it carries into the
		// integer part: 1.999 with scale 2 gives l = 100, so it becomes 2 and .00.
		if (decPart >= 0.5) l++;
		long unit = (long)Math.pow(10, scale);
		if (l >= unit) {
			l -= unit;
			intPart++;
		}
		
		// Here dec is 0-based: dec[0..length-1] hold the digits and dec[length] holds the sign.
		// Each byte pairs two entries, and because length is odd the last byte is the final digit
		// and the sign.
		for (int i = length - scale - 1; i >= 0; i--) {
			int ch = (int)(intPart % 10);
			dec[i] = (byte)ch ;
			intPart /= 10;
		}
		for (int i = length - 1; i >= length - scale; i--) {
			int ch = (int)(l % 10);
			dec[i] = (byte)ch;
			l /= 10;
		}
		if (negative) {
			dec[length] = 0x0D;
		} else {
			dec[length] = 0x0F;
		}
		
		int j = current;
		for (int i = 0; i < length; ) {
			int c1 = dec[i];
			int c2 = dec[i + 1];
			buff[j] = (byte)((c1 << 4) | c2);
			i += 2;
			j++;
		}
		
	}
	
	/**
	 * Decodes zoned decimal, one digit per byte, where the low nibble is the digit and the high
	 * nibble is normally F. The final byte's high nibble can carry the sign: C or F means
	 * positive, and D or E means negative. A 0x40 byte is read as a zero digit.
	 */
	public static double get_zone_decimal(byte[] buff, int current, int length, int scale) {
		
		long intPart = 0;
		double floatPart = 0;
		boolean negative = false;
		for (int i = current; i < current + length - scale; i++) {
			int ch = buff[i];
			if (ch < 0) ch += 256;
			if (ch == 0x40) {
				ch = 0xF0;
			}
			if ( (ch & 0x0F) < 10 && (ch & 0xF0) == 0xF0) {
				negative = false;
			} else if (i == current + length - 1 && (ch & 0x0F) < 10 && (ch & 0xF0) >= 0xC0) {
				if ((ch & 0xF0) == 0xC0 || (ch & 0xF0) == 0xF0) {
					negative = false;
				} else {
					negative = true;
				}				
			} else {
				com.dc.exception.BaseException e = new ConvertException("InvalidZoneDecimalChar");
		        e.addScene("Offset", new Integer(i));
		        e.addScene("ByteValue", "0x" + Integer.toHexString(ch));	        	        
		        throw e;			
			}
			ch &= 0x0F;
			intPart = intPart * 10 + ch; 
		}
		if (scale > 0) {
			int ch = buff[current + length - 1];
			if (ch < 0) ch += 256;
			if (ch == 0x40) {
				ch = 0xF0;
			}
			if ( (ch & 0x0F) < 10 && (ch & 0xF0) >= 0xC0) {
				if ((ch & 0xF0) == 0xC0 || (ch & 0xF0) == 0xF0) {
					negative = false;
				} else {
					negative = true;
				}				
			} else {
				com.dc.exception.BaseException e = new ConvertException("InvalidZoneDecimalChar");
		        e.addScene("Offset", new Integer(current + length - 1));
		        e.addScene("ByteValue", "0x" + Integer.toHexString(ch));	        	        
		        throw e;			
			}
			ch &= 0x0F;
			// The final byte supplies both the sign and the last fraction digit. The remaining
			// fraction bytes are then added moving left. For example, F1 F2 D5 with scale 1 gives
			// -12.5.
			floatPart = ch / 10.0;
			for (int i = current + length - 2; i >= current + length - scale; i--) {
				ch = buff[i];
				if (ch < 0) ch += 256;
				if (ch == 0x40) {
					ch = 0xF0;
				}
				if ( (ch & 0x0F) < 10 && (ch & 0xF0) == 0xF0) {
				} else {
					com.dc.exception.BaseException e = new ConvertException("InvalidZoneDecimalChar");
			        e.addScene("Offset", new Integer(i));
			        e.addScene("ByteValue", "0x" + Integer.toHexString(ch));	        	        
			        throw e;			
				}
				ch &= 0x0F;
				floatPart = (floatPart + ch) / 10;
			}			
		}
		double value = intPart + floatPart;
		if (negative) {
			value = -value;
		}
		return value;
	}

	/**
	 * Encodes as length bytes, each a digit plus zone F, with scale of them fractional. The
	 * fraction is rounded half up with carry, as in put_pack_decimal. Integer digits that do not
	 * fit are lost from the left.
	 */
	public static void put_zone_decimal(byte[] buff, int current, double value,
			                            int length, int scale) {
		
		boolean negative = false;
		if (value < 0) {
			negative = true;
			value = -value;
		}
		long intPart = (long)value;
		double fractionPart = value - intPart;
		for (int i = 0; i < scale; i++) fractionPart *= 10;
		long floatPart = (long)fractionPart;
		fractionPart -= floatPart;
		if (fractionPart >= 0.5) floatPart++;
		long unit = (long)Math.pow(10, scale);
		if (floatPart >= unit) {
			floatPart -= unit;
			intPart++;
		}
		
		for (int i = current + length - scale - 1; i >= current; i--) {
			int ch = (int)(intPart % 10);
			buff[i] = (byte)(ch + 0xF0); 
			intPart /= 10;
		}
		
		for (int i = current + length - 1; i >= current + length - scale; i--) {
			int ch = (int)(floatPart % 10);
			buff[i] = (byte)(ch + 0xF0);
			floatPart /= 10;
		}
		
		if (negative) {			
			// Masking with 0xDF turns the F zone of the final byte into D, for example F5 into D5,
			// to mark a negative value. Positive values keep F.
			buff[current + length - 1] &= 0xDF;
		}
	}

}
