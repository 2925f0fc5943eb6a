/*
 * Converts between ASCII digit strings and fixed-size packed BCD PIN blocks, with StringUtils
 * doing the nibble packing.
 */
package com.symetor.eai.security;

import com.dc.exception.BaseException;
import com.dc.util.StringUtils;

public class PinStringConverter
{
  /**
   * Packs two digits per byte and pads the block to size with 0xFF. An odd length, or more than
   * 2*size digits, throws BaseException.
   */
  public static byte[] str2pin( byte[] in , int size )
  {
    int len = in.length;
    if ( len % 2 != 0 )
    	throw new BaseException( "源串长度必须是偶数" );
    if ( len / 2 > size )
      throw new BaseException( "size必须大于源串长度的一半，否则源串"
	  +"会被截断：" + ( len / 2 ) + "<" + size  );

    byte[] converted = StringUtils.AscToBcd( in , len );

    byte[] out = new byte[size];
    System.arraycopy( converted , 0 , out , 0 , len / 2 );
    for ( int i = len / 2 ; i < size ; i++ )
      out[i] = (byte)( 0xFF );
    return out;
  }

  /**
   * Expands each byte into two characters and pads to size with 0x66. Throws BaseException when
   * size is less than 2*in.length.
   */
  public static byte[] pin2str( byte[] in , int size )
  {
    int len = in.length;
    if ( len * 2 > size )
      throw new BaseException( "size必须大于源串长度的两倍，否则源串"
	  +"会被截断：" + ( len * 2 ) + ">" + size  );

    byte[] converted = StringUtils.BcdToAsc( in , len );

    byte[] out = new byte[size];
    System.arraycopy( converted , 0 , out , 0 , len * 2 );
    for ( int i = len * 2 ; i < size ; i++ )
      out[i] = (byte)( 0x66 );
    return out;
  }
}
