/*
 * Maps URIs whose text fully matches a regex onto rule and data locations. getRulePath(URI) and
 * getDataPath(URI) fill ${n} placeholders in the templates with pieces of the URI. The three
 * setters reject null.
 */
package com.dc.xml.binding;

import java.net.URI;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DefaultURIMap implements URIMap {
	 String uriPattern;
    String ruleUrl;
    String dataUrl;
	public boolean match(URI uri) {
		// The pattern is compiled on every call, and matches() needs the whole URI string to fit
		// it, not just a part.
		Pattern pattern = Pattern.compile(uriPattern);
		return pattern.matcher(uri.toString()).matches();
	}

	protected String uri2path(String url_pattern,URI uri){
		// Both ':' and '/' split the text, and StringTokenizer drops empty pieces, so "a//b"
		// yields tokens a and b; the scheme is not among them.
		StringTokenizer stk= new StringTokenizer(uri.getSchemeSpecificPart(),":/");
		String[] tokens= new String[stk.countTokens()];
		int i=0;
		while(stk.hasMoreTokens()){
			tokens[i]=stk.nextToken();
			i++;
		}
		// Each number is a 0-based token index, and an index past the last token throws
		// ArrayIndexOutOfBoundsException. Example: URI cfg:app/mod/x gives tokens [app, mod, x],
		// so file:/conf/${1}/${2}.xml becomes file:/conf/mod/x.xml.
		String patternStr = "(\\$\\{[0-9]{1,}\\})";
		Pattern pattern = Pattern.compile(patternStr);
		Matcher matcher = pattern.matcher(url_pattern.toString());

		StringBuffer buf = new StringBuffer();
		boolean found = false;
		while ((found = matcher.find())) {
			// get the matching group
			String replaceStr = matcher.group();

			// get the token index
			int index = Integer.parseInt(replaceStr.substring(replaceStr
					.indexOf('{') + 1, replaceStr.lastIndexOf('}')));

			// get captured text
			replaceStr = tokens[index];

			// append replacement for matched part
			matcher.appendReplacement(buf, Matcher.quoteReplacement(replaceStr));
		}
		// append the rest of the pattern
		matcher.appendTail(buf);

		String result = buf.toString();

		return result;
		
	}
	/**
	 * Only uriPattern is compared, so maps with the same pattern but different templates are
	 * equal.
	 */
	public boolean equals(Object o){
		if(o!=null&&o instanceof DefaultURIMap ){
			DefaultURIMap map=(DefaultURIMap)o;
			return map.uriPattern.equals(this.uriPattern);
		}
		return false;
	}
	public String getRuleUrl() {
		return ruleUrl;
	}

	public String getUriPattern() {
		return uriPattern;
	}

	public void setRuleUrl(String value) {
		if(value==null)
			throw new IllegalArgumentException("RuleURL cannot be null");
		this.ruleUrl = value;
	}

	public void setUriPattern(String value) {
		if(value==null)
			throw new IllegalArgumentException("UriPattern cannot be null");
		this.uriPattern = value;
	}

	/**
	 * Returns the raw template, without the placeholder expansion done by getRulePath(URI).
	 */
	public String getRulePath() {
	
		return this.ruleUrl;
	}

	public String getDataPath(URI uri) {
		return uri2path(dataUrl, uri);
	}

	public String getRulePath(URI uri) {
		return uri2path(ruleUrl, uri);
	}

	public String getDataUrl() {
		return dataUrl;
	}

	public void setDataUrl(String value) {
		if(value==null)
			throw new IllegalArgumentException("DataURL cannot be null");
		this.dataUrl = value;
	}

}
