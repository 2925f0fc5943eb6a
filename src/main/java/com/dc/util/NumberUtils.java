/*
 * Converts between fixed-width ASCII digit fields, held in a String or a byte array, and long, int
 * or double values. The parsers read a range given by start and length, allowing leading sign
 * characters and surrounding spaces, and report any bad character with a NumberFormatException
 * carrying the range text. Doubles are read either with an explicit '.' or with a fixed count of
 * implied decimal places. The writers go the other way, emitting an optional sign, zero-padded
 * digits of a set width, an optional '.', and a fraction rounded up from one half.
 */
package com.dc.util;

import java.io.UnsupportedEncodingException;

public final class NumberUtils
{
    private NumberUtils()
    {
        super();
    }

    public static int intValue( String str )
    {
        // The long result is cast to int, which keeps only the low 32 bits when the value lies
        // outside the int range.
        return ( int ) longValue( str , 0 , str.length() );
    }

    public static int intValue( String str , int start , int length )
    {
        return ( int ) longValue( str , start , length );
    }

    public static int intValue( byte[] buff )
    {
        return ( int ) longValue( buff , 0 , buff.length );
    }

    public static int intValue( byte[] buff , int start , int length )
    {
        return ( int ) longValue( buff , start , length );
    }

    public static long longValue( String str )
    {
        return longValue( str , 0 , str.length() );
    }

    /**
     * Works in three passes over the range: skip leading '+', '-' and spaces while noting any '-',
     * skip trailing spaces, then add up the digits in between. For " -42 " this gives first 2,
     * last 3 and value 42, returned as -42. A space or sign among the digits, as in "4 2", throws
     * NumberFormatException with the range text.
     */
    public static long longValue( String str , int start , int length )
    {
        int i;
        int first_not_space , last_not_space;
        int ch;
        boolean negative = false;
        long value = 0L;

        // Signs and spaces may mix in any order here, so "- 7" and "+-7" both parse as -7.
        for ( i = start; ; i++ )
        {
            if ( str.charAt( i ) == '+' )
            {
                continue;
            }
            else if ( str.charAt( i ) == '-' )
            {
                negative = true;
                continue;
            }
            else if ( str.charAt( i ) == ' ' )
            {
                continue;
            }
            else
            {
                first_not_space = i;
                break;
            }
        }

        // Only spaces are trimmed from the end, so a trailing sign, as in "7-", reaches the digit
        // check and is rejected.
        for ( i = start + length - 1; ; i-- )
        {
            if ( str.charAt( i ) == ' ' )
                continue;
            else
            {
                last_not_space = i;
                break;
            }
        }

        for ( i = first_not_space; i <= last_not_space; i++ )
        {
            ch = ( int ) str.charAt( i );
            if ( ch < '0' || ch > '9' )
            {
                throw new NumberFormatException( str.substring( start , start + length ) );
            }
            // Each digit shifts the total one decimal place: "305" builds 3, then 30, then 305.
            value = value * 10 + ( ch - '0' );
        }
        return ( negative ? ( -value ) : value );
    }

    public static long longValue( byte[] buff )
    {
        return longValue( buff , 0 , buff.length );
    }

    /**
     * Same three passes as the String version, comparing raw bytes against ASCII; a byte outside
     * '0' to '9' is rejected.
     */
    public static long longValue( byte[] buff , int start , int length )
    {
        int i;
        int first_not_space , last_not_space;
        int ch;
        boolean negative = false;
        long value = 0L;

        for ( i = start; ; i++ )
        {
            if ( buff[ i ] == '+' )
            {
                continue;
            }
            else if ( buff[ i ] == '-' )
            {
                negative = true;
                continue;
            }
            else if ( buff[ i ] == ' ' )
            {
                continue;
            }
            else
            {
                first_not_space = i;
                break;
            }
        }

        for ( i = start + length - 1; ; i-- )
        {
            if ( buff[ i ] == ' ' )
                continue;
            else
            {
                last_not_space = i;
                break;
            }
        }

        for ( i = first_not_space; i <= last_not_space; i++ )
        {
            ch = ( int ) buff[ i ];
            if ( ch < '0' || ch > '9' )
            {
                // The message is the range decoded as ISO-8859-1, one char per byte; if that
                // charset were unavailable the message would be empty.
                try
                {
                    String str = new String( buff , start , length , "iso8859_1" );
                    throw new NumberFormatException( str );
                }
                catch ( UnsupportedEncodingException e )
                {
                    throw new NumberFormatException( "" );
                }
            }
            value = value * 10 + ( ch - '0' );
        }
        return ( negative ? ( -value ) : value );
    }

