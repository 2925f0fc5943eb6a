/*
 * Builds plain-text console tables and record listings from rows of strings. A StringFormatter,
 * set up with a width, an alignment and a pad character, pads each cell. outContent stacks rows
 * from outTitle, with dash rules from outhead between them. outTitleCol instead prints each row as
 * a block of "title: value" lines in an 80-column layout, where getBackStr wraps long lines and
 * outheadCol and belowStr draw the rules.
 */
package com.dc.eai.manage.infobean;

import com.sharkysoft.printf.engine.AlignmentMode;
import com.sharkysoft.printf.engine.StringFormatter;

import java.util.ArrayList;
import java.util.List;

public class FormatUtil {
  /**
   * Width of the record layout: the rules are this wide, and getBackStr breaks any line longer
   * than this.
   */
  private static int MaxLeng = 80;

  public static final String ERRORPARAMETER =
      "****************************************************\n***  对不起,您输入的参数有误，请验证后重新输入！ ***\n***  查看详细信息,请输入[help]命令!              ***\n****************************************************\n";
  public static final String ERRORCOMMAND =
      "****************************************************\n***  对不起,您输入的命令有误，请验证后重新输入！ ***\n***  查看详细信息,请输入[help]命令!              ***\n****************************************************\n";

  /**
   * Returns a newline, a rule of i copies of lineChar, and another newline; the rule comes from
   * padding an empty string to width i.
   */
  public static String outhead(char lineChar, int i) {
    StringFormatter vpJustifier = new StringFormatter();
    vpJustifier.setFieldWidth(i);
    vpJustifier.setAlignment(AlignmentMode.gpCenter);
    vpJustifier.setPadChar(lineChar);
    String s = new StringBuffer().append("\n").append(vpJustifier.format(""))
        .append("\n").toString();
    return s;
  }

  /**
   * Each cell is prefixed with " | ". The first cell is 11 wide for help output and 4 wide
   * otherwise, and the rest are len wide. Only non-help rows get a closing " | ". b chooses
   * centered over left alignment.
   */
  public static String outTitle(String[] strs, int len, boolean b,boolean ifhelp) {
    StringFormatter vpJustifier = new StringFormatter();
    if (b == true) {
      vpJustifier.setAlignment(AlignmentMode.gpCenter);
    }
    else {
      vpJustifier.setAlignment(AlignmentMode.gpLeft);
    }
   vpJustifier.setPadChar(' ');
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < strs.length; i++) {
      if (i == 0){ 
    	  if(ifhelp)
    	  vpJustifier.setFieldWidth(11);
    	  else
    	  vpJustifier.setFieldWidth(4);
      }else
    	  vpJustifier.setFieldWidth(len);
      sb.append(" | ").append(vpJustifier.format(strs[i]));
    }
    if(!ifhelp)
    	sb.append(" | ");
    return sb.toString();
  }

  public static String outFormat(String[] strs, int len) {
    StringFormatter vpJustifier = new StringFormatter();
    vpJustifier.setAlignment(AlignmentMode.gpLeft);
   vpJustifier.setPadChar(' ');
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < strs.length; i++) {
      vpJustifier.setFieldWidth(len);
      sb.append(" | ").append(vpJustifier.format(strs[i]));
    }
    return sb.toString();
  }

  /**
   * Rows are always left-aligned because b stays false. A rule of Listline dashes goes between
   * rows but not after the last one, so three rows get two rules.
   */
  public static String outContent(List list, int len,int Listline,boolean ifhelp) {
    int i = list.size();
    boolean b = false;
    StringBuffer sb = new StringBuffer();
    String type = "";
    for (int j = 0; j < i; j++) {
      String strs[] = (String[]) list.get(j);
      sb.append(outTitle(strs, len, b,ifhelp));
      if(j!=i-1)
      sb.append(outhead('-',Listline));
    }
    return sb.toString();
  }
  
  /**
   * Writes the record number i and a space, left-aligned and padded with cha to MaxLeng, then a
   * newline. For i=3 and '-', that gives "3 " followed by 78 dashes.
   */
  private static String outheadCol(char cha, int i) {
	    StringBuffer buffer=new StringBuffer();;
	    StringFormatter vpJustifier = new StringFormatter();

	    vpJustifier.setFieldWidth(FormatUtil.MaxLeng);
	    vpJustifier.setAlignment(AlignmentMode.gpLeft);
	    vpJustifier.setPadChar(cha);
	      buffer = new StringBuffer();

	    buffer.append(vpJustifier.format(
	          new StringBuffer().append(String.valueOf(i)).append(" ")
	          .toString())).append("\n");
	    return buffer.toString();
	  }
  
