package com.dc.xml.binding;

import com.dc.xml.binding.rule.ExtDigesterRuleParser;
import com.dc.xml.binding.rule.RuleException;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.RegexRules;
import org.apache.commons.digester.RuleSet;
import org.apache.commons.digester.SimpleRegexMatcher;
import org.apache.commons.digester.xmlrules.FromXmlRuleSet;
import org.apache.commons.digester.xmlrules.XmlLoadException;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ExtDigesterHelper {

    final static  Log log = LogFactory.getLog(ExtDigesterHelper.class);
    
    public static Digester createDigester(InputSource rulesSource) {
        return createDigester(rulesSource, new Digester());
    }

    /**
     * Create a new <code>Digester</code> parser based on the XML digester
     * rules file.
     * 
     * @param rulesSource
     *            input source of the XML digester rules.
     * @param parser
     *            digester used to read the rules
     * @return A Digester class that will parse XML together to a set of Java
     *         object, with the rules defined in <code>rulesSource</code>.
     */
    public static Digester createDigester(InputSource rulesSource,
            Digester parser) {
    	
        // The rules file is read only when the set is added below, so creating the set first is
        // harmless.
        RuleSet ruleSet = new FromXmlRuleSet(rulesSource, parser);
        Digester digester;
        digester= new ExtDigester();
			 // Must stay before addRuleSet, which adds into the Rules object currently installed.
			 digester.setRules(new RegexRules(new SimpleRegexMatcher()));
			
        digester.addRuleSet(ruleSet);
        return digester;
    }

    public static Digester createDigester(URL rulesXml) {
        return createDigester(rulesXml, new Digester());
    }

    /**
     * Create a new <code>Digester</code> parser based on the XML digester
     * rules file.
     * 
     * @param rulesXml
     *            URL of the XML digester rules.
     * @param parser
     *            digester used to read the rules; its class loader is also
     *            used by the returned digester
     * @return A Digester class that will parse XML together to a set of Java
     *         object, with the rules defined in <code>rulesXml</code>.
     */
    public static Digester createDigester(URL rulesXml, Digester parser) {
    	 Digester digester= new ExtDigester();
    	 // Classes named in the rules are then loaded through the same loader that read the rules
    	 // file.
    	 digester.setClassLoader(parser.getClassLoader());
         // As in the InputSource variant, rules are replaced before addRuleSet; setting them
         // afterwards would discard the rules just added.
         digester.setRules(new RegexRules(new SimpleRegexMatcher()));
         // Unlike the InputSource variant, this reads the rules file with ExtDigesterRuleParser.
         RuleSet ruleSet = new FromXmlRuleSet(rulesXml, new ExtDigesterRuleParser(),parser);
         digester.addRuleSet(ruleSet);
       
        return digester;
    }

    /**
     * 使用规则装入配置据
     * 
     * @param digesterRules
     *            URL 规则URL
     * @param data
     *            配置据
     * @return 要返回的配置对象
     * @throws ConfigException
     */
    public static Object load(final URL digesterRules,final ClassLoader classLoader, final InputStream data)
            throws ConfigException {
        if (digesterRules == null)
            throw new IllegalArgumentException("rule cannot be null");
        Digester d = null;
        // With a loader, the rules file is read by a digester using that loader; otherwise by a
        // plain Digester.
        if(classLoader!=null){
            Digester ruleParser = new Digester();
            ruleParser.setClassLoader(classLoader);
            d = createDigester(digesterRules,ruleParser);
        }else{
            d=createDigester(digesterRules);
        }
        d.setValidating(false); // 关闭XML验证
        // A null loader leaves class lookup to Digester's own default.
        d.setClassLoader(classLoader);
        ConfigException ce = null;
        // A RuleException gives null, not an exception; IO and SAX failures become ConfigException
        // with codes ConfigFileIOException and SaxParseException.
        try {
            return d.parse(data);
        }
        catch (RuleException e) {
            return null;
        }catch (IOException e) {
            throw new ConfigException("ConfigFileIOException", e);
        }
        catch (SAXException e) {
            ce = new ConfigException("SaxParseException", e);
            throw ce;
        }

    }

    /**
     * 装入配置据，装入时以rootObject 为基准
     * 
     * @param digesterRules
     *            URL 规则URL
     * @param data
     *            配置据
     * @param rootObject
     *            用于装入的根对象
     * @return 作为返回配置对象的根对像
     * @throws ConfigException
     */
    public static Object load(final URL digesterRules,final ClassLoader classLoader, final InputStream data, final Object rootObject)
            throws ConfigException {
        if (digesterRules == null)
            throw new IllegalArgumentException("rule cannot be null");
        Digester d = null;
        if(classLoader!=null){
            Digester ruleParser = new Digester();
            ruleParser.setClassLoader(classLoader);
            d = createDigester(digesterRules, ruleParser);
        }else{
            d=createDigester(digesterRules);
        }
        d.setClassLoader(classLoader);
         // Pushed before parsing, the root object sits at the bottom of the stack and is what
         // parse returns, filled in by the rules.
         d.push(rootObject);
        try {
            return d.parse(data);
        }
        catch (XmlLoadException e) {
            ConfigException ce = new ConfigException("DigesterParseException",e);
            ce.addScene("digester error", e.getMessage());
            throw ce;

        }catch (IOException e) {
            throw new ConfigException("ConfigFileIOException", e);
        }
        catch (SAXException e) {
            ConfigException ce = new ConfigException("SaxParseException", e);

            throw ce;
        }

    }

    /**
     * 装入配置据
     * 
     * @param digesterRules
     *            URL 规则URL
     * @param data
     *            配置据
     * @return 要返回的配置对象
     * @throws ConfigException
     */
    public static Object load(final URL digesterRules,final ClassLoader classLoader, final Reader data)
            throws ConfigException {
        Digester d = null;
        if(classLoader!=null){
            Digester ruleParser = new Digester();
            ruleParser.setClassLoader(classLoader);
            d = createDigester(digesterRules, ruleParser);
        }else{
            d=createDigester(digesterRules);
        }
        d.setClassLoader(classLoader);
        // There is no RuleException case here, and SAX errors also record their message as a
        // scene.
        try {
            return d.parse(data);
        }
        catch (XmlLoadException e) {
            ConfigException ce = new ConfigException("DigesterParseException",e);
            ce.addScene("digester error", e.getMessage());
            throw ce;

        }catch (IOException e) {
            throw new ConfigException("ConfigFileIOException", e);
        }
        catch (SAXException e) {
            ConfigException ce = new ConfigException("SaxParseException", e);
            ce.addScene("sax error", e.getMessage());
            throw ce;
        }

    }

   

    /**
     * 装入配置据，装入时以rootObject 为基准
     * 
     * @param digesterRules
     *            URL 规则URL
     * @param data
     *            配置据
     * @param rootObject
     *            用于装入的根对象
     * @return 作为返回配置对象的根对像
     * @throws ConfigException
     */
    public static Object load(final URL digesterRules,final ClassLoader classLoader, final Reader data, final Object rootObject)
            throws ConfigException {
        Digester d = null;
        if(classLoader!=null){
            Digester ruleParser = new Digester();
            ruleParser.setClassLoader(classLoader);
            d = createDigester(digesterRules, ruleParser);
        }else{
            d=createDigester(digesterRules);
        }
        d.setClassLoader(classLoader);
        d.push(rootObject);
        try {
            return d.parse(data);
        }
        catch (XmlLoadException e) {
            ConfigException ce = new ConfigException("DigesterParseException",e);
            ce.addScene("digester error", e.getMessage());
            throw ce;

        }catch (IOException e) {
            throw new ConfigException("ConfigFileIOException", e);
        }
        catch (SAXException e) {
            ConfigException ce = new ConfigException("SaxParseException", e);
            ce.addScene("sax error", e.getMessage());
            throw ce;
        }
    }

    /**
     * 根据URL装入配置据
     * 
     * @param digesterRules
     *            URL 规则URL
     * @param filePath
     *            配置据文件URL
     * @return 要返回的配置对象
     * @throws ConfigException
     */
    public static Object load(final URL digesterRules,final ClassLoader classLoader, final URL filePath)
            throws ConfigException {
		Object ret= null;
        if (digesterRules == null||filePath==null) {
            throw new IllegalArgumentException("rule or config cannot be null");
        }
       
        if(log.isInfoEnabled()){
        	log.info("#Begin use "+digesterRules+" loading "+filePath);
        }
        InputStream in=null ;
        try {
        	in= filePath.openStream();
            // Delegates to the InputStream variant, so a RuleException while parsing yields null
            // here too.
            ret= load(digesterRules,classLoader,in);
        }catch (ConfigException e) {
        	e.addScene("rule,data", ""+digesterRules+","+filePath);
            throw e;
        }catch(IOException e){
        	ConfigException ce= new ConfigException("FileCannotOpen", e);
        	ce.addScene("rule,data", ""+digesterRules+","+filePath);
        	log.error(filePath+"装载失败",e);
        	throw ce;
        }catch(Exception e){
        	ConfigException ce= new ConfigException("UnknownError", e);
        	ce.addScene("rule,data", ""+digesterRules+","+filePath);
        	log.error(filePath+"装载失败",e);
        	throw ce;
        }finally{
        	// Close failures are swallowed so they cannot replace the load result or the exception
        	// in flight.
        	if(in!=null)
				try {
					in.close();
				} catch (Exception e) { 
					// ignore close failure
				}
        }
        
		return ret;
    }

    /**
     * 根据URL装入配置据
     * 
     * @param digesterRules
     *            URL 规则URL
     * @param filePath
     *            配置据文件URL
     * @param rootObject
     *            用于装入的根对象
     * @return 作为返回配置对象的根对像
     * @throws ConfigException
     */

    public static Object load(final URL digesterRules,final ClassLoader classLoader, final URL filePath, final Object rootObject)
            throws ConfigException {
		Object ret= null;
        if (digesterRules == null||filePath==null) {
            throw new IllegalArgumentException("rule or config cannot be null, rule["+digesterRules+"],data["+filePath+"]");
        }

        if(log.isInfoEnabled()){
        	log.info("#Begin use "+digesterRules+" loading "+filePath);
        }
        InputStream in=null;
        try {
        	// This variant opens the stream through InStreamFactory; ConfigExceptions pass through
        	// without the URLs attached, and runtime exceptions are not wrapped.
        	InStreamFactory factory= InStreamFactory.getInstance();
        	
        	in= factory.openStream(filePath);
            ret= load(digesterRules,classLoader,in,rootObject);
        }catch(IOException e){
        	ConfigException ce= new ConfigException("FileCannotOpen", e);
        	ce.addScene("file", filePath);
        	throw ce;
        }finally{
        	if(in!=null)
				try {
					in.close();
				} catch (Exception e) {
					// ignore close failure
				}
        }

		return ret;
    }
}
