/*
 * Formats values in the style of C's sprintf. A format string is parsed once into an array of
 * SprintfHelper segments, each either literal text or one conversion spec with flags, width and
 * precision, and that array is cached per format string. The synchronized Enumeration overload
 * walks the segments, taking arguments strictly in order (any star width or precision first, then
 * the value) and appending each segment's output to the caller's StringBuffer. The other overloads
 * wrap a single object or an array into that same path.
 */
package com.dc.util;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * 类似C语言的sprintf,格式化字符串
 * 
 */
public class SprintfHelper {

	/**
	 * Literal segment: a non-null string_value tells the sprintf loop to append this text
	 * unchanged and consume no argument.
	 */
	private SprintfHelper(String literal) {
		this.string_value = literal;
	}

	private boolean leftJustified;

	private boolean showSign;

	private boolean extraSpace;

	private boolean altForm;

	private boolean zeroPadding;

	private char conversion;

	private Integer width;

	private boolean widthStar = false;

	private Integer precision;

	private boolean precisionStar = false;

	private String string_value = null;

	/**
	 * Maps each format string to its parsed segment array; entries are only added. Segments are
	 * reused across calls, so width and precision filled in from star arguments are written into
	 * these shared objects, and the driver's synchronization keeps concurrent calls from mixing
	 * them.
	 */
	private static Hashtable cache = new Hashtable();

	public static String sprintf(String format, Object obj) {
		StringBuffer answer = new StringBuffer();
		sprintf(format, new Object[] { obj }, answer);
		return answer.toString();
	}

	public static String sprintf(String format, Object[] args) {
		StringBuffer answer = new StringBuffer();
		sprintf(format, args, answer);
		return answer.toString();
	}

	public static String sprintf(String format, Enumeration args) {
		StringBuffer answer = new StringBuffer();
		sprintf(format, args, answer);
		return answer.toString();
	}

	public static void sprintf(String format, Object obj, StringBuffer result) {
		sprintf(format, new Object[] { obj }, result);
	}

	public static void sprintf(String format, Object[] args, StringBuffer result) {
		sprintf(format, new ArrayEnumerator(args), result);
	}

	/**
	 * Running out of arguments raises NoSuchElementException from the enumeration, and a star
	 * argument that is not an Integer fails the cast. Example: "%*d" with {5, 42} sets width 5
	 * from the first argument, then formats 42 as "   42".
	 */
	public static synchronized void sprintf(String format, Enumeration args, StringBuffer result) {
		SprintfHelper[] fmts;
		if ((fmts = (SprintfHelper[]) cache.get(format)) == null) {
			fmts = parseFormatString(format);
			cache.put(format, fmts);
		}
		boolean done = false;
		for (int i = 0; i < fmts.length; i++) {
			SprintfHelper currentFmt = fmts[i];
			if (currentFmt.string_value != null) {
				result.append(currentFmt.string_value);
			} else {
				// Star values are read before the value they apply to: one star reads one Integer,
				// two stars read width then precision.
				switch (currentFmt.numStars()) {
				case 1:
					currentFmt.width = (Integer) args.nextElement();
					break;
				case 2:
					currentFmt.width = (Integer) args.nextElement();
					currentFmt.precision = (Integer) args.nextElement();
					break;
				}
				switch (currentFmt.conversion) {
				case 'd':
				case 'i':
				case 'u':
					currentFmt.format_d(args.nextElement(), result);
					break;
				case 'x':
					currentFmt.format_x(args.nextElement(), result, true);
					break;
				case 'X':
					currentFmt.format_x(args.nextElement(), result, false);
					break;
				case 'f':
					currentFmt.format_f(args.nextElement(), result);
					break;
				case 'c':
				case 's':
					currentFmt.format_s(args.nextElement(), result);
					break;
				// Conversions that parsing accepts but that have no formatter here (o, e, g, E, G)
				// append the argument's toString, ignoring flags, width and precision.
				default:
					result.append(args.nextElement());
					break;
				}
			}
		}
	}

