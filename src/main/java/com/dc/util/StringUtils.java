/*
 * Collects static string helpers: splitting, joining, padding, escaping, number formatting, and
 * packing hex text into bytes and back. Some helpers build on others. escape/unescape supply the
 * leaf encoding for a text format produced by obj2string and read back by string2obj. In that
 * format maps are written as {k=v;...} and arrays as [a,b,...], and mysplit with pairIndex skips
 * nested brackets while splitting. AscToBcd and BcdToAsc pack and unpack hex digit pairs;
 * int2ebcstr, ebcstr2int and bytesToString are built on them. The class holds no mutable state;
 * its static fields are only read.
 */
package com.dc.util;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

/*
StringUtils 包含有用的字符串功能: 

    数字串中去掉逗号
    split(String,grep)
    escape(string)
    unescape(string)
    ucfirst(String s)
    padStringWidth(String s, int width)
    isEmptyString(String s)
    isWhitespace(String s)
    mangle(name)
    formatLines(String lines, maxcharbyline, java.util.Locale) 
    bytesToString(byte[] in)

另外包含一些工具函数:

    valueOf(...)
*/


public final class StringUtils 
{
    /**
     * Default byte cap used by the one-argument bytesToString; larger arrays are cut to this many
     * bytes before hex conversion.
     */
    private final static int DEFAULT_LIMIT = 3072;

    /**
     * Private so the class is used only through its static methods.
     */
    private StringUtils(){}
    
    // Like String.split(String, String)

    public static String[] split(String str, String grep) 
    {
        // Every character of grep acts as a separator on its own. Each token is trimmed, and empty
        // tokens are kept in place. Example: "a, b,,c," with "," gives ["a","b","","c",""].
        List list= new ArrayList();
        int lastpos = 0;
        int length = str.length();
        for (int i=0;i < length;i++) 
        {
            char ch = str.charAt(i);
            if (grep.indexOf(ch) >= 0) 
            {
                String tok = str.substring(lastpos, i);
                list.add(tok.trim());
                lastpos = i + 1;
            }
        }
        
        // A trailing separator, or an empty input string, leaves lastpos at the end, so a final ""
        // is added; "" as input gives [""].
        if (lastpos >= length)
        {
            list.add("");
        } else {
            String tok = str.substring(lastpos, length);
            list.add(tok.trim());
        }

        return (String[])list.toArray(new String[list.size()]);
    }

    public static String[] split(String str, char ch) 
    {
        return split(str, String.valueOf(ch));
    }
    
    /** 完整的切分字符串 **/

    public static String[] splitCompletely(String str, String seps, boolean bargs) 
    {
        // Unlike split, StringTokenizer drops empty tokens between adjacent separators. With bargs
        // true, each separator is also returned as its own token.
        return splitCompletely(new StringTokenizer(str, seps, bargs));
    }
    
    /** 完整的切分字符串 **/

    public static String[] splitCompletely(String str, String seps) 
    {
        return splitCompletely    (new StringTokenizer(str, seps));
    }
    
    /** 完整的切分字符串 **/

    public static String[] splitCompletely(String str) 
    {
        return splitCompletely    (new StringTokenizer(str));
    }

    // 完整的切分字符串
    
    private static String[] splitCompletely(StringTokenizer st) 
    {
        // countTokens is read before any nextToken call, so num matches the number of tokens the
        // loop will pull.
        int num= st.countTokens();

        String[] vec= new String[num];
        for (int i= 0; i < num; i++) vec[i]= st.nextToken();

        return vec;
    }

    /**
     * 切分字符串, 最多切成 maxcount 段 (0 表示不限), 最后一段包含其余部分
     *
     */

    public static String[] splitPartially(String str, String seps, int maxcount) 
    {
        // Tokens come from StringTokenizer, so runs of separators produce no empty pieces.
        StringTokenizer st= new StringTokenizer(str, seps);
        int num= st.countTokens();

        String[] vec= null;
        // A maxcount of 0, or one at least the token count, returns every token just as
        // splitCompletely would.
        if (maxcount == 0 || maxcount >= num) 
        {
            vec= new String[num];
            for (int i= 0; i < num; i++) vec[i]= st.nextToken();
        } else {
            vec= new String[maxcount];
            int cnt= 0;
            for (cnt= 0; cnt < maxcount - 1; cnt++) 
                vec[cnt]= st.nextToken();
            
            // nextToken("") switches the delimiter set to empty, so it returns the rest of the
            // string from the current position, separators included. Example: "a b c d", " ", 2
            // gives vec[0]="a", then "b" plus " c d", so vec[1] is "b c d".
            vec[cnt]= new StringBuffer().append(st.nextToken())
                .append(st.nextToken("")).toString();
        }
        return vec;
    }

    /** join - combines the string elements of an array to a single concatenated string
    @param  ss    array of Strings to join
    @param  seps  a separator string, e.g. "," to insert between the array elements
    */

