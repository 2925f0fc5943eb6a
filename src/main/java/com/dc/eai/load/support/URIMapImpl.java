/*
 * Maps URIs to resource paths. A URI is handled when it wholly matches the regex uri_pattern. Its
 * rule and data paths are made by filling the ${n} placeholders in the two path patterns with
 * pieces of the URI.
 */
package com.dc.eai.load.support;

import com.dc.xml.binding.URIMap;

import java.net.URI;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class URIMapImpl implements URIMap {
   String uri_pattern;
   String rulepath_p;
   String confpath_p;

   public URIMapImpl(String uriPatt, String rulePathPatt, String confPathPatt) {
      uri_pattern = uriPatt;
      rulepath_p = rulePathPatt;
      confpath_p = confPathPatt;
   }

   public boolean match(URI uri) {
      Pattern pattern = Pattern.compile(uri_pattern);
      return pattern.matcher(uri.toString()).matches();
   }

   public String getDataPath(URI uri) {
      if (uri == null)
         throw new IllegalArgumentException("uri cannot be null");
      return uri2path(confpath_p, uri);
   }

   public String getRulePath(URI uri) {
      if (uri == null)
         throw new IllegalArgumentException("uri cannot be null");
      return uri2path(rulepath_p, uri);
   }

   /**
    ${1}:${2}:${3}.xml,
    ${1}:${2}:*.xml,
    ${1}/${2}/${3}.xml,
    ${1}:${2}.xml
    */
   protected String uri2path(String pathpattern,URI uri) {
      // Tokens come from the part after the scheme, split on both ':' and '/', and are numbered
      // from 0. For "eai:sys/order" they are [sys, order], so "${0}/${1}.xml" gives
      // "sys/order.xml". A placeholder number at or past the token count throws
      // ArrayIndexOutOfBoundsException.
      StringTokenizer stk=new StringTokenizer(uri.getSchemeSpecificPart(),":/");
      String[] tokens = new String[stk.countTokens()];
      int i=0;
      while(stk.hasMoreTokens()){
        tokens[i]=stk.nextToken();
        i++;
     }

      String patternStr = "(\\$\\{[0-9]{1,}\\})";
      Pattern pattern = Pattern.compile(patternStr);
      Matcher matcher = pattern.matcher(pathpattern);
      StringBuffer buf=new StringBuffer();
      int index;
      boolean found=false;
      while(found = matcher.find()){
           String replaceStr=matcher.group();
           index=Integer.parseInt(replaceStr.substring(replaceStr.indexOf('{')+1,replaceStr.lastIndexOf('}')));
           replaceStr=tokens[index];
           // quoteReplacement keeps any '$' or '\' in a token literal in the output.
           matcher.appendReplacement(buf,Matcher.quoteReplacement(replaceStr));
      }
      matcher.appendTail(buf);

      String result=buf.toString();

     return result;
   }
}