	/**
	 * Flags count wherever they appear in the flag string, and a space flag is dropped when '+' is
	 * present. The spec text is split at its first dot: "5.2" gives width 5 and precision 2, ".3"
	 * gives only precision 3, "5." gives width 5 and precision 0, and "*" on either side defers
	 * that value to an argument. Any other non-numeric text makes new Integer throw
	 * NumberFormatException.
	 */
	private SprintfHelper(String flags, String format, char conversion) {
		this.conversion = conversion;
		this.leftJustified = flags.indexOf('-') != -1;
		this.showSign = flags.indexOf('+') != -1;
		this.extraSpace = flags.indexOf(' ') != -1 && !showSign;
		this.altForm = flags.indexOf('#') != -1;
		this.zeroPadding = flags.indexOf('0') != -1;
		if (format.length() > 0) {
			String w, p;
			int dot = format.indexOf(".");
			if (dot == -1) {
				w = format;
				p = null;
			} else if (dot == 0) {
				w = null;
				p = format.substring(1);
			} else if (dot == format.length() - 1) {
				w = format.substring(0, dot);
				p = "0";
			} else {
				w = format.substring(0, dot);
				p = format.substring(dot + 1);
			}
			if (w != null) {
				if (w.equals("*")) {
					widthStar = true;
				} else {
					width = new Integer(w);
				}
			}
			if (p != null) {
				if (p.equals("*")) {
					precisionStar = true;
				} else {
					precision = new Integer(p);
				}
			}
		}
	}

	public int numStars() {
		int nstars = 0;
		if (widthStar) {
			nstars++;
		}
		if (precisionStar) {
			nstars++;
		}
		return nstars;
	}

	/**
	 * Literal text builds up in startStr and is flushed as a literal segment before each
	 * conversion and once at the end. After '%', '-', '+', ' ' and '#' are flags; '0' is a flag
	 * only before any width or precision character, so "%05d" means zero-pad to width 5 while
	 * "%10d" means width 10. Other characters collect as width/precision text until a conversion
	 * letter ends the spec. "%%" adds a literal '%'. A '%' with no conversion letter before the
	 * string ends is dropped together with its spec text.
	 */
	public static SprintfHelper[] parseFormatString(String fString) {
		char currentToke;
		String format;
		Vector parseVec = new Vector();
		int pos = 0;
		String startStr = "";
		out: while (pos < fString.length()) {
			switch (currentToke = fString.charAt(pos++)) {
			case '%':
				format = "";
				String optstr = "";
				while (pos < fString.length()) {
					char c;
					switch (c = fString.charAt(pos++)) {
					case '-':
					case '+':
					case ' ':
					case '#':
						format += c;
						break;
					case '0':
						if (optstr.equals(""))
							format += c;
						else
							optstr += c;
						break;
					case 'i':
					case 'd':
					case 'x':
					case 'X':
					case 'o':
					case 'u':
					case 'c':
					case 'e':
					case 'f':
					case 'g':
					case 'E':
					case 'G':
					case 's':
						if (!startStr.equals("")) {
							parseVec.addElement(new SprintfHelper(startStr));
							startStr = new String("");
						}
						parseVec.addElement(new SprintfHelper(format, optstr, c));
						continue out;
					case '%':
						startStr += c;
						continue out;
					default:
						// width, precision and any other modifier characters
						optstr += c;
						break;
					}
				}
				break;
			default:
				startStr += currentToke;
				break;
			}
		}
		if (!startStr.equals("")) {
			parseVec.addElement(new SprintfHelper(startStr));
		}
		SprintfHelper[] fmtArray = new SprintfHelper[parseVec.size()];
		parseVec.copyInto(fmtArray);
		return fmtArray;
	}

	/**
	 * Feeds an Object[] to the driver as an Enumeration; reading past the end surfaces as
	 * NoSuchElementException rather than an array index error.
	 */
	private static class ArrayEnumerator implements Enumeration, Serializable, Cloneable {

		private Object[] array;

		private int idx;

		public ArrayEnumerator(Object a[]) {
			array = a;
			idx = 0;
		}

		public boolean hasMoreElements() {
			return (idx < array.length);
		}

		public Object nextElement() {
			try {
				return (array[idx++]);
			} catch (ArrayIndexOutOfBoundsException e) {
				throw new NoSuchElementException();
			}
		}

		// index of the element returned last
		public int which() {
			if (idx == 0) {
				throw new ArrayIndexOutOfBoundsException();
			}
			return (idx - 1);
		}