    public static double doubleValue( String str )
    {
        return doubleValue( str , 0 , str.length() );
    }

    /**
     * The integer part is everything before the first '.' in the range and is parsed by longValue;
     * if no '.' lies in the range, the whole range is the integer part. Because longValue already
     * negates, the sign is stripped again so the fraction is added to the magnitude and the sign
     * is applied once at the end: "-12.5" gives intPart -12, then 12, then value 12.5, and the
     * result -12.5.
     */
    public static double doubleValue( String str , int start , int length )
    {
        int i;
        int first_not_space , last_not_space;
        int ch;
        boolean negative = false;
        long intPart = 0L;
        double floatPart = 0.0;

        i = str.indexOf( '.' , start );
        if ( i < 0 || i > start + length )
        {
            i = start + length;
        }
        // only a minus sign inside the parsed range counts
        int minus = str.indexOf( '-' , start );
        if ( minus >= 0 && minus < start + length ) negative = true;
        intPart = longValue( str , start , i - start );
        if ( negative ) intPart = -intPart;

        int stage = 0;
        // Only spaces after the fraction digits are trimmed, and what remains must be all digits.
        if ( i < start + length )
        {
            for ( first_not_space = i + 1 , last_not_space = start + length - 1; ; last_not_space-- )
            {
                if ( str.charAt( last_not_space ) == ' ' )
                    continue;
                else
                {
                    break;
                }
            }

            // Fraction digits are read from the right, each step adding the digit and dividing by
            // ten: for "25", the '5' gives 0.5 and then the '2' gives (0.5 + 2) / 10 = 0.25.
            for ( i = last_not_space; i >= first_not_space; i-- )
            {
                ch = ( int ) str.charAt( i );
                if ( ch < '0' || ch > '9' )
                {
                    throw new NumberFormatException( str.substring( start , start + length ) );
                }
                floatPart = ( floatPart + ch - '0' ) / 10;
            }
        }
        double value = intPart + floatPart;
        return ( negative ? ( -value ) : value );
    }

    public static double doubleValue( byte[] buff )
    {
        return doubleValue( buff , 0 , buff.length );
    }

    /**
     * The byte version of the same parse. The scan for '.' leaves index at start + length when
     * there is none, and any '-' in the range marks the value negative.
     */
    public static double doubleValue( byte[] buff , int start , int length )
    {
        int i;
        int index;
        int first_not_space , last_not_space;
        int ch;
        boolean negative = false;
        long intPart = 0L;
        double floatPart = 0.0;

        for ( index = start; index < start + length; index++ )
        {
            if ( buff[ index ] == '.' )
            {
                break;
            }
        }
        for ( i = start; i < start + length; i++ )
        {
            if ( ( char ) buff[ i ] == '-' )
            {
                negative = true;
                break;
            }
        }
        // intPart comes back already negated by longValue; flipping it here keeps the fraction
        // added to the magnitude, so "-3.75" gives 3 + 0.75, returned as -3.75.
        intPart = longValue( buff , start , index - start );
        if ( negative ) intPart = -intPart;
        if ( index < start + length )
        {
            for ( first_not_space = index + 1 , last_not_space = start + length - 1; ; last_not_space-- )
            {
                if ( buff[ last_not_space ] == ' ' )
                    continue;
                else
                {
                    break;
                }
            }

            for ( i = last_not_space; i >= first_not_space; i-- )
            {
                ch = ( int ) buff[ i ];
                if ( ch < '0' || ch > '9' )
                {
                    try
                    {
                        String str = new String( buff , start , length , "iso8859_1" );
                        throw new NumberFormatException( str );
                    }
                    catch ( UnsupportedEncodingException e )
                    {
                        throw new NumberFormatException( "" );
                    }
                }
                floatPart = ( floatPart + ch - '0' ) / 10;
            }
        }
        double value = intPart + floatPart;
        return ( negative ? ( -value ) : value );
    }