    public static String join(String[] ss, String seps) 
    {
        // A null array becomes an empty one, so the result is "".
        if (ss == null) ss = new String[0];
        return join(ss, seps, 0, ss.length);
    }

    /**
     * first_idx is inclusive and last_idx exclusive, and seps goes only between elements, never
     * after the last one.
     */
    public static String join(String[] ss, String seps, int first_idx, int last_idx)
    {
        if (ss == null) ss = new String[0];
        UnsyncStringBuffer buf= new UnsyncStringBuffer();
        for (int i= first_idx; i < last_idx; i++) 
        {
            buf.append(ss[i]);
            if (i < last_idx-1) buf.append(seps);
        }
        return buf.toString();
    }
    
    // 字符串 s 中第 n 个 ':' 的位置 (从下标1开始查找)

    public static int nthIndexOf(String s, int n) 
    {
        // Each search starts at index+1, so a ':' at position 0 is never counted. For "a:b:c" with
        // n=2, the first search from 1 finds 1 and the second from 2 finds 3, so the result is 3.
        // If there are fewer than n colons the result is -1; n=0 returns 0.
        int index= 0;
        for (int i= 0; i < n; i++) 
        {
            index= s.indexOf(":", index + 1);
            if (index == -1) break;
        }
        return index;
    }

    // 字符串 s 中字符 c 之前的部分

    public static String upto(String s, char c) 
    {
        int pos= s.indexOf(c);
        // When c does not occur, the whole string is returned unchanged.
        return (pos != -1) ? s.substring(0, pos) : s;
    }
    
    /**
     * 第一个字符大写.
     *
     */

    public static String ucfirst(String s) 
    {
        // s must have at least one character, since charAt(0) is read unconditionally; only that
        // first char is uppercased.
        return new StringBuffer()
            .append(Character.toUpperCase(s.charAt(0)))
            .append(s.substring(1)).toString();
    }

    public static String escapeString(String s) 
    {
        // Converts control characters, quotes and backslash into Java-style backslash escapes;
        // every other char is copied as is.
        char[] ca= s.toCharArray();
        int len= ca.length;

        UnsyncStringBuffer out= new UnsyncStringBuffer(len);

        for (int i= 0; i < len; i++) 
        {
            char c;
            switch ((c= ca[i])) {
            case '\n': out.append("\\n"); break;
            case '\r': out.append("\\r"); break;
            case '\t': out.append("\\t"); break;
            case '\f': out.append("\\f"); break;
            case '\b': out.append("\\b"); break;
            case '\"': out.append("\\\""); break;
            case '\'': out.append("\\'"); break;
            case '\\': out.append("\\\\"); break;
            default:
                out.append(c);
                continue;
            }
        }
        return out.toString();
    }

    public static String toLowerCase(String s) 
    {

        // Scans from the end for the last char that lowercasing changes. If there is none, the
        // same String instance is returned with no copy made.
        int len= s.length();
        int uplen= -1;

        for (int i= len - 1; i >= 0; i--) 
        {
            char c= s.charAt(i);
            char lc= Character.toLowerCase(c);

            if (lc != c) 
            {
                uplen= i;
                break;
            }
        }

        if (uplen == -1) return s; 

        // Only indices 0..uplen can differ after lowercasing, so the copy keeps the tail as is and
        // converts just that prefix.
        char[] out= new char[len];
        
        s.getChars(0, len, out, 0);
        
        for (int i= uplen; i >= 0; i--) 
        {
            out[i]= Character.toLowerCase(out[i]);
        }

        return new String(out);
    }
    
    /**
     * 把字符串放到[ ] block.
     *
     */

    public static String bracket(String s) 
    {
        // A null string is shown as a distinct marker instead of throwing; this method also builds
        // the error messages in mysplit and string2obj.
        if (s == null) return "[!null!]";
        else return new StringBuffer().append("[").append(s).append("]").toString();
    }
    
    /**
     * 把 int 转换为十进制字符串.
     *
     */

    public static String valueOf(int n) 
    {
        
        // Eleven chars is exactly the length of "-2147483648", the longest int rendering.
        char[] cha= new char[11];

        int limit= cha.length;
        int cp= limit;
        boolean prepend= n < 0;

        // 按负数处理, 以便 Integer.MIN_VALUE 也能正确转换
        if (n > 0) n= -n;

        // Digits are written from the right end. Java's % on a negative value gives a non-positive
        // remainder, so it is negated. Example: -305 yields 5, then 0, then 3 after the loop, then
        // '-', giving "-305".
        while (n <= -10)  
        {
            cha[--cp]= Character.forDigit(-(n % 10), 10);


            n /= 10;
        }
        
        cha[--cp]= Character.forDigit(-n, 10);

        if (prepend) 
        {
            cha[--cp]= '-';
        }
        
        return new String(cha, cp, limit - cp);
    }