		/**
		 * Object.clone makes a shallow copy, so the clone shares the array but keeps its own read
		 * position.
		 */
		public synchronized Object clone() {
			try {
				return super.clone();
			} catch (CloneNotSupportedException e) {
				throw new RuntimeException("Contents of enum not cloneable" + e);
			}
		}
	}

	/**
	 * Appends the number's toString, then edits only the text after initialLength. Precision
	 * (default 1) is a minimum digit count, with zeros inserted after any '-'; a '+' or space then
	 * goes before non-negative values, and the result is padded to max(width, precision). Example:
	 * -7 with "%05d" gives "-7", then 3 zeros after the sign, giving "-0007".
	 */
	private final void format_d(Object obj, StringBuffer result) {
		Number data = (Number) obj;

		int initialLength = result.length();
		result.append(data.toString());
		// The length check keeps charAt from reading past the end when toString appended nothing.
		boolean negative = result.length() > initialLength && result.charAt(initialLength) == '-';
		int digitStart = negative ? initialLength + 1 : initialLength;

		int localWidth = getValue(width, 0);
		int localPrecision = getValue(precision, 1);
		int actualWidth = result.length() - digitStart;
		int difference = localPrecision - actualWidth;
		if (difference > 0) {
			for (int i = 0; i < difference; i++) {
				result.insert(digitStart, '0');
			}
		}

		if (showSign) {
			if (!negative)
				result.insert(initialLength, '+');
		} else if (extraSpace) {
			if (!negative)
				result.insert(initialLength, ' ');
		}
		int desiredWidth = Math.max(localWidth, localPrecision);
		if (desiredWidth > result.length() - initialLength) {
			if (leftJustified) {
				int pad = desiredWidth - (result.length() - initialLength);
				for (int i = 0; i < pad; i++)
					result.append(' ');
			} else {
				int diff = desiredWidth - (result.length() - initialLength);
				// An explicit precision turns off zero padding, so spaces are used; zeros go after
				// a leading sign character, not before it.
				if (zeroPadding && precision == null) {
					int start = (!negative && !showSign && !extraSpace) ? initialLength : initialLength + 1;
					for (int i = 0; i < diff; i++)
						result.insert(start, '0');
				} else {
					for (int i = 0; i < diff; i++)
						result.insert(initialLength, ' ');
				}
			}
		}
	}

	/**
	 * Precision caps how many characters are kept (default: all), then width pads with spaces on
	 * the right if left-justified, otherwise on the left. Example: "%-6.2s" on "hello" keeps "he",
	 * then appends 4 spaces. When width is below the kept length the pad count is negative and
	 * nothing is added.
	 */
	private final void format_s(Object obj, StringBuffer result) {
		int initialLength = result.length();

		result.append(obj.toString());
		int actualPrecision = Math.min(getValue(precision, result.length() - initialLength), result.length() - initialLength);

		int actualWidth = getValue(width, 0);
		int truncateSize = actualWidth - actualPrecision;

		result.setLength(initialLength + actualPrecision);
		if (leftJustified) {
			for (int i = 0; i < truncateSize; i++)
				result.append(' ');
		} else {
			for (int i = 0; i < truncateSize; i++)
				result.insert(initialLength, ' ');
		}
	}

	/**
	 * Builds the text with adjDoublePrecision (precision defaults to 6), adds '+' or a space for
	 * non-negative values, then pads to width. Unlike format_d, zero padding applies even when a
	 * precision is given. Example: 3.14159 with "%08.2f" becomes "3.14", then "00003.14".
	 */
	private final void format_f(Object obj, StringBuffer result) {
		int initialLength = result.length();

		Number h = (Number) obj;

		int actualPrecision = getValue(precision, 6);
		int actualWidth = getValue(width, 0);

		result.append(adjDoublePrecision(h, actualPrecision));

		int actualLength = result.length() - initialLength;
		int diff = actualPrecision - actualLength;

		if (showSign) {
			if (result.charAt(initialLength) != '-')
				result.insert(initialLength, '+');
		} else if (extraSpace) {
			if (result.charAt(initialLength) != '-')
				result.insert(initialLength, ' ');
		}
		int desiredLength = actualWidth;
		if (desiredLength > result.length() - initialLength) {
			if (leftJustified) {
				int pad = desiredLength - (result.length() - initialLength);
				for (int i = 0; i < pad; i++)
					result.append(' ');
			} else {
				int diff2 = desiredLength - (result.length() - initialLength);
				if (zeroPadding) {
					int start = (!showSign && !extraSpace && result.charAt(initialLength) != '-') ? initialLength : initialLength + 1;
					for (int i = 0; i < diff2; i++)
						result.insert(start, '0');
				} else {
					for (int i = 0; i < diff2; i++)
						result.insert(initialLength, ' ');
				}
			}
		}
	}