    public static double doubleValue( String str , int scale )
    {
        return doubleValue( str , 0 , str.length() , scale );
    }

    /**
     * Reads a field with an implied decimal point: the last scale characters are the fraction and
     * the rest is the integer part, so "12345" with scale 2 is 123 + 0.45 = 123.45.
     */
    public static double doubleValue( String str , int start , int length , int scale )
    {
        int i , ch;
        boolean negative = false;
        long intPart = 0L;
        double floatPart = 0.0;

        intPart = longValue( str , start , length - scale );
        // A zero integer part loses its sign in longValue, so the integer characters are scanned
        // for '-' directly. "-005" with scale 2 has integer text "-0", which parses to 0, and the
        // '-' found here makes the result -0.05.
        for ( i = start; intPart == 0 && i < start + length - scale; i++ )
        {
            if ( str.charAt( i ) == '-' ) negative = true;
        }
        // A negative intPart is made positive and the sign remembered, so the fraction is added to
        // the magnitude before the sign is applied.
        if ( intPart < 0 )
        {
            negative = true;
            intPart = -intPart;
        }

        for ( i = start + length - 1; i >= start + length - scale; i-- )
        {
            ch = ( int ) str.charAt( i );
            if ( ch < '0' || ch > '9' )
            {
                throw new NumberFormatException( str.substring( start , start + length ) );
            }
            floatPart = ( floatPart + ch - '0' ) / 10;
        }
        double value = intPart + floatPart;
        return ( negative ? ( -value ) : value );
    }

    public static double doubleValue( byte[] buff , int scale )
    {
        return doubleValue( buff , 0 , buff.length , scale );
    }

    /**
     * The same implied-decimal parse over bytes, with errors reporting the range as ISO-8859-1
     * text.
     */
    public static double doubleValue( byte[] buff , int start , int length , int scale )
    {
        int i , ch;
        boolean negative = false;
        long intPart = 0L;
        double floatPart = 0.0;

        intPart = longValue( buff , start , length - scale );
        for ( i = start; intPart == 0 && i < start + length - scale; i++ )
        {
            if ( buff[ i ] == '-' ) negative = true;
        }
        if ( intPart < 0 )
        {
            negative = true;
            intPart = -intPart;
        }

        for ( i = start + length - 1; i >= start + length - scale; i-- )
        {
            ch = ( int ) buff[ i ];
            if ( ch < '0' || ch > '9' )
            {
                try
                {
                    String str = new String( buff , start , length , "iso8859_1" );
                    throw new NumberFormatException( str );
                }
                catch ( UnsupportedEncodingException e )
                {
                    throw new NumberFormatException( "" );
                }
            }
            floatPart = ( floatPart + ch - '0' ) / 10;
        }
        double value = intPart + floatPart;
        return ( negative ? ( -value ) : value );
    }

    public static byte[] toBytes( double value , int length , int scale )
    {
        return toBytes( value , length , scale , true , false );
    }

    public static byte[] toBytes( double value , int length , int scale ,
                                  boolean with_digit )
    {
        return toBytes( value , length , scale , with_digit , false );
    }