    /** valueOf */
    public static String valueOf (Object obj)  
    {
        // null maps to an empty string, not "null".
        return (obj != null) ? obj.toString() : "";
    }

    /** valueOf */
    public static String valueOf (char[] a)  
    {
        return new String(a);
    }
    
    /** valueOf */
    public static String valueOf (boolean v)  
    {
        return v ? "true" : "false";
    }

    /** valueOf */
    public static String valueOf (char v)  
    {
        char[] a = new char[1];
        a[0] = v;
        return new String(a);
    }
    
    /** valueOf */
    public static String valueOf (long n) 
    {
        return Long.toString(n, 10);
    }
    
    /** valueOf */
    public static String valueOf (float n) 
    {
        return Float.toString(n);
    }
    
    /** valueOf */
    public static String valueOf (double n) 
    {
        return Double.toString(n);
    }

    /**
     * 字符串作为数字串: 删除 ch2del, 把 ch2put 换成 '.'.
     *
     */
     
    public static String numStr4Java(String input,char ch2del,char ch2put)
    {
        // Each ch2del is dropped and each ch2put becomes '.', in one pass; null input passes
        // through as null.
        if (input == null) return null;

        UnsyncStringBuffer out = new UnsyncStringBuffer(input.length());
        char ch;
        
        for(int i=0;i<input.length();i++)
        {
            ch= input.charAt(i);
            if (ch != ch2del)
            {
                if (ch==ch2put) ch='.';
                out.append(ch);
            }
        }
        return out.toString();

    }
    
    
    /**
     * 数字串中去掉逗号
     */
    
    public static String takeCommasFromNumStr(String in)
    {
        if (in == null) 
        {
            return null;
        } else {
            
            // The string is returned untouched when it has no comma, which skips building a copy.
            if (in.indexOf(',') == -1) 
            {
                return in;
            } else {
                // With ch2put '.', dots stay dots, so only commas are removed: "1,234.5" becomes
                // "1234.5".
                return numStr4Java(in, ',','.');
            }
        }
    }

    /** 填字符串长度为特定值 **/
    
    public static String padStringWidth(String in, int lngth) 
    {
        UnsyncStringBuffer o;
        
        if (in != null) 
        {

            // Pads with spaces on the right. The loop fills positions only from the input's length
            // up to lngth, so setLength alone fixes the final length.
            o= new UnsyncStringBuffer(in);
            o.setLength(lngth);

            int len= in.length();
            for    (int i= len; i < lngth; i++) o.setCharAt(i, ' ');

        } else {
        
            // A null input yields lngth spaces.
            o= new UnsyncStringBuffer(lngth);
            o.setLength(lngth);

            for (int i= 0; i < lngth; i++) o.setCharAt(i, ' ');
        }

        return o.toString();
     }

     /** 填字符串长度为特定值
	    @param in     要填充的值
		@param lngth  目标长度
	 **/

    public static String padStringWidth(int in, int lngth) 
    {
        return padStringWidth(String.valueOf(in), lngth);
    }

    /** 填字符串长度为特定值
	    @param in     要填充的值
		@param lngth  目标长度
	 **/

    public static String padStringWidth(float in, int lngth) 
    {
        return padStringWidth(String.valueOf(in), lngth);
    }

    /** 填字符串长度为特定值
	    @param in     要填充的值
		@param lngth  目标长度
	 **/

    public static String padStringWidth(long in, int lngth) 
    {
        return padStringWidth(String.valueOf(in), lngth);
    }

    /** 填字符串长度为特定值
	    @param in     要填充的值
		@param lngth  目标长度
	 **/

    public static String padStringWidth(double in, int lngth) 
    {
        return padStringWidth(String.valueOf(in), lngth);
    }


    /** 数字前面补0到 nDigits 位 */
    public static String padNumberWidth(long in, int nDigits)
    {
        // Emits one place value per power of ten from 10^(nDigits-1) down to 1, giving leading
        // zeros. Example: 42 with 5 digits gives "00042". When the value has more digits than
        // nDigits, the first quotient holds them all: 12345 with 3 digits gives "123", then "4",
        // "5", so "12345".
        UnsyncStringBuffer str = new UnsyncStringBuffer(nDigits);
        for(int i= nDigits-1;i>=0;i--)
        {
            long w=(long)Math.pow(10,i);

            long d=in/w;
            str.append(d);
            in-=d*w;
        }
        return str.toString();
    }

    

