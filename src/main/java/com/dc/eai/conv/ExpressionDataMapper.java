/*
 * Builds an output composite from named input composites. The base data is copied first. Then each
 * configured item's expression is evaluated in order, and its result is written to the output
 * under the item's name. While the items run, the output itself sits in the input set under the
 * name "temp", so later expressions can read values that earlier items produced. Names with an "@"
 * suffix set an attribute on an existing output object. Object results are copied in whole. Scalar
 * results are typed by the data dictionary entry for the name's last path segment.
 */
package com.dc.eai.conv;

import com.dc.eai.config.DataDictionary;
import com.dc.eai.config.DictionaryItem;
import com.dc.eai.config.MapperConfig;
import com.dc.eai.data.Array;
import com.dc.eai.data.AtomData;
import com.dc.eai.data.CompositeData;
import com.dc.eai.data.CompositeDataSet;
import com.dc.eai.data.Field;
import com.dc.eai.data.FieldAttr;
import com.dc.eai.data.FieldType;
import com.dc.eai.util.CompositeDataHelper;
import com.dc.expr.CompositeDataExprData;
import com.dc.expr.Exp;
import com.dc.expr.ExpType;
import com.dc.expr.ExprData;
import com.dc.expr.ExprException;
import com.dc.expr.NotFoundExprException;