	/**
	 * The argument must be an Integer. Integer.toHexString prints the two's-complement bits, so -1
	 * gives "ffffffff"; flag true keeps lowercase, false uppercases. Precision and width work as
	 * in format_d, but no sign is written. Example: 255 with "%04X" gives "FF", then "00FF".
	 */
	private final void format_x(Object obj, StringBuffer result, boolean flag) {
		int initialLength = result.length();

		int data = ((Integer) obj).intValue();

		if (flag)
			result.append(Integer.toHexString(data));
		else
			result.append(Integer.toHexString(data).toUpperCase());
		int localWidth = getValue(width, 0);
		int localPrecision = getValue(precision, 1);
		int actualWidth = result.length() - initialLength;
		int difference = localPrecision - actualWidth;
		if (difference > 0) {
			for (int i = 0; i < difference; i++) {
				result.insert(initialLength, '0');
			}
		}

		int desiredWidth = Math.max(localWidth, localPrecision);
		if (desiredWidth > result.length() - initialLength) {
			if (leftJustified) {
				int pad = desiredWidth - (result.length() - initialLength);
				for (int i = 0; i < pad; i++)
					result.append(' ');
			} else {
				int diff = desiredWidth - (result.length() - initialLength);
				if (zeroPadding && precision == null) {
					int start = (!showSign && !extraSpace) ? initialLength : initialLength + 1;
					for (int i = 0; i < diff; i++)
						result.insert(start, '0');
				} else {
					for (int i = 0; i < diff; i++)
						result.insert(initialLength, ' ');
				}
			}
		}
	}

	/**
	 * Returns the parsed or star-supplied value, or the caller's default when the field is unset.
	 */
	private static int getValue(Integer intObj, int suggested) {
		if (intObj == null) {
			return suggested;
		} else {
			return intObj.intValue();
		}
	}

	/**
	 * Returns the number's text with exactly localPrecision fraction digits. Exponent forms from
	 * toString, such as 1.0E10, are first expanded by BigDecimal. A shorter fraction is
	 * zero-extended ("2.5" at 3 gives "2.500"), and integer text gains ".0" before the padding
	 * ("7" at 2 gives "7.00"). A longer fraction is scaled by 10^precision, rounded with Math.rint
	 * (ties go to the even value), and scaled back.
	 */
	private static StringBuffer adjDoublePrecision(Number number, int localPrecision) {
		String asString = number.toString();
		if (asString.indexOf('E') != -1)
			asString = new BigDecimal(asString).toPlainString();

		String whole, part;
		int dot = asString.indexOf('.');
		if (dot == -1) {
			whole = asString;
			part = "0";
		} else {
			whole = asString.substring(0, dot);
			part = asString.substring(dot + 1);
		}
		int partLength = part.length();
		StringBuffer result;

		if (partLength < localPrecision) {
			// add 0's to the end of "part", printing as: "whole.part000..."
			result = new StringBuffer(whole + "." + part);
			for (int j = partLength; j < localPrecision; j++)
				result.append('0');
			return result;
		} else if (partLength > localPrecision) {
			// have to truncate; something different for double.
			double n;
			n = (Double.valueOf(whole + "." + part)).doubleValue();
			n = n * Math.pow(10, localPrecision);
			n = Math.rint(n); // round it, to the nearest integer
			n = n / Math.pow(10, localPrecision);
			// At precision 0 the rounded double is printed through BigDecimal, which shows an
			// integral value with no fraction: 2.6 rounds to 3.0 and prints "3".
			if (localPrecision == 0)
				return new StringBuffer(new BigDecimal(n).toPlainString());
			// The rounded value is formatted again, which pads or keeps its digits. Example: 1.256
			// at precision 2 becomes 125.6, rounds to 126, then 1.26, and is returned as "1.26".
			return adjDoublePrecision(new Double(n), localPrecision);
		} else {
			// just return what we currently have.
			result = new StringBuffer(asString);
		}
		return result;
	}
}