    /**
     * The array holds length digits, plus one byte for a sign when plus_sign is set or value is
     * negative, plus one for the '.' when with_digit is set. For example, 3.5 with length 4 and
     * scale 1 gives the 5 bytes "003.5", and -3.5 gives the 6 bytes "-003.5".
     */
    public static byte[] toBytes( double value , int length , int scale ,
                                  boolean with_digit , boolean plus_sign )
    {
        int len = length;
        if ( plus_sign || value < 0 ) len++;
        if ( with_digit ) len++;

        byte[] buff = new byte[ len ];
        toBytes( buff , 0 , value , length , scale , with_digit , plus_sign );
        return buff;
    }

    public static void toBytes( byte[] buff , int offset , double value ,
                                int length , int scale )
    {
        toBytes( buff , offset , value , length , scale , true , false );
    }

    public static void toBytes( byte[] buff , int offset , double value ,
                                int length , int scale , boolean with_digit )
    {
        toBytes( buff , offset , value , length , scale , with_digit , false );
    }

    /**
     * length counts digits only: length - scale integer digits are written first, then the '.' if
     * with_digit is set, then scale fraction digits. The caller's buffer must have room for these
     * plus any sign and point.
     */
    public static void toBytes( byte[] buff , int offset , double value ,
                                int length , int scale , boolean with_digit ,
                                boolean plus_sign )
    {
        int i;
        long intPart;
        long longValue;
        // The sign is written once here and value is made positive, so the integer and fraction
        // writers below never add another.
        if ( value < 0 )
        {
            value = -value;
            buff[ offset++ ] = '-';
        }
        else if ( plus_sign )
        {
            buff[ offset++ ] = '+';
        }

        intPart = ( long ) value;
        value = value - intPart;
        // Moves scale fraction digits in front of the point: 9.996 with scale 2 leaves intPart 9
        // and value about 99.6.
        for ( i = 0; i < scale; i++ )
        {
            value = value * 10;
        }
        longValue = ( long ) value;
        value = value - longValue;
        // Rounds on the remainder beyond the last kept digit. If rounding brings the fraction to
        // 10^scale, it carries into the integer part: 99.6 becomes 100, which is reduced to 0 and
        // turns 9 into 10, so 9.996 with length 5 and scale 2 is written "010.00".
        if ( value >= 0.5 )
        {
            longValue++;
            long unit = ( long ) Math.pow( 10 , scale );
            if ( longValue >= unit )
            {
                longValue -= unit;
                intPart++;
            }
        }

        // offset already points past any sign and intPart is non-negative, so this writes exactly
        // length - scale digits with no sign.
        toBytes( buff , offset , intPart , length - scale );
        // Advancing offset by one shifts the fraction digits past the '.'.
        if ( with_digit )
        {
            buff[ offset + length - scale ] = '.';
            offset++;
        }
        toBytes( buff , offset + length - scale , longValue , scale );
    }

    public static void toBytes( byte[] buff , int offset , long value , int length )
    {
        toBytes( buff , offset , value , length , false );
    }

    public static byte[] toBytes( long value , int length )
    {
        return toBytes( value , length , false );
    }

    public static byte[] toBytes( long value , int length , boolean plus_sign )
    {
        int len = length;
        if ( plus_sign || value < 0 ) len++;
        byte[] buff = new byte[ len ];
        toBytes( buff , 0 , value , length , plus_sign );
        return buff;
    }

    /**
     * Digits are written from the right end of the field, one value % 10 at a time, so short
     * values are left-padded with zeros and only the low length digits of a wider value are kept;
     * 42 in a field of 4 becomes "0042".
     */
    public static void toBytes( byte[] buff , int offset , long value , int length ,
                                boolean plus_sign )
    {
        int i , ch;
        if ( value < 0 )
        {
            value = -value;
            buff[ offset++ ] = '-';
        }
        else if ( plus_sign )
        {
            buff[ offset++ ] = '+';
        }

        for ( i = offset + length - 1; i >= offset; i-- )
        {
            ch = ( int ) ( value % 10 );
            buff[ i ] = ( byte ) ( ch + '0' );
            value = value / 10;
        }
    }
}