import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class ExpressionDataMapper implements DataMapper {
    private static Log log = LogFactory.getLog(ExpressionDataMapper.class);

    /**
     * The mapper config supplies the ordered item names, their value expressions and the base
     * names. It is null after the no-argument constructor until setMapperConfig is called.
     */
    private MapperConfig config;

    public ExpressionDataMapper(MapperConfig config) {
        this.config = config;
    }

    public ExpressionDataMapper() {
    }

    /**
     * cpBase runs before the item count is checked, so even a config with no items still fills the
     * output with base data.
     */
    public void map(CompositeDataSet in, CompositeData out) {
        if (log.isDebugEnabled())
            log.debug("******** 映射开始");
        int size = config.size();
        cpBase(in, out);
        if (log.isDebugEnabled())
            log.debug("共有 [" + size + "] 个条目");
        // Returning here skips the "temp" insertion, so there is nothing to remove afterwards.
        if (size == 0)
            return;
        String tempName = "temp";
        in.putData(tempName, out);
        ExprData exprData = new CompositeDataExprData(in);
       
        for (int i = 0; i < size; i++) {
                String itemName = (String)config.getItemName(i);
                Exp valueExp = (Exp)config.getItemValue(i);
                
                //处理最带@xxx属性的标志
                int index = itemName.lastIndexOf("@");
                // For a name such as "acct.no@len", index points at "@". The attribute "len" is
                // set to the expression's string value on the existing output object "acct.no".
                // The item always ends here, whether it succeeds or fails.
                if (index > 0) {
                        String attr = itemName.substring(index + 1);
                        try {
                                Exp exp = valueExp.eval(exprData);
                                AtomData atom = out.getObject(itemName.substring(0, index));
                                if (atom == null) {
                                    if(log.isWarnEnabled())
                                        log.warn("" + itemName.substring(0,index) + ": 不存在，跳过");
                                    continue;
                                }
                                atom.setAttribute(attr, exp.strValue());
                                if (log.isDebugEnabled())
                                    log.debug(itemName + "\t= {" + exp.strValue() + "}");
                        }
                        catch (ExprException e) {
                            if(log.isErrorEnabled())
                                log.error("表达式["+i+"]映射出错，名字：" + itemName,e);
                                continue;
                        }
                        continue;
                }
                else if (index == 0) {
                    if(log.isWarnEnabled())
                        log.warn(itemName + ": 名称非法，跳过");
                    continue;
                } 
                
                // If the expression fails, or a name it needs is not found, only this item is
                // dropped, and the loop goes on with the next one.
                Exp exp;
                try {
                    exp = valueExp.eval(exprData);
                }
                catch (ExprException exe) {
                    if (log.isDebugEnabled())
                        log.debug(exe.errCode() + itemName + "表达式计算失败", exe);
                    continue;
                }
        
                catch (NotFoundExprException nfe) {
                    if (log.isDebugEnabled())
                        log.debug(nfe.errCode() + itemName);
                    continue;
                }
                
                try {
                    // Composite results get a shallow copy into a new struct. Arrays and fields
                    // are deep-copied, so the output never shares these containers with the
                    // source. An object of any other class adds nothing.
                    if (exp.getType() == ExpType.OBJECT_TYPE) {
                            Object obj = exp.objectValue();
                            
                            if (obj instanceof com.dc.eai.data.CompositeData) {
                                    CompositeData destValue = new CompositeData();
                                    CompositeDataHelper.shadowCopy((com.dc.eai.data.CompositeData)exp.objectValue(), destValue);
                                    out.addStruct(itemName,destValue);
                                    if (log.isDebugEnabled()) {
                                            log.debug(itemName + " = {\n" + destValue + "}");
                                    }
                               
                            }
                            
                            else if (obj instanceof com.dc.eai.data.Array) {
                                    Array destValue = new Array();
                                    //深度复制
                                    CompositeDataHelper.deepCopy((com.dc.eai.data.Array) exp.objectValue(),
                                                                 destValue);
                                    out.addArray(itemName,destValue);
                                    if (log.isDebugEnabled())
                                            log.debug(itemName + " = {\n" + destValue + "}");                                  
                            }
                            else if (obj instanceof com.dc.eai.data.Field) {
                                    Field source = (Field)obj;
                                    Field destValue = new Field(source.getAttr());
                                    //深度复制
                                    CompositeDataHelper.deepCopy(source, destValue);
                                    out.addField(itemName,destValue);
                                                                       
                                   if (log.isDebugEnabled())
                                        log.debug(itemName + " = {\n" + destValue + "}");
                            }
                            
                    }
                    else {
                            // Names that start with "##" are placeholders. They are logged but
                            // never written to the output.
                            if (itemName.startsWith("##")) {
                                if (log.isDebugEnabled())
                                    log.debug("填充报文：" + itemName + "\t Index: " + i + " }");
                            }
                            else {
                               Field fvalue = null;
                               Object obj = null;
                               DataDictionary dict = DataDictionary.instance();
                               // The dictionary is keyed by the bare field name. For example,
                               // "body.list.acct[2]" is looked up as "acct". If no item is found,
                               // ditem is null, and the resulting NullPointerException is caught
                               // below, which skips the item.
                               DictionaryItem ditem = dict.getItem(splitField(itemName));

                               fvalue = new Field(new com.dc.eai.data.FieldAttr(ditem.getType(),
                                                                                ditem.getLength(),
                                                                                ditem.getScale()));

                               // A null field type means the dictionary gave no usable type, so no
                               // field is added.
                               FieldType ftype = fvalue.getFieldType();
                               if (ftype == null) {
                                       if (log.isDebugEnabled()) 
                                           log.debug(itemName +
                                                "在数据字典不存在！");
                               }
                               else {
                                       // SHORT and BYTE both take the integer value narrowed to
                                       // short, so 70000 becomes 4464. INT24 and LONG widen the
                                       // int to long. FLOAT narrows the double. A type not listed
                                       // here leaves the value unset, but the field is still added
                                       // below.
                                       if (FieldType.FIELD_SHORT == ftype) {
                                                fvalue.setValue(new Integer(exp.intValue()).shortValue());
                                         } else if (FieldType.FIELD_BYTE == ftype) {
                                                fvalue.setValue(new Integer(exp.intValue()).shortValue());
                                         } else if (FieldType.FIELD_INT24 == ftype) {
                                                fvalue.setValue(new Integer(exp.intValue()).longValue());
                                         } else if (FieldType.FIELD_INT == ftype) {
                                                fvalue.setValue(exp.intValue());
                                         } else if (FieldType.FIELD_LONG == ftype) {
                                                fvalue.setValue(new Integer(exp.intValue()).longValue());
 
                                         } else if (FieldType.FIELD_FLOAT == ftype) {
                                                fvalue.setValue(new Double(exp.doubleValue()).floatValue());
                                         } else if (FieldType.FIELD_DOUBLE == ftype) {
                                                fvalue.setValue(new Double(exp.doubleValue()).doubleValue());
                                                
                                         } else if (ftype == FieldType.FIELD_STRING) {
                                                fvalue.setValue(exp.strValue());
                                         }else if (ftype == FieldType.FIELD_IMAGE) {
                                      	   	fvalue.setValue(exp.imageValue());
                                      	 }
  
                                       out.addField(itemName, fvalue);
                                       if (log.isDebugEnabled())
                                           log.debug(itemName + "\t= {" + fvalue.getValue() + "}");
                               }
                            } 
                    }
                }
                
                catch (NullPointerException ne) {
                    if (log.isDebugEnabled())
                        log.debug(itemName + "需要的域不存在，此项映射失败");
                }
                catch (ExprException ee) {                    
                    if (log.isDebugEnabled())
                        log.debug(itemName + "需要的域不存在，此项映射失败");
                }
        }
        in.removeData(tempName);
        if (log.isDebugEnabled())
            log.debug("映射结果：\n" + out);
    }

    /**
     * Wraps the single source as "in", the name cpBase copies when no bases are configured, and
     * maps it with the set-based overload.
     */
    public void map(com.dc.eai.data.CompositeData src,
                    com.dc.eai.data.CompositeData dest) {
        CompositeDataSet set = new CompositeDataSet();
        set.putData("in", src);
        this.map(set, dest);
    }

    /**
     * Keeps the text after the last "." and drops any "[...]" suffix. For example, "a.b[3]" gives
     * "b", and "x" stays "x".
     */
    private String splitField(String fullname) {
        String temp = fullname.substring(fullname.lastIndexOf(".") + 1);
        int index = temp.lastIndexOf("[");
        if (index < 0) return temp;
        else return temp.substring(0, index);
    }

    /**
     * With no bases configured, the whole "in" composite is shallow-copied. Otherwise each named
     * base is copied into the output in config order, and names missing from the set are skipped.
     */
    private void cpBase(CompositeDataSet datas, CompositeData out) {
        if (log.isDebugEnabled())
            log.debug("******** cpBase开始 ");
        if (config.baseSize() == 0) { //没有配置base时，拷贝整个报文
            CompositeDataHelper.shadowCopy(datas.getData("in"), out);
        }
        for (int i = 0; i < config.baseSize(); i++) {
            String base = config.getBase(i);
            CompositeData temp = datas.getData(base);
            log.debug("base[" + i + "] : "+base);
            if (temp != null) {
                CompositeDataHelper.shadowCopy(temp, out);
            }
            else {
                if (log.isDebugEnabled())
                    log.debug("********不存在CompositeData,其名字为" + config.getBase(i));
                continue;
            }
        }
        if (log.isDebugEnabled())
            log.debug("******** cpBase结束");
    }

    /**
     * Removes each output entry whose name starts with "##", the placeholder prefix that the
     * mapping loop leaves unwritten.
     */
    private void clearTempFields(CompositeData out) {
        Iterator it = out.iterator();
        while (it.hasNext()) {
            String name = (String) it.next();
            if (name.startsWith("##"))
                out.removeObject(name);
        }
    }

    /**
     * Replaces the config. With the no-argument constructor, this must be called before map, which
     * reads the config straight away.
     */
    public void setMapperConfig(MapperConfig config) {
        this.config = config;
    }

}
