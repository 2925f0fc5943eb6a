/*
 * Declares a public class with no members, so only the default constructor exists.
 */
package com.dc.eai.conv.packconv;

public class StringPackageConverter {

}
