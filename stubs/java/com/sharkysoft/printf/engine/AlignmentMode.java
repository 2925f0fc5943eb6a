// Stand-in for the Sharkysoft printf library's AlignmentMode (not served by Maven Central):
// only the modes that com.dc.eai.manage.infobean.FormatUtil uses.
package com.sharkysoft.printf.engine;

public final class AlignmentMode {
	public static final AlignmentMode gpLeft = new AlignmentMode();
	public static final AlignmentMode gpCenter = new AlignmentMode();

	private AlignmentMode() {
	}
}
