/*
 * Resolves a dotted field path against the expression data. With no parent, the field is read as
 * an AtomData directly from ExprData. Otherwise the parent is evaluated first, which recurses down
 * to the root name. When the parent yields a CompositeData object, the field is looked up inside
 * it.
 */
package com.dc.expr;

import com.dc.eai.data.AtomData;
import com.dc.eai.data.CompositeData;

/**
 * A expression for simple variable, which reads a <code>AtomData</code> from 
 * <code>ExprData</code> object. The value expression is related with a 
 * <code>ExprData</code> object. 
 *
 *
 */
public class StructExp extends VExp {

    private VExp struct;
    private String field;

    /**
     * 如struct为null,则取到的值为：data[field]
     * 否则，取到的值为:struct[field]
     */
    public StructExp(VExp exp, String field) {
        this.struct = exp;
        this.field = field;
    }

    /**
     * Builds the dotted path, e.g. parent a.b with field c gives a.b.c.
     */
    public String getName() {
        if (struct == null) {
            return field;
        }
        return struct.getName() + "." + field;
    }

    public Exp eval(ExprData data) {
        // The stored value must be an AtomData or the cast throws ClassCastException; a missing
        // name is wrapped as null.
        if (struct == null && field != null) {
            AtomData ad = (AtomData)data.get(field);
            return new AtomDataExp(ad);
        }
        
        Exp val = struct.eval(data);
        // Unlike a missing field below, a null parent value does not throw.
        if(val.objectValue() == null) {
            //值为null时,从新建的CompositeData中取子属性
            CompositeData cd = new CompositeData();
            return new AtomDataExp(cd.getObject(field));
        }
        ExpType typ = val.getType();
        // Only an OBJECT_TYPE parent is cast to CompositeData; any other type ends in
        // not-struct-exp.
        if (typ == ExpType.OBJECT_TYPE) {
            CompositeData cd = (CompositeData)val.objectValue();
            AtomData ad = cd.getObject(field);
            // The message text is built from the parent's strValue and the field name.
            if (ad == null) {
				throw new NotFoundExprException(struct.strValue() + "." + field + "在数据区不存在");
            }
            return new AtomDataExp(ad);
        }
        throw new ExprException("not-struct-exp");
    }

   public String toString() {
         return "Struct";
    }
                         
}