    /** 全局更换 */
    static public String replaceGlobal(String str, String repl_sub, String repl_new) 
    {
        UnsyncStringBuffer os= new UnsyncStringBuffer();
        int pos= 0;

        while (true) 
        {
            // Matches are found left to right without overlap. The search resumes after the
            // replaced text, so repl_new is never rescanned. Example: "aaa" with "aa" to "b" gives
            // "ba".
            int pos_repl= str.indexOf(repl_sub, pos);

            
            if (pos_repl >= 0) 
            {
                os.append(str.substring(pos, pos_repl));
                os.append(repl_new);
                    
                pos= pos_repl + repl_sub.length();
            } else {
                break;
            }
        }
        os.append(str.substring(pos));
        return os.toString();
    }

    /** 若字符串为null、空或只包含空格返回true
    */
    
    public static boolean isEmptyString(String in) 
    {
        // The explicit length check returns early; isWhitespace would also return true for "".
        if (in == null || in.length() == 0) return true;
        if (isWhitespace(in)) return true;
        return false;
    }


    /** 若字符串只包含空格,返回true
    */
    
    public static boolean isWhitespace(String in) 
    {
        // An empty string has no non-whitespace chars, so it counts as whitespace.
        for (int i= 0; i < in.length(); i++) {
        char c= in.charAt(i);
        if (! Character.isWhitespace(c))
            return false;
        }
        return true;
    }


    /** 把字符串散列为36进制的短字符串 */
    
    public static String mangle(String in) 
    {
        // Builds a polynomial hash with multiplier 129 over the chars; long overflow wraps
        // silently. Equal inputs give equal output, but distinct inputs can collide.
        char[] ins= in.toCharArray();

        long code= 0;
        for (int i= 0; i < ins.length; i++) 
        {
            code= 129 * code + ins[i];
        }
        // Base 36 gives digits 0-9 then a-z, with a leading '-' when the wrapped hash is negative.
        // Example: "ab" gives 97*129+98=12611, which is "9qb".
        return Long.toString(code, 36);
    }
	/** 折行多行字符串(适用于文本, 不适用于源代码)
     * 把文本折成每行不超过 maxcharcount 个字符的多行
     * @param text 文本, 在可断行处自动折行
     * @param maxcharcount 最大行长度
     * @param locale 区域
     *
     */

    public static String formatLines(String text, int maxcharcount, Locale locale) 
    {
        StringBuffer out= new StringBuffer();
        
        // A line BreakIterator yields segments ending at legal break points, for example a word
        // with its trailing space. Segments are never split, so one longer than maxcharcount stays
        // whole on its line.
        BreakIterator bi= BreakIterator.getLineInstance(locale);
        bi.setText(text);

        // For empty text the first next() already returns DONE, so the result is "".
        int ind_begin= bi.first();
        int ind_end= bi.next();
        int cnt= 0;

        while (ind_end != BreakIterator.DONE) 
        {
            String line= text.substring(ind_begin, ind_end);
            cnt += line.length();
            
            // The newline goes before the segment that would reach the limit, and the count
            // restarts at that segment's length. Example with max 10: "hello " (6), then "world "
            // (6) brings cnt to 12, so output is "hello \nworld ". Because the test is >=, a first
            // segment of at least max chars gets a leading newline.
            if (cnt >= maxcharcount) 
            {
                out.append("\n");
                cnt= line.length();
            }
            out.append(line);
            
            // A segment holding its own newline resets the count, so text that is already broken
            // is not wrapped again early.
            if (line.indexOf("\n") >= 0) 
            {
                cnt= 0;
            }
            ind_begin= ind_end;
            ind_end= bi.next();
        }

        return new String(out);
    }

        

    //escape / unescape 
  
    private static String keystr= "{:}[],|;=%\\"; // 需要转义为%hex的字符

