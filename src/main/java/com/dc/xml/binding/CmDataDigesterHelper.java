package com.dc.xml.binding;

import com.dc.util.xml.CommonData;
import com.dc.xml.binding.db.CmDataDigester;
import com.dc.xml.binding.rule.ExtDigesterRuleParser;
import com.dc.xml.binding.rule.RuleException;

import java.net.URL;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.RegexRules;
import org.apache.commons.digester.RuleSet;
import org.apache.commons.digester.SimpleRegexMatcher;
import org.apache.commons.digester.xmlrules.FromXmlRuleSet;
import org.xml.sax.SAXException;

public class CmDataDigesterHelper {

	public static CmDataDigester createDigester(URL rulesXml) {
		return createDigester(rulesXml, new Digester());
	}

	/**
	 * Create a new <code>Digester</code> parser based on the XML digester
	 * rules file.
	 * 
	 * @param rulesXml
	 *            URL of the XML digester rules.
	 * @param parser
	 *            digester used to read the rules file
	 * @return A Digester class that will parse XML together to a set of Java
	 *         object, with the rules defined in <code>rulesXml</code>.
	 */
	public static CmDataDigester createDigester(URL rulesXml, Digester parser) {
		CmDataDigester d = new CmDataDigester();
		// Rules must be replaced before addRuleSet, because the rule set adds its rules into
		// whatever Rules object the digester holds at that moment.
		d.setRules(new RegexRules(new SimpleRegexMatcher()));
		RuleSet rs = new FromXmlRuleSet(rulesXml, new ExtDigesterRuleParser(),
				parser);
		d.addRuleSet(rs);

		return d;
	}

	public static Object load(final URL digesterRules,
			final ClassLoader classLoader, CommonData data)
			throws ConfigException {
		// The rules file is read with a fresh default Digester.
		CmDataDigester d = createDigester(digesterRules);
		d.setClassLoader(classLoader);
		ConfigException ce = null;
		try {
			// A RuleException gives null instead of an exception; only SAX failures become a
			// ConfigException.
			return d.parse(data);
		} catch (RuleException e) {
			return null;
		} catch (SAXException e) {
			ce = new ConfigException("SaxParseException", e);
			throw ce;
		}

	}

}
