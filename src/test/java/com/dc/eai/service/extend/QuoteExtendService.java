/*
 * Builds the reply of a user-supplied extend service from its input data. execute reads the name
 * and amount fields, puts a status, a greeting, a fee and a level into a new composite, and wraps
 * it in a successful ServiceResult. Each string field is sized to its own value by the helper.
 */
package com.dc.eai.service.extend;

import com.dc.eai.data.CompositeData;
import com.dc.eai.data.Field;
import com.dc.eai.data.FieldAttr;
import com.dc.eai.data.FieldType;
import com.dc.eai.service.ServiceResult;
import com.dc.eai.service.ServiceResultStatus;

/**
 * A user's extend service, named by src/test/components/quote-extend: answers the teller
 * channel's QUOTE000001 with status 0, a greeting, the amount as the fee and level "extnd".
 */
public class QuoteExtendService extends ExtendService {

    public ServiceResult execute(CompositeData in) {
        CompositeData out = new CompositeData();
        out.addField("status", field(FieldType.FIELD_STRING, "0"));
        // The name is trimmed, so a space-padded "Alice" yields "Hi, Alice" rather than carrying
        // its padding into the greeting.
        out.addField("greeting", field(FieldType.FIELD_STRING, "Hi, " + in.getField("name").strValue().trim()));
        // The fee is a double of length 10 with 2 decimals that copies the amount unchanged, so
        // 50.00 in gives a fee of 50.00.
        Field fee = new Field(new FieldAttr(FieldType.FIELD_DOUBLE, 10, 2));
        fee.setValue(in.getField("amount").doubleValue());
        out.addField("fee", fee);
        out.addField("level", field(FieldType.FIELD_STRING, "extnd"));
        ServiceResult result = new ServiceResult();
        result.setStatus(ServiceResultStatus.SUCCESS);
        result.setOutput(out);
        return result;
    }

    /**
     * The length is taken from the value itself, so "extnd" gets a field of length 5 and "0" one
     * of length 1.
     */
    private static Field field(FieldType type, String value) {
        Field field = new Field(new FieldAttr(type, value.length()));
        field.setValue(value);
        return field;
    }
}
