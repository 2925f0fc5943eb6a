/*
 * Produces a component by passing a rule URL, a config URL and a class loader to
 * ExtDigesterHelper.load. The two-argument constructor takes the calling thread's context class
 * loader at construction time.
 */
package com.dc.eai.load;

import com.dc.eai.component.Loader;
import com.dc.xml.binding.ExtDigesterHelper;

import java.net.URL;

public class XMLLoader implements Loader {

	private URL ruleFile;
	private URL configFile;
	private ClassLoader cl;

	public XMLLoader(URL ruleFile, URL configFile, ClassLoader cl) {
		this.ruleFile = ruleFile;
		this.configFile = configFile;
		this.cl = cl;
	}

	public XMLLoader(URL ruleFile, URL configFile) {
		this(ruleFile,configFile,Thread.currentThread().getContextClassLoader());
	}

	public Object load() {
		return ExtDigesterHelper.load(ruleFile, cl, configFile);
	}
}