/**
* 列表形式，行列互现
*/
public static String outTitleCol(String[] title, List list){
	StringBuffer str=new StringBuffer();
	// Null or empty input returns a fixed boxed notice instead of a listing.
	if(list==null || list.size()<1){
	return "****************************************************\n"
		  +"***           信息未加载或信息列表为空\t         ***\n"
		  +"****************************************************\n";
	}
	int size=title.length;
	    str.append(new StringBuffer().append("\n")
	            .append(" 总记录条数")
	            .append("[")
	            .append(list.size())
	            .append("]")
	           .append("\n")
	            .toString());
	for(int i=0;i<list.size();i++){
		// The first record is headed by an '=' rule and every later one by a '-' rule, numbered
		// from 1.
		if(i!=0 && i!=list.size()){
			str.append(outheadCol('-', i+1));
		}else{
			str.append(outheadCol('=', i+1));
		}
		String[] strBa=(String[]) list.get(i);
		// Each row must hold at least title.length entries, or the indexing throws
		// ArrayIndexOutOfBoundsException.
		for(int j=0;j<title.length;j++){
			String  col=strBa[j];
			String[] str1={getBackStr(new StringBuffer().append(title[j]).append(":").append(" ").append(strBa[j]).toString())};
			str.append(new StringBuffer().append(outFormat(str1, FormatUtil.MaxLeng)).append("\n").toString());
		}
	}
	    str.append(belowStr(FormatUtil.MaxLeng, '='));
	return   str.toString();
}

public static String belowStr(int len,char style){
	StringFormatter vpJustifier = new StringFormatter();
	StringBuffer buffer=new StringBuffer();
	vpJustifier.setFieldWidth(len);
	vpJustifier.setAlignment(AlignmentMode.gpLeft);
	vpJustifier.setPadChar(style);
	   buffer.append(vpJustifier.format(String.valueOf("")))
	    .append("\n");
	   return buffer.toString();
 }

/**
 * Recursively cuts the text into 79-character pieces joined by newlines, and returns text of 80
 * characters or fewer unchanged. Example: 170 characters become 79, a newline, 79, a newline, then
 * 12.
 */
public static String getBackStr(String ba){
	StringBuffer back=new StringBuffer();
	if(ba.length()>FormatUtil.MaxLeng){
		String bas=ba.substring(0,FormatUtil.MaxLeng-1);
		back.append(new StringBuffer().append(bas).append("\n").toString());
		ba=ba.substring(FormatUtil.MaxLeng-1,ba.length());
		back.append(FormatUtil.getBackStr(ba));
		return back.toString();
	}else{
		return ba;
	}
}

/**
 * Splits on single spaces, drops the empty pieces, and rejoins the rest with one space after each.
 * For example, "a   b" becomes "a b ".
 */
public String backRequestStr(String request){
	StringBuffer back=new StringBuffer();
	List list=new ArrayList();
	String[] s=request.split(" ");
	for(int i=0;i<s.length;i++){
		if(s[i].trim()==null || s[i].trim().length()==0){
			continue;
		}else{
			list.add(s[i]);
		}
	}
	for(int j=0;j<list.size();j++){
		back.append(new StringBuffer().append(list.get(j)).append(" ").toString());
	}
	return back.toString();
}

/**
 * Produces the same record-count header as outTitleCol, but without the surrounding newlines.
 */
public static String getTableSize(int countSize) {
  String tableSize = new String();
  tableSize = new StringBuffer().append(" 总记录条数").append("[").append(countSize).
      append("]").toString();
  return tableSize;
}

public static void main(String[] args)
{
	System.out.println(belowStr(80,'*'));
}
}
