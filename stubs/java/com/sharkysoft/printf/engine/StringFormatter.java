// Stand-in for the Sharkysoft printf library's StringFormatter (not served by Maven Central):
// only the members that com.dc.eai.manage.infobean.FormatUtil calls. format pads a string with
// the pad character to the field width, left-aligned or centred; a longer string is kept whole.
package com.sharkysoft.printf.engine;

public class StringFormatter {
	private int fieldWidth;
	private AlignmentMode alignment = AlignmentMode.gpLeft;
	private char padChar = ' ';

	public void setFieldWidth(int fieldWidth) {
		this.fieldWidth = fieldWidth;
	}

	public void setAlignment(AlignmentMode alignment) {
		this.alignment = alignment;
	}

	public void setPadChar(char padChar) {
		this.padChar = padChar;
	}

	public String format(String s) {
		int pad = fieldWidth - s.length();
		if (pad <= 0) {
			return s;
		}
		int left = alignment == AlignmentMode.gpCenter ? pad / 2 : 0;
		StringBuffer sb = new StringBuffer(fieldWidth);
		for (int i = 0; i < left; i++) {
			sb.append(padChar);
		}
		sb.append(s);
		for (int i = left; i < pad; i++) {
			sb.append(padChar);
		}
		return sb.toString();
	}
}