    /**  字符是否在需要转义的字符列表中 */
    private static boolean inKeycharList(char ch) 
    {
        return (keystr.indexOf(ch) >= 0) ? true : false;
    }

  
    /**
     * Uppercase digit table indexed by nibble value 0..15, used by char2hex.
     */
    private static char[] hexchar 
    = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
        'A','B','C','D','E','F' };

    /**
     * Accepts either letter case. No validation is done: a non-hex char gives ch-'0', so callers
     * must check with ishexchar or pass well-formed hex.
     */
    private static int hexchar2value(char ch) 
    {
        if     (ch >= 'a' && ch <= 'f') 
            return ch-'a'+10;
        else if (ch >= 'A' && ch <= 'F') 
            return ch-'A'+10;
        else
            return ch-'0';
    }

    /** 字节到hex string */
    
    public static String toHex(byte i8) 
    {
        // A negative byte sign-extends when cast to char, but char2hex masks to 8 bits, so
        // (byte)-1 gives "FF".
        return char2hex((char) i8);
    }

    /** hex转换为字节 */
    
    public static byte fromHex(String i16) 
    {
        return fromHex(i16,0);
    }

    
    /** hex转换为字节
        @param i16 hex string
        @param pos index
        */

    public static byte fromHex(String i16, int pos) 
    {
        // Reads the two hex chars at pos and pos+1, so the string needs at least pos+2 chars.
        return (byte) hex2char(i16, pos);
    }

    /** 字符到十六进制编码 */
    
    private static String char2hex(char ch) 
    {
        StringBuffer o= new StringBuffer(2);
        // Only the low 8 bits are encoded, so the result is always exactly two uppercase hex
        // digits.
        int val16= (int)ch & 0xff;
        o.append(hexchar[val16 >> 4]);
        o.append(hexchar[val16 & 0xf]);
        return o.toString();
    }
    
    /** hex到字符 */
    
    private static char hex2char(String i16) 
    {
        return hex2char(i16,0);
    }

    /** hex到字符 */
    private static char hex2char(String i16, int pos) 
    {
        // The first char is the high nibble and the second the low one, so "3D" gives 3*16+13=61.
        return (char)  (    (hexchar2value(i16.charAt(pos)) << 4)
                          + hexchar2value(i16.charAt(pos+1)));
    }

    /** 是不是hex字符 */
    private static boolean ishexchar(char ch) 
    {
        return (    (ch >= '0' && ch <= '9')
                 || (ch >= 'A' && ch <= 'F') 
                 || (ch >= 'a' && ch <= 'f')) ? true : false;
    }

    
    /**
     * 把ESCAPE特殊字符到% hex.
     *
     */

    public static String escape(String in) 
    {
        // Capacity is a guess; the buffer grows when many chars expand into three-char %XX forms.
        // Example: "a=b" becomes "a%3Db", and a newline becomes the two chars backslash and n.
        StringBuffer out= new StringBuffer(in.length() + 10);
        for(int i= 0; i < in.length(); i++) 
        {
            char ch= in.charAt(i);
            if (inKeycharList(ch)) {
                out.append('%').append(char2hex(ch));
            } else {
                switch (ch) {
                case '\r': out.append("\\r"); break;
                case '\n': out.append("\\n"); break;
                case '\t': out.append("\\t"); break;
                default: out.append(ch);
                }
            }
        }
        return out.toString();
    }

    /** 
     * Convert特殊字符%char到特殊字符
     * @param in    Input string
     */

    public static String unescape(String in) 
    {
        // Reverses escape: %XX with two hex digits becomes one char, and backslash-r, n or t
        // become control chars.
        StringBuffer out= new StringBuffer(in.length());
        for(int i= 0; i < in.length(); i++) 
        {
            char ch= in.charAt(i);
            if (ch=='%') 
            {
                // Both following chars are read before the hex test, so a '%' needs two chars
                // after it. A '%' not followed by two hex digits is kept literally.
                if (    ishexchar(in.charAt(i+1)) 
                     && ishexchar(in.charAt(i+2))) 
                {
                    out.append(hex2char(in, i+1));
                    i += 2;
                } else 
                {
                    out.append(ch);
                }
            } else if (ch == '\\') {
                // The char after a backslash is consumed here. Backslash pairs other than r, n and
                // t are emitted unchanged as two chars.
                ch= in.charAt(++i);
                switch (ch) {
                case 'r': out.append('\r'); break;
                case 'n': out.append('\n'); break;
                case 't': out.append('\t'); break;
                default:
                    out.append('\\').append(ch);
                }
            } else {
                out.append(ch);
            }
        }


        return out.toString();

    }

    /** 找到匹配的右括号的位置
     */
    
    private static int pairIndex(String text, int pos, char left, char right) 
    {
        // Scans from pos+1 and counts nested left chars. The first right char seen at level 0
        // closes the pair, and its index is returned; -1 means no match.
        int level= 0;
        for (int i= pos + 1; i < text.length(); i++) 
        {
            char ch= text.charAt(i);
            if (ch == left) 
            {
                level++;
            } else if (ch == right) 
            {
                if (level == 0) 
                {
                    return i;
                } else 
                {
                    level--;
                }
            }
        }
        return -1;
    }

    /** split, 忽略花括号内的seps和方括号内的seps 
     */
    
    private static String[] mysplit(String str, String seps) 
    {

        // Works like split with trimmed tokens, but jumps over whole [..] and {..} regions, so
        // separators inside nested arrays or maps do not cut the outer list.
        List list= new ArrayList();
        
        int length= str.length();
        int lastpos= 0;
        int i;
        for(i=0;i < length;i++)
        {
            char ch= str.charAt(i);
            if (ch == '[') // '[ ]区是单独的并且不敏感
            {
                int pos= pairIndex(str,i,'[',']');
                // pairIndex never returns pos itself, so a result of 0 or less can only be -1, an
                // unclosed bracket.
                if (pos <= 0) 
                {
                    throw new RuntimeException("不匹配的[对At"+i+":"+bracket(str));
                }
                i= pos;
            } else if (ch == '{') // '{ }区是单独的并且不敏感
            {
                int pos= pairIndex(str,i,'{','}');
                if (pos <= 0) 
                {
                    throw new RuntimeException("不匹配的{对At"+i+":"+bracket(str));
                }
                i= pos;
            } else  if (    seps.indexOf(ch) >= 0) 
            {
                String tok=str.substring(lastpos,i);
                list.add(tok.trim());
                lastpos= i+1;
            }
        }
        // i equals length here. Trailing text becomes the last token; a trailing separator or
        // empty input adds "", so "" yields [""].
        if (lastpos < i) // 结束 ?
        {
            String tok=str.substring(lastpos,i);
            list.add(tok.trim());
        } else {
            list.add(""); 
        }

        return (String[])list.toArray(new String[list.size()]);
    }


    // 字符串表示的map对象
    private static Map string2map(String str) 
    {
        // Pairs may be separated by ',' or ';', and name from value by '=' or ':'. Only the value
        // is parsed recursively; the key is kept as the trimmed raw text and is not unescaped.
        Map m= new HashMap();
        if (str.trim().length() == 0) return m;

        String[] list= mysplit(str,",;"); // list of name value pairs

        for(int i=0;i<list.length;i++)
        {
            String[] parts= mysplit(list[i],"=:"); // name value pair
            // A pair missing its separator, or with an extra separator outside brackets, gives
            // other than two parts and is rejected.
            if (parts.length != 2) 
            {
                throw new RuntimeException("不匹配的名/值对:"+bracket(list[i]));
            }
            m.put(parts[0],string2obj(parts[1]));
        }
        return m;
    }

    // 字符串表示的数组对象
    private static Object[] string2array(String str) 
    {
        // Each element is parsed recursively, so nested maps and arrays are allowed. An empty body
        // such as "[]" yields a one-element array holding "".
        List a= new ArrayList();

        String[] list= mysplit(str,",;"); // list of elements

        for(int i=0;i<list.length;i++) 
        {
            a.add(string2obj(list[i]));
        }
        return a.toArray();
    }

  /** string to object
    * 支持Maps, 数组, 字符串单独逃脱特殊字符
    @param str: 一个字符串或数组
    */

    public static Object string2obj(String str) 
    {
        
        // Null and blank input both give "", not null.
        if (str == null) return "";
        str= str.trim();
        if (str.equals("")) return "";

        Object o;

        char ch= str.charAt(0);


        if (ch == '{') 
        {
            // Text after the matching closing brace is ignored; only the part between the braces
            // is parsed.
            int lastpos= pairIndex(str,0,'{','}');
            if (lastpos > 0) 
            {
                o= string2map(str.substring(1,lastpos));
            } else {
                throw new RuntimeException("不匹配的'{'Map符号:"+bracket(str));
            }
        }  else if (ch == '[') 
        {
            int lastpos= pairIndex(str,0,'[',']');
            if (lastpos > 0) 
            {
                o= string2array(str.substring(1,lastpos));
            } else {
                throw new RuntimeException("不匹配的'['数组符号:"+bracket(str));
            }
        } else {
            // Any text not starting with '{' or '[' is a leaf string, decoded with unescape.
            o= unescape(str);
        }
        return o;
    }

    /** Map到字符串
    */
    private static String map2string(Map map) 
    {
        // The iteration order of the map decides the order of the pairs. Keys are appended raw
        // while values go through obj2string. Each pair is followed by ';', and the last one is
        // removed after the loop.
        StringBuffer o= new StringBuffer(256);
        o.append('{');
        Iterator iter= map.keySet().iterator();
        while (iter.hasNext()) {
            Object key= iter.next();
            Object value= map.get(key);
            o.append(key).append('=');
            o.append(obj2string(value)).append(';');
        }
        // Length 1 means only '{' was written, so an empty map gives "{}".
        if (o.length()>1) o.deleteCharAt(o.length()-1);
        o.append('}');
        return o.toString();
    }
    
    /**  数组到字符串
    */
    private static String array2string(Object[] a) 
    {
        StringBuffer o= new StringBuffer(256);
        o.append('[');

        for(int i=0;i < a.length; i++) 
        {
            o.append(obj2string(a[i])).append(',');
        }
        // Drops the trailing ',' after the last element; an empty array gives "[]".
        if (o.length()>1) o.deleteCharAt(o.length()-1);
        o.append(']');

        return o.toString();
    }

    /** Object to string
    *  支持Maps, 数组, 字符串单独逃脱特殊字符
    @param str: 一个字符串或数组
    */

    public static String obj2string(Object o) 
    {
        // Maps and Object arrays nest recursively, and anything else becomes its escaped toString.
        // A null argument reaches o.toString().
        if (o instanceof Map) 
        {
            return map2string((Map) o);
        } else if (o instanceof Object[]) 
        {
            return array2string((Object[]) o);
        } else {
            return escape(o.toString());
        }
    }

    /** 数组比较
     * @return 如果两个数组的元素逐个相等返回true
     *
     */

    private static boolean equals(Object[] a, Object[] b) 
    {
        // Elements are compared in order with the public equals, so string elements match after
        // trimming; a null element matches only null.
        if (a == b) return true;
        if (a==null || b==null) return false;

        int len= a.length;
        if (b.length != len) return false;
        
        for(int i= 0; i < len; i++) 
        {
            Object oi= a[i];
            Object oj= b[i];
            if ((oi==null ? oj==null : equals(oi, oj)) == false) return false;
        }
        return true;
    }

    /** 不同的类型可以相等,他们的字符串值相等吗
    @return 如果两个对象(a，b)相等返回true
     *
     */
    
    public static boolean equals(Object a, Object b) 
    {
        if (a == null) 
        {
            return b == null;
        }
        // Argument order matters. A String on the left is compared with the trimmed toString of
        // the right side, so "12 " equals Integer 12. With the Integer first, Integer.equals is
        // used and the result is false.
        if (a instanceof Object[]) 
        {
            if (b instanceof Object[]) {
                return equals((Object[])a,(Object[])b);
            } else {
                return false;
            }
        } else if (a instanceof String) 
        {
            String    stra= (String)a,
                strb;
            
            if (b != null) 
            {
                strb= b.toString();
                stra= stra.trim();
                strb= strb.trim();
                return stra.equals(strb);
            }
            return false;
        } else {
            return a.equals(b);
        }
    }


    //AscToBcd
    //input:    in--需要转换的数组  size在数组打字符个数
    //return: 从输入成BCD码数组
    public static byte[] AscToBcd(byte[] in,int size)
    {
        byte[] out;
        // size counts hex characters and must be even and no larger than the input. Otherwise null
        // is returned rather than an exception thrown.
        if(size > in.length)
            return null;
        
        if((size%2) == 1)
            return null;

        byte tmpbyte1=0,tmpbyte2=0;
        // out has size entries, but only the first size/2 are filled: each pair of chars packs
        // into one byte. Example: "1A" gives out[0]=0x1A.
        out = new byte[size];
        char tmp_char;
        int count;

        for (count=0; count < size; count++)
        {
        tmp_char = (char)in[count];
        // Odd positions give the low nibble and complete the byte; even positions store the high
        // nibble in tmpbyte1 until then.
        if((count%2) == 1)
        {
            switch (tmp_char)
            {
                case 'f':
                case 'F': tmpbyte2 = 15;break;
                case 'e':
                case 'E': tmpbyte2 = 14;break;
                case 'd':
                case 'D': tmpbyte2 = 13;break;
                case 'c':
                case 'C': tmpbyte2 = 12;break;
                case 'b':
                case 'B': tmpbyte2 = 11;break;
                case 'a':
                case 'A': tmpbyte2 = 10;break;
                // Any other char is taken as a decimal digit by subtracting 0x30; no range check
                // is done.
                default : tmpbyte2 = (byte)((in[count] - 0x30) );
            }

            out[count/2] = (byte)(tmpbyte1 + tmpbyte2);
        }
        else
        {
            switch (tmp_char)
                {
                case 'f':
                case 'F': tmpbyte1 = (byte)0xf0;break;
                case 'e':
                case 'E': tmpbyte1 = (byte)0xe0;break;
                case 'd':
                case 'D': tmpbyte1 = (byte)0xd0;break;
                case 'c':
                case 'C': tmpbyte1 = (byte)0xc0;break;
                case 'b':
                case 'B': tmpbyte1 = (byte)0xb0;break;
                case 'a':
                case 'A': tmpbyte1 = (byte)0xa0;break;
                default : tmpbyte1 = (byte)((in[count] - 0x30) << 4);
                }
            }
        }

        return out;
    }


    //BcdToAsc
    //input:    in--需要转换的数组  size在数组打字符个数
    //return: 从输入成ASCII数组
    public static byte[] BcdToAsc(byte[] in,int size)
    {
        
        byte[] out;
        // Each input byte expands to two ASCII hex chars, high nibble first, so the output is
        // twice size.
        if(size > in.length)
            return null;
            
        int count;
        int asc_size = size*2;

        out = new byte[asc_size];
        char tmp_char;

        for (count=0; count < asc_size; count++)
        {
            tmp_char = (char)(in[count/2]);
        
            // BIG ENDIAN
            // sample byte= 5a
            //  count asc
            //  0      5
            //  1      a

            if((count%2) == 1) // odd byte presented in the last half of the byte
            {
                // Adds 0x30 to turn nibbles 0-9 into '0'-'9'. Nibbles 10-15 land on 0x3a-0x3f and
                // are remapped to lowercase 'a'-'f', so 0x5A gives "5a".
                out[count] = (byte)((tmp_char & 0x0f) + 0x30); 
                if(out[count] == 0x3f) out[count]=0x66;
                else if(out[count] == 0x3e) out[count]=0x65;
                else if(out[count] == 0x3d) out[count]=0x64;
                else if(out[count] == 0x3c) out[count]=0x63;
                else if(out[count] == 0x3b) out[count]=0x62;
                else if(out[count] == 0x3a) out[count]=0x61;

            }
            else
            {
                out[count] = (byte)(((tmp_char >> 4) & 0x0f) + 0x30);
                if(out[count] == 0x3f) out[count]=0x66;
                else if(out[count] == 0x3e) out[count]=0x65;
                else if(out[count] == 0x3d) out[count]=0x64;
                else if(out[count] == 0x3c) out[count]=0x63;
                else if(out[count] == 0x3b) out[count]=0x62;
                else if(out[count] == 0x3a) out[count]=0x61;
            }
        }
        return out;
    }//function BcdToAsc over

	 
    /**
     * 将整型len转换为两个字节的ebcdic编码的length
     * @param len       int类型的数
     */
    public static byte[] int2ebcstr(int len) 
    {
        byte[] rtn = new byte[2];
        
        // The hex text is left-padded with zeros to four chars and packed into two bytes. Example:
        // 300 gives "12c", then "012c", then {0x01, 0x2C}. The value is expected to be in
        // 0..65535.
        String tmp = Integer.toHexString(len);
        
        if(tmp.length()<4)
        {
            if(4-tmp.length() == 1)
            {
                tmp = "0" + tmp;
            }
            else if(4-tmp.length() == 2)
            {
                tmp = "00" + tmp;
            }
            else if(4-tmp.length() == 3)
            {
                tmp = "000" + tmp;
            }
            else if(4-tmp.length() == 4)
            {
                tmp = "0000" + tmp;
            }
        }
        
        // AscToBcd packs only the first four chars it is told about, which yields exactly two
        // bytes.
        rtn = AscToBcd(tmp.getBytes(),4);
        
        return rtn;
    }

    /**
     * 将两字节ebcdic的编码(两个字节)表示为\xda\xcb(二位一个16进制的整数) 表示为int，如\xda\xcb表示为56011.
     * @param in        两个字节(0-255)的byte数组
     */
    public static int ebcstr2int(byte[] in) 
    {
        int len = 0;
        // Unpacks the first two bytes into four lowercase hex chars, then maps each to its value
        // 0-15.
        String length = new String(BcdToAsc(in,2));
        String[] parts = new String[4];
        
        for(int i=0;i<4;i++)
        { 
            if(length.substring(i,i+1).equals("a"))
                parts[i] = "10";
            else if(length.substring(i,i+1).equals("b"))
                parts[i] = "11";
            else if(length.substring(i,i+1).equals("c"))
                parts[i] = "12";
            else if(length.substring(i,i+1).equals("d"))
                parts[i] = "13";
            else if(length.substring(i,i+1).equals("e"))
                parts[i] = "14";
            else if(length.substring(i,i+1).equals("f"))
                parts[i] = "15";
            else
                parts[i] = length.substring(i, i+1);
        }
        // Combines the four nibbles in base 16. Example: {0xDA, 0xCB} gives "dacb" and
        // 13*4096+10*256+12*16+11=56011.
        len = Integer.parseInt(parts[0])*4096 +
              Integer.parseInt(parts[1])*256 +
              Integer.parseInt(parts[2])*16 +
              Integer.parseInt(parts[3]);
        return len;
    }
    
    /**
     * 默认最多处理前 DEFAULT_LIMIT 个字节
     * @param in        二进制字符串
     */

    public static String bytesToString(byte[] in)
    {
        return bytesToString(in, DEFAULT_LIMIT);
    }

    
    /**
     * 将输入的byte数组转换为十六进制string形式, 每10个字节换一行.
	 * 如果byte数组长度不小于limit, 只取前limit个字节.
	 *
     * @param in        二进制字符串
     */
    
    public static String bytesToString(byte[] in, int limit)
    {
        if (in == null)
        {
            throw new IllegalArgumentException(
                "StringUtils.byteToString()输入的字节数组为null");
        }

        byte[] out;
        // Input at or above limit is cut to its first limit bytes before conversion.
        if (in.length >= limit)
        {
            byte[] worker = new byte[limit];
            System.arraycopy(in, 0, worker, 0, limit);
            out = BcdToAsc(worker, worker.length);
        }
        else
        {
            out = BcdToAsc(in, in.length);
        }

        StringBuffer out_s = new StringBuffer("");
        // Each byte becomes a space plus two hex chars. i counts hex chars, so i%20==0 puts a
        // newline after every ten bytes.
        for (int i=0; i<out.length; )
        {
            out_s.append(" ");
            out_s.append((char)out[i++]);
            out_s.append((char)out[i++]);

            if (i % 20 == 0)
            {
                out_s.append('\n');
            }
        }

        return out_s.toString();
    }
    
}
