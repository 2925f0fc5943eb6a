/*
 * Declares an empty public class with no fields or methods.
 */
package com.symetor.eai.pack;

public class SequencePackageConverter
{
}
