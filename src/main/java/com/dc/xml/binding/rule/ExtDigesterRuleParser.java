/*
 * Extends the Commons Digester XML-rules parser so that a rules file can declare extra rule kinds
 * on a target digester. addRuleInstances registers a fixed set of extension element names. For
 * most of them it registers three things: a factory that builds the rule from the element's
 * attributes, a PatternRule that pushes the element's "pattern" attribute onto the inherited
 * patternStack while the element is open, and a set-next that hands the built rule to add. The
 * begin and end elements only toggle runAtPos, which each factory reports through getRunPos.
 * Include elements parse another rules file with a fresh Digester that reuses this parser, so
 * nested rules land under the current pattern path.
 */
package com.dc.xml.binding.rule;

import com.dc.xml.binding.ExtRuleFactory;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.MethodUtils;
import org.apache.commons.digester.Digester;
import org.apache.commons.digester.Rule;
import org.apache.commons.digester.Rules;
import org.apache.commons.digester.xmlrules.CircularIncludeException;
import org.apache.commons.digester.xmlrules.DigesterRuleParser;
import org.apache.commons.digester.xmlrules.DigesterRulesSource;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ExtDigesterRuleParser extends DigesterRuleParser {
	/**
	 * Set of filenames that have been included via "include" elements.
	 */
	private Set includedFiles = new HashSet();

	/**
	 * Extension dtd resource
	 */
	public static final String DIGESTER_PUBLIC_ID_DIGITAL_CHINA = "-//DigitalChina//DTD digester-rules XML V1.0//EN";

	//标记执行
	private int runAtPos = 1;
	
    /**
     * Basic constructor. The target digester to be populated must be supplied.
     */
    public ExtDigesterRuleParser(Digester targetDigester) {
        super(targetDigester);
    }
    
    /**
     * Leaves the target digester unset, so one must be supplied before rules are parsed. The if,
     * switch and include handling all read targetDigester.
     */
    public ExtDigesterRuleParser() {}
    
    /**
     * Adds registrations for the "digester-rules" dtd, and the rule element
     * types that make up the XMLRules.
     */
    public void addRuleInstances(Digester digester) {
        // register the DTD
    	super.addRuleInstances(digester);
    	
        // The DTD is looked up next to this class's package; when the resource is missing,
        // registration is skipped.
        URL dtd = getClass().getResource("digester-rule_ext.dtd");
        if(null != dtd)
        	digester.register(DIGESTER_PUBLIC_ID_DIGITAL_CHINA, dtd.toString());

        //push-value
        String ruleClassName = Rule.class.getName();
        // Each extension element uses the same three registrations in this order. Digester runs
        // end callbacks in reverse order, so set-next calls add while the element's own pattern is
        // still on patternStack. Then PatternRule pops that pattern, and the factory-create rule
        // pops the built rule last.
        digester.addFactoryCreate("*/push-value", new PushValRuleFactory());
        digester.addRule("*/push-value", new PatternRule("pattern"));
        // Passing Rule's class name makes the digester look for an add method that takes a Rule,
        // and call it on the object just below the new rule on the stack.
        digester.addSetNext("*/push-value", "add", ruleClassName);
        //push-attribute
        digester.addFactoryCreate("*/push-attribute", new PushAttrRuleFactory());
        digester.addRule("*/push-attribute", new PatternRule("pattern"));
        digester.addSetNext("*/push-attribute", "add", ruleClassName);
        //push-content
        digester.addFactoryCreate("*/push-content", new PushContRuleFactory());
        digester.addRule("*/push-content", new PatternRule("pattern"));
        digester.addSetNext("*/push-content", "add", ruleClassName);
        //pop
        digester.addFactoryCreate("*/pop", new PopRuleFactory());
        digester.addRule("*/pop", new PatternRule("pattern"));
        digester.addSetNext("*/pop", "add", ruleClassName);
        //dup
        digester.addFactoryCreate("*/dup", new DupRuleFactory());
        digester.addRule("*/dup", new PatternRule("pattern"));
        digester.addSetNext("*/dup", "add", ruleClassName);
        //xchg
        digester.addFactoryCreate("*/xchg", new XchgRuleFactory());
        digester.addRule("*/xchg", new PatternRule("pattern"));
        digester.addSetNext("*/xchg", "add", ruleClassName);
        //cp
        digester.addFactoryCreate("*/cp", new CpRuleFactory());
        digester.addRule("*/cp", new PatternRule("pattern"));
        digester.addSetNext("*/cp", "add", ruleClassName);
        //create-object
        digester.addFactoryCreate("*/create-object", new ObjCrtRuleFactory());
        digester.addRule("*/create-object", new PatternRule("pattern"));
        digester.addSetNext("*/create-object", "add", ruleClassName);
        //invoke-object
        digester.addFactoryCreate("*/invoke-object", new ObjCallRuleFactory());
        digester.addRule("*/invoke-object", new PatternRule("pattern"));
        digester.addSetNext("*/invoke-object", "add", ruleClassName);
        //invoke-static
        digester.addFactoryCreate("*/invoke-static", new StaCallRuleFactory());
        digester.addRule("*/invoke-static", new PatternRule("pattern"));
        digester.addSetNext("*/invoke-static", "add", ruleClassName);
        //invoke-parent
        digester.addFactoryCreate("*/invoke-parent", new InvokeParentFactory());
        digester.addRule("*/invoke-parent", new PatternRule("pattern"));
        digester.addSetNext("*/invoke-parent", "add", ruleClassName);
        //invoke-child
        digester.addFactoryCreate("*/invoke-child", new InvokeChildFactory());
        digester.addRule("*/invoke-child", new PatternRule("pattern"));
        digester.addSetNext("*/invoke-child", "add", ruleClassName);
        //set-attribute
        digester.addFactoryCreate("*/set-attribute", new SetAttrRuleFactory());
        digester.addRule("*/set-attribute", new PatternRule("pattern"));
        digester.addSetNext("*/set-attribute", "add", ruleClassName);
        //set-property
        digester.addFactoryCreate("*/set-property", new SetValRuleFactory());
        digester.addRule("*/set-property", new PatternRule("pattern"));
        digester.addSetNext("*/set-property", "add", ruleClassName);
        //set-content
        digester.addFactoryCreate("*/set-content", new SetContRuleFactory());
        digester.addRule("*/set-content", new PatternRule("pattern"));
        digester.addSetNext("*/set-content", "add", ruleClassName);        

        //tag
        digester.addRule("*/begin", new TagRunAtBeginRule());
        digester.addRule("*/end", new TagRunAtBodyRule());
        
        //if and compare
        digester.addFactoryCreate("*/if", new IfRuleFactory());
        digester.addRule("*/if", new PatternRule("pattern"));
        digester.addSetNext("*/if", "add", ruleClassName);
        
        //include file
        digester.addRule("*/include-url", new IncludeRule());

        //switch
        digester.addFactoryCreate("*/switch", new SwitchRuleFactory());
        digester.addRule("*/switch", new PatternRule("pattern"));
        digester.addSetNext("*/switch", "add", ruleClassName);
        // Copies a case element's value attribute into the value property of the object on top of
        // the digester stack.
        digester.addSetProperties("*/case","value","value");
        // With a null value, SetOrCallRule calls the no-argument method setBreak on the top object
        // instead of setting a property.
        Rule setBreak = new SetOrCallRule("setBreak",null);
        digester.addRule("*/break",setBreak);
        // A default element sets the top object's value property to the literal "DEFAULT".
        Rule setDEFAULT =  new SetOrCallRule("value","DEFAULT");
        digester.addRule("*/default", setDEFAULT);
        //dump for debug
        digester.addFactoryCreate("*/dump", new DumpRuleFactory());
        digester.addRule("*/dump", new PatternRule("pattern"));
        digester.addSetNext("*/dump", "add", ruleClassName);      
        //set-parent
        digester.addFactoryCreate("*/set-parent", new SetParentRuleFactory());
        digester.addRule("*/set-parent", new PatternRule("pattern"));
        digester.addSetNext("*/set-parent", "add", ruleClassName);      
        //if-not-null
        digester.addFactoryCreate("*/if-not-null", new IfRuleFactory(true,true,false));
        digester.addRule("*/if-not-null", new PatternRule("pattern"));
        digester.addSetNext("*/if-not-null", "add", ruleClassName);  
        //if-not-equal
        digester.addFactoryCreate("*/if-not-equal", new IfRuleFactory(true,false,false));
        digester.addRule("*/if-not-equal", new PatternRule("pattern"));
        digester.addSetNext("*/if-not-equal", "add", ruleClassName);  
        //if-null
        digester.addFactoryCreate("*/if-null", new IfRuleFactory(true,true,true));
        digester.addRule("*/if-null", new PatternRule("pattern"));
        digester.addSetNext("*/if-null", "add", ruleClassName);  
        //if-equal
        digester.addFactoryCreate("*/if-equal", new IfRuleFactory(true,false,true));
        digester.addRule("*/if-equal", new PatternRule("pattern"));
        digester.addSetNext("*/if-equal", "add", ruleClassName);         
    }

    /**
     * Constructor, used to process included rule invocations.
     * @param targetDigester The digester to which we are adding rules.
     * @param patternStack The stack of patterns leading up to this current
     * point in the targetDigester's ruleset.
     * @param includedFiles Set of filenames that have already been included
     * as part of this one parse
     */
    public ExtDigesterRuleParser(Digester targetDigester,PatternStack patternStack,Set includedFiles) {
        // Sets the inherited fields directly instead of calling the one-argument super
        // constructor. Passing the caller's includedFiles lets circular include detection span
        // both parsers.
        this.targetDigester = targetDigester;
        this.patternStack = patternStack;
        this.includedFiles = includedFiles;
    }

    /**
     * One instance serves every element with a given name. The Boolean stack records, for each
     * open element, whether a pattern was pushed. This lets end pop patternStack only in that
     * case, which keeps nested elements balanced when some have no pattern attribute.
     */
    private class PatternRule extends Rule {
    	private String attrName;
    	private Stack pushed = new Stack();
    	
    	public PatternRule(String attrName) {
    		this.attrName = attrName;
    	}
    	
    	/**
    	 * Overrides the one-argument begin, which the library's three-argument begin delegates to.
    	 */
    	public void begin(Attributes attributes) {
    		String pattern = attributes.getValue(attrName);
    		pushed.push(Boolean.valueOf(pattern != null));
    		if(pattern != null)
    			patternStack.push(pattern);
    	}
    	
    	public void end() {
    		if(((Boolean)pushed.pop()).booleanValue())
    			patternStack.pop();
    	}
    	
    }

	/**
	 * prop-name is copied as given, even when null. parent-index is parsed only when present;
	 * otherwise the rule keeps its own index. A non-numeric value throws NumberFormatException.
	 */
	public class SetParentRuleFactory extends ExtRuleFactoryImp {
		public ExtRule createExtRule(Attributes attributes) throws Exception {
			String attrName = null;
			ExtRule excRule = null;
			String propName = attributes.getValue("prop-name");
			
			excRule = new SetParentRule();
			((SetParentRule)excRule).prop = propName;
			
			// The assignment inside the condition reads the attribute once and tests it in the
			// same step.
			if((attrName = attributes.getValue("parent-index")) != null){
				((SetParentRule)excRule).index = Integer.parseInt(attrName);
				attrName = null;
			}
			
			return excRule;
		}
	}
	
    public class XchgRuleFactory extends ExtRuleFactoryImp{
     		
    	public ExtRule createExtRule(Attributes attributes) throws Exception {
    		ExtRule excRule = null;
    		String from = attributes.getValue("from-index");
    		String to = attributes.getValue("to-index");
    		
    		// Both indexes are needed to use them. If only one of from-index and to-index is
    		// present, it is ignored and the no-argument ExchangeRule is built.
    		if (from != null && to!= null){
    			excRule = new ExchangeRule(Integer.parseInt(from),Integer.parseInt(to));
    		}else{
    			excRule = new ExchangeRule();
    		}

    		return excRule;
    	}
    }
    
    public class CpRuleFactory extends ExtRuleFactoryImp{
     		
    	public ExtRule createExtRule(Attributes attributes) throws Exception {
    		ExtRule excRule = null;
    		// source is passed through unchanged and may be null when the attribute is absent.
    		String source = attributes.getValue("source");
    		excRule = new CpRule(source);
    		return excRule;
    	}
    }
	
    public class DupRuleFactory extends ExtRuleFactoryImp{
     		
    	public ExtRule createExtRule(Attributes attributes) throws Exception {
    		ExtRule dupRule = null;
    		String index = attributes.getValue("index");
    		// Without an index attribute, DupRule's no-argument constructor decides which entry is
    		// duplicated.
    		if (index == null)
    			dupRule = new DupRule();
    		else
    			dupRule = new DupRule(Integer.parseInt(index));
    		
    		return dupRule;
    	}
    }
    
    public class PopRuleFactory extends ExtRuleFactoryImp{
 		
    	public ExtRule createExtRule(Attributes attributes) throws Exception {
    		ExtRule popRule = null;
    		String index = attributes.getValue("index");
    		String all = attributes.getValue("all");
    		// all is consulted only when index is present. Boolean.valueOf yields true only for
    		// "true" in any letter case, so all="yes" builds a PopRule with false.
    		if (index == null)
    			popRule = new PopRule();
    		else if (all != null)
    			popRule = new PopRule(Integer.parseInt(index),
    							Boolean.valueOf(all).booleanValue());
    		else
    			popRule = new PopRule(Integer.parseInt(index));

    		return popRule;
    	}
    }
    
    public class PushValRuleFactory extends ExtRuleFactoryImp{
 		
    	public ExtRule createExtRule(Attributes attributes) throws Exception {
    		ExtRule pushRule = null;
    		// value is null when the attribute is absent, and it is passed through as is.
    		String value = attributes.getValue("value");
    		
    		pushRule = new PushValRule(value);
    		return pushRule;
    	}
    }
    
    public class PushContRuleFactory extends ExtRuleFactoryImp{
 		
    	public ExtRule createExtRule(Attributes attributes) throws Exception {
    		ExtRule excRule = null;

    		// push-content reads no attributes.
    		excRule = new PushContRule();
    		return excRule;
    	}
    }

    public class PushAttrRuleFactory extends ExtRuleFactoryImp{
   		
    	public ExtRule createExtRule(Attributes attributes) throws Exception {
    		PushAttrRule excRule = null;
    		String attrName = attributes.getValue("attr-name");

    		excRule = new PushAttrRule(attrName);
    		// Called even when default-value is absent, in which case null is passed.
    		excRule.setValue(attributes.getValue("default-value"));
    		return excRule;
    	}
    }
    
    public class SetValRuleFactory extends ExtRuleFactoryImp{
   		
    	public ExtRule createExtRule(Attributes attributes) throws Exception {
    		SetValRule excRule = null;
    		String propName = attributes.getValue("prop-name");
    		String value = attributes.getValue("value");

    		// value and prop-name may be null. The optional attr-name, value-name and index
    		// attributes below override the rule's fields only when present.
    		excRule = new SetValRule(propName,value);
    		String str = null;
			if((str = attributes.getValue("attr-name")) != null){
				excRule.attrName = str;
				str = null;
			}
			
			if((str = attributes.getValue("value-name")) != null){
				excRule.valueName = str;
				str = null;
			}
			
			if((str = attributes.getValue("index")) != null){
				excRule.index = Integer.parseInt(str);
				str = null;
			}
    		return excRule;
    	}
    }
    
    public class SetContRuleFactory extends ExtRuleFactoryImp{
   		
    	public ExtRule createExtRule(Attributes attributes) throws Exception {
    		SetContRule excRule = null;

    		excRule = new SetContRule();
    		String str = null;
    		// prop-name and attr-name are each applied only when present, so an absent one leaves
    		// SetContRule's own field value.
    		if((str = attributes.getValue("prop-name")) != null){
				excRule.propName = str;
				str = null;
			}

			if((str = attributes.getValue("attr-name")) != null){
				excRule.attrName = str;
				str = null;
			}

    		return excRule;
    	}
    }    
    
    public class SetAttrRuleFactory extends ExtRuleFactoryImp{
   		
    	public ExtRule createExtRule(Attributes attributes) throws Exception {
    		ExtRule excRule = null;
    		String attrName = attributes.getValue("attr-name");
    		String propName = attributes.getValue("prop-name");
    		// prop-name falls back to attr-name. For example, attr-name="id" with no prop-name
    		// builds SetAttrRule("id","id").
    		if (propName == null)
    			propName = attrName;

    		excRule = new SetAttrRule(attrName,propName);
    		return excRule;
    	}
    }
    
    public class InvokeParentFactory extends ExtRuleFactoryImp{
   		
    	public ExtRule createExtRule(Attributes attributes) throws Exception {
    		ExtRule excRule = null;
    		String methodName = attributes.getValue("method-name");
    		String parentIndex = attributes.getValue("parent-index");
    		
    		// parent-index defaults to 1 when absent, so a bare invoke-parent element uses index
    		// 1.
    		int index = 1;
    		if (parentIndex != null)
    			index = Integer.parseInt(parentIndex);

    		excRule = new InvokeParentRule(methodName,index);
    		return excRule;
    	}
    }
    
    public class InvokeChildFactory extends ExtRuleFactoryImp{
   		
    	public ExtRule createExtRule(Attributes attributes) throws Exception {
    		ExtRule excRule = null;
    		String methodName = attributes.getValue("method-name");
    		String parentIndex = attributes.getValue("parent-index");
    		
    		// Reads the same parent-index attribute as invoke-parent, with the same default of 1.
    		int index = 1;
    		if (parentIndex != null)
    			index = Integer.parseInt(parentIndex);

    		excRule = new InvokeChildRule(methodName,index);
    		return excRule;
    	}
    }
    
    public class ObjCrtRuleFactory extends ExtRuleFactoryImp{
  		
    	public ExtRule createExtRule(Attributes attributes) throws Exception {
    		ObjCreateRule excRule = null;
    		String className = attributes.getValue("class-name");
    		String paraCount = attributes.getValue("param-count");
    		// A missing param-count means 0 parameters. Object creation, object method calls and
    		// static calls below all follow this default.
    		if (paraCount == null)
    			excRule = new ObjCreateRule(className, 0);
    		else
    			excRule = new ObjCreateRule(className,Integer.parseInt(paraCount));
    		return excRule;
    	}
    }
    
    public class ObjCallRuleFactory extends ExtRuleFactoryImp{
  		
    	public ExtRule createExtRule(Attributes attributes) throws Exception {
    		ExtRule excRule = null;
    		String methodName = attributes.getValue("method-name");
    		String paraCount = attributes.getValue("param-count");
    		if (paraCount == null)
    			excRule = new ObjInvokeRule(methodName, 0);
    		else
    			excRule = new ObjInvokeRule(methodName,Integer.parseInt(paraCount));
    		return excRule;
    	}
    }
    
    public class StaCallRuleFactory extends ExtRuleFactoryImp{
  		
    	public ExtRule createExtRule(Attributes attributes) throws Exception {
    		ExtRule excRule = null;
    		String className = attributes.getValue("class-name");
    		String methodName = attributes.getValue("method-name");
    		String paraCount = attributes.getValue("param-count");
    		if (paraCount == null)
    			excRule = new StaInvokeRule(className, methodName, 0);
    		else
    			excRule = new StaInvokeRule(className, methodName,Integer.parseInt(paraCount));
    		return excRule;
    	}
    }

    public class IfRuleFactory extends ExtRuleFactoryImp{
        /**
         * The no-argument constructor keeps these defaults. specific=false selects the generic if
         * element, which reads all of its attributes.
         */
        boolean SwitchIsNull = true;
        boolean NullOrEqual = true;
        boolean specific = false;
        public IfRuleFactory(boolean specific,boolean SwitchIsNull,boolean NullOrEqual){
        	this.SwitchIsNull = SwitchIsNull;
        	this.NullOrEqual = NullOrEqual;
        	this.specific = specific;
        }
        public IfRuleFactory(){
        	
        }
    	public ExtRule createExtRule(Attributes attributes) throws Exception {
    		String value;
    		String attr_name;
    		String index;
    		String not;
    		
    		value = attributes.getValue("value");
    		attr_name = attributes.getValue("attr-name");
    		index = attributes.getValue("index");
    		not = attributes.getValue("not");
    		
    		IfImplRule rule = new IfImplRule();
    		// In the specific variants, attr-name wins over index. When attr-name is absent, index
    		// must be present, because Integer.parseInt(null) throws NumberFormatException.
    		if(specific){
    			if(attr_name!=null){
    				rule.attrName = attr_name;
    			}else{
    				rule.index = Integer.parseInt(index);
    			}
        		if(!SwitchIsNull){
        			rule.attrName = attr_name;
        		}
        		// NullOrEqual false turns the test around; if-not-null and if-not-equal take this
        		// branch.
        		if(!NullOrEqual){
        			rule.not = true;
        		}
    		}else{
    			// The generic if takes value, attr-name, not and index, each optional. not is read
    			// with Boolean.valueOf, so only "true" in any case sets it.
    			rule.value = value;
    			rule.attrName = attr_name;
    			if(not!=null){
    				rule.not = Boolean.valueOf(not).booleanValue();	
    			}
    			if(index != null)
    				rule.index = Integer.parseInt(index);	
    		}
    		// The rule gets the digester that rules are being added to, not the digester that is
    		// reading this rules file.
    		rule.setDigester(targetDigester);
    		return rule;
    	}
    }
    
    public class SwitchRuleFactory extends ExtRuleFactoryImp{
    	
		public SwitchRuleFactory() {
			super();
		}

		/**
		 * attr-name may be null; it is passed straight to SwitchRule.
		 */
		public ExtRule createExtRule(Attributes attributes) throws Exception {
			String attr_name = null, index = null;
			attr_name = attributes.getValue("attr-name");
			index = attributes.getValue("index");
			SwitchRule rule = new SwitchRule(attr_name);
			// Without attr-name the rule switches on the stack object at index (0, the top, by default).
			if(index != null){
				rule.switch_index = Integer.parseInt(index);
			}
				
			// As with if rules, the switch rule is bound to the target digester.
			rule.setDigester(targetDigester);
			return rule;
		}
    }
    
    public class DumpRuleFactory extends ExtRuleFactoryImp{

		public DumpRuleFactory() {
			super();
		}

		public ExtRule createExtRule(Attributes attributes) throws Exception {
			// dump reads no attributes.
			return new DumpRule();
		}
    	
    }
    
    /**
     * Being an inner class, each factory reads the enclosing parser's runAtPos at the moment
     * getRunPos is called, not when the factory was built. Subclasses supply createExtRule.
     */
    public abstract class ExtRuleFactoryImp extends ExtRuleFactory{
    	public int getRunPos(){
    		return runAtPos;
    	}
    	
    }
    
    /**
     * Sets a bean property when both prop and value are given. When value is null, it calls the
     * method named prop with no arguments on the top of the digester stack.
     */
    private class SetOrCallRule extends Rule {
    	String prop,value;
    	public SetOrCallRule(String prop, String value) {
    		this.prop = prop;
    		this.value = value;
    	}
    	/**
    	 * Overrides the three-argument begin, so attributes are not needed. BeanUtils.setProperty
    	 * converts the string to the property's type, and invokeExactMethod needs an exact match
    	 * for the no-argument method.
    	 */
    	public void begin(String namespace, String name,Attributes attributes) throws Exception {
    		if(prop!=null && value!=null)
    			BeanUtils.setProperty(digester.peek(), prop, value);
    		else{
    			Object o[]=null;
    			if(value==null){
    				o = new Object[0];
    			}
    			MethodUtils.invokeExactMethod(digester.peek(),prop,o);
    		}
    	}
	}

    /**
     * Digester calls body when the element closes, after its nested elements. Rules declared
     * inside a begin element are therefore created while runAtPos is 0, and the value returns to 1
     * at the closing tag.
     */
    private class TagRunAtBeginRule extends Rule {

	    public TagRunAtBeginRule() {
	    }

		public void begin(String namespace, String name,Attributes attributes)	throws Exception {
			super.begin(namespace, name, attributes);
			runAtPos = 0;
		}

		public void body(String namespace, String name, String text)
				throws Exception {
			super.body(namespace, name, text);
			runAtPos = 1;
		}
		
    }

    /**
     * Both callbacks set 1, so elements inside an end element see the same value as elements
     * outside any tag.
     */
    private class TagRunAtBodyRule extends Rule {

	    public TagRunAtBodyRule() {
	    }
	    
		public void begin(String namespace, String name, Attributes attributes)
				throws Exception {
			super.begin(namespace, name, attributes);
			runAtPos = 1;
		}

		public void body(String namespace, String name, String text)
				throws Exception {
			super.body(namespace, name, text);
			runAtPos = 1;
		}
    	
    }
  

    /**
     * Rule class used to implement the "include" rule.
     */
    private class IncludeRule extends Rule {
        public IncludeRule() {
        }

        /**
         * A non-empty url takes precedence over path. An empty url falls through to path. The
         * class attribute is handled independently, so it can be combined with either.
         */
        public void begin(Attributes attributes) throws Exception {
            String url = attributes.getValue("url");
            String path = attributes.getValue("path");

            if (url != null && url.length() > 0) {
                // a url attribute was specified so we include XML rules
                includeXMLRules(url);

            } else if (path != null) {
                // a path attribute was specified, we find a file with that name
                // from the targetDigester's classloader, then include the XML rules
                // from that file.
                ClassLoader cl = targetDigester.getClassLoader();
                // The path is resolved through the target digester's class loader. A missing
                // resource throws IllegalStateException and does not silently skip the include.
                URL fileURL = cl.getResource(path);
                if (fileURL != null) {
                    includeXMLRules(fileURL.toString());
                }
                else {
                    throw new IllegalStateException("Cannot find "
                                                    + path
                                                    + " in "
                                                    + cl.toString());
                }
            }

            String className = attributes.getValue("class");
            if (className != null && className.length() > 0) {
                includeProgrammaticRules(className);
            }
        }

        /**
         * Add XMLRules to the targetDigester from a file specified by a URL.
         */
        private void includeXMLRules(String url) throws IOException, SAXException, CircularIncludeException {
            // A malformed string throws MalformedURLException, which is an IOException, before the
            // file is opened.
            URL fileURL = new URL(url);

            if (fileURL == null) {
                throw new FileNotFoundException("URL \""+url+"\" not found.");
            }

            // Set.add returns false when the URL is already in an open include. For example, if a
            // includes b and b includes a, the second add of a throws CircularIncludeException.
            if (!includedFiles.add(url)) {
                throw new CircularIncludeException(url);
            }

            // The Digester is a fresh one, but addRuleSet calls this parser's addRuleInstances on
            // it, so the nested file understands the same elements. The parser is pushed as the
            // root so set-next add calls reach it with patternStack still holding the including
            // element's path.
            Digester digester = new Digester();
            // 1. add all the rules defined for digate rules parsers,
            //    which also can be used to parse "include" rules!
            digester.addRuleSet(ExtDigesterRuleParser.this);
            // 2. push the ExtDigesterRuleParser whose patternStack has been set at anywhere in the rule path,
            //    so "include" rules can be embed in the rules!
            digester.push(ExtDigesterRuleParser.this);
            InputStream in = null;
            try {
                in=fileURL.openStream();
                digester.parse(in);
            } catch (IOException e) {
            	// IOException, including a failure while opening the stream, is wrapped in a
            	// RuleException that records the URL under the "file" scene.
            	RuleException ex = new RuleException("IncludeFileError",e);
            	ex.addScene("file", url);
            	throw ex;
            } finally {
            	// Errors while closing are swallowed so they do not mask the parse result or
            	// exception.
            	if(in!=null) {
            		try {
            			in.close();
            		}
            		catch (Exception e) {
            		}
            	}
            }
            // Removing the URL once its parse finishes lets the same file be included again
            // elsewhere.
            includedFiles.remove(url);
        }

        /**
         * Add ProgrammaticRules to the targetDigester, from a DigesterRulesSource.
         * specified by its classname.
         */
        private void includeProgrammaticRules(String className) throws ClassNotFoundException,
                                                    ClassCastException,
                                                    InstantiationException,
                                                    IllegalAccessException {
            ClassLoader cl = targetDigester.getClassLoader();
            // The class is loaded and initialised with the target digester's class loader and
            // built through its no-argument constructor. A class that is not a DigesterRulesSource
            // fails with ClassCastException.
            Class cls = Class.forName(className, true, cl);
            DigesterRulesSource rulesSource = (DigesterRulesSource)cls.newInstance();

            Rules digesterRules = targetDigester.getRules();
            // patternStack.toString() gives the pattern path built so far. The adapter prefixes
            // every rule the source adds with that path.
            Rules prefixWrapper = new RulesPrefixAdapter(patternStack.toString(), digesterRules);

            // The swap is temporary; the finally block restores the original Rules even if
            // getRules throws.
            targetDigester.setRules(prefixWrapper);
            try {
                rulesSource.getRules(targetDigester);
            } finally {
                targetDigester.setRules(digesterRules);
            }
        }

    }

    /**
     * Adapter for Rules class, adding a prefix to the patterns before
     * delegating calls.
     */
    private class RulesPrefixAdapter implements Rules {

        private Rules delegate;
        private String prefix;

        public RulesPrefixAdapter(String patternPrefix, Rules rules) {
            prefix = patternPrefix;
            delegate = rules;
        }

        /**
         * Inserts a slash only when the pattern is non-empty and lacks one. With prefix
         * "root/item", "name" becomes "root/item/name", "/x" becomes "root/item/x", and null or ""
         * becomes "root/item".
         */
        public void add(String pattern, Rule rule) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(prefix);
            if (pattern == null) {
                pattern = "";
            }
            if (pattern.length() > 0 && !pattern.startsWith("/")) {
                buffer.append('/');
            }
            buffer.append(pattern);
            delegate.add(buffer.toString(), rule);
        }

        /**
         * Only add rewrites patterns; this method and all the others pass straight to the wrapped
         * Rules.
         */
        public void clear() {
            delegate.clear();
        }

        public Digester getDigester() {
            return delegate.getDigester();
        }

        public String getNamespaceURI() {
            return delegate.getNamespaceURI();
        }

        /**
         * Matching is not prefixed, because the patterns were already stored with the prefix by
         * add.
         */
        public List match(String pattern) {
            return delegate.match(pattern);
        }

        public List match(String namespaceURI, String pattern) {
            return delegate.match(namespaceURI, pattern);
        }

        public List rules() {
            return delegate.rules();
        }

        public void setDigester(Digester digester) {
            delegate.setDigester(digester);
        }

        public void setNamespaceURI(String namespaceURI) {
            delegate.setNamespaceURI(namespaceURI);
        }

    }

}
