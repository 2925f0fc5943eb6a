/*
 * Checks that deepCopy carries a long field's value into the target composite without loss.
 */
package com.dc.eai.util;

import static org.junit.Assert.assertEquals;

import com.dc.eai.data.CompositeData;
import com.dc.eai.data.Field;
import com.dc.eai.data.FieldAttr;
import com.dc.eai.data.FieldType;
import org.junit.Test;

/**
 * The deep copy that gives a composite service's step its own input (ServiceAction).
 */
public class CompositeDataHelperTest {

    @Test
    public void aLongFieldKeepsItsValue() {
        Field amount = new Field(new FieldAttr(FieldType.FIELD_LONG, 8));
        // 5000000000 is above Integer.MAX_VALUE (2147483647), so this value only comes back intact
        // if the copy keeps it as a long.
        amount.setValue(5000000000L);
        CompositeData source = new CompositeData();
        source.addField("amount", amount);
        CompositeData copy = new CompositeData();
        CompositeDataHelper.deepCopy(source, copy);
        assertEquals(5000000000L, copy.getField("amount").longValue());
    }
}
