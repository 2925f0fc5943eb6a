package com.dc.eai.service.extend;

import com.dc.eai.component.ComponentManagerGetter;
import com.dc.eai.data.CompositeData;
import com.dc.eai.data.Field;
import com.dc.eai.data.FieldAttr;
import com.dc.eai.data.FieldType;
import com.dc.eai.service.Service;
import com.dc.eai.service.ServiceResult;
import com.dc.eai.service.ServiceResultStatus;

/**
 * A user's extend service, named by transfer-extend and transfer-extend-reverse (the build
 * compiles it into transfer-extend/class): transfers the amount and a fee of 1% in one call of
 * the journaled atom service transfer, journaled under this call's serial id; answers transfer's
 * status and greeting and the fee, or transfer's failure as it is.
 */
public class TransferExtendService extends ExtendService {

    public ServiceResult execute(CompositeData in) {
        double amount = in.getField("amount").doubleValue();
        CompositeData request = new CompositeData();
        Field trancode = new Field(new FieldAttr(FieldType.FIELD_STRING, 11));
        trancode.setValue("TRANSFER001");
        request.addField("trancode", trancode);
        request.addField("name", in.getField("name"));
        request.addField("amount", money(amount * 1.01));
        ServiceResult result = ((Service) ComponentManagerGetter.getManager().getComponent("transfer")).execute(request);
        if (result.status() == ServiceResultStatus.SUCCESS) {
            result.getOutput().addField("fee", money(amount / 100));
        }
        return result;
    }

    private static Field money(double value) {
        Field field = new Field(new FieldAttr(FieldType.FIELD_DOUBLE, 10, 2));
        field.setValue(value);
        return field;
    }
}
