/*
 * Checks that a service call hands its calling thread a new local DataStore afterwards, and that a
 * connection held by a thread that has ended gets closed. Both tests work inside their own thread,
 * because DataStoreMan gives out DataStores per thread. The journaled test first waits until
 * SerialIdQueue is filled, then compares the DataStore from before the call with the one from
 * after it.
 */
package com.dc.eai.dispatch.wapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.dc.datastore.DataStore;
import com.dc.datastore.DataStoreMan;
import com.dc.eai.SampleHome;
import com.dc.eai.component.ComponentManagerGetter;
import com.dc.eai.data.CompositeData;
import com.dc.eai.data.Field;
import com.dc.eai.data.FieldAttr;
import com.dc.eai.data.FieldType;
import com.dc.eai.service.Service;
import com.dc.eai.service.ServiceResult;
import com.dc.eai.service.ServiceResultStatus;
import com.dc.eai.service.journal.SerialIdQueue;
import java.sql.Connection;
import org.junit.Test;

/**
 * The interceptor resource-disposer on the services (interceptors/aop-config.xml): after the
 * journaled transfer, the calling thread's journal DataStore has been closed and a new one is
 * handed out.
 */
public class ResourceDisposerTest {

    @Test
    public void theJournaledTransferWorksAndItsDataStoreIsDisposedAfterTheCall() throws Exception {
        System.setProperty("eai_id", "1");
        // Only the back end on 7102 is started, because the transfer service is called in process.
        SampleHome.start(7102);
        // Polls for up to 300 × 100 ms, about 30 seconds, until the serial-id queue has an entry;
        // the journaled transfer needs one.
        for (int tries = 0; SerialIdQueue.size() == 0 && tries < 300; tries++) {
            Thread.sleep(100);
        }
        final CompositeData in = new CompositeData();
        String[] names = {"trancode", "name"};
        String[] values = {"TRANSFER001", "Erin"};
        for (int i = 0; i < names.length; i++) {
            Field field = new Field(new FieldAttr(FieldType.FIELD_STRING, 20));
            field.setValue(values[i]);
            in.addField(names[i], field);
        }
        // The amount is a double field of length 10 with scale 2, beside two string fields of
        // length 20.
        Field amount = new Field(new FieldAttr(FieldType.FIELD_DOUBLE, 10, 2));
        amount.setValue(30.0);
        in.addField("amount", amount);
        final Object[] out = new Object[3];
        // Both getDataStore calls and the execute run on this one new thread, so out[0] and out[2]
        // are that thread's DataStore before and after the service call.
        Thread thread = new Thread() {
            public void run() {
                out[0] = DataStoreMan.getInstance().getDataStore("local");
                out[1] = ((Service) ComponentManagerGetter.getManager().getComponent("transfer")).execute(in);
                out[2] = DataStoreMan.getInstance().getDataStore("local");
            }
        };
        thread.start();
        // The join waits at most 30 seconds; if the thread has not finished by then, out[1] may
        // still be null and the cast below fails the test.
        thread.join(30000);
        assertEquals(ServiceResultStatus.SUCCESS, ((ServiceResult) out[1]).status());
        // A different instance after the call shows that the first DataStore was disposed when the
        // service returned.
        assertNotSame((DataStore) out[0], out[2]);
    }

    /** A thread that ends holding a DataStore's connection: the manager's scan closes it. */
    @Test
    public void theConnectionOfAThreadThatDiedIsClosed() throws Exception {
        SampleHome.start(7102);
        final Connection[] held = new Connection[1];
        Thread thread = new Thread() {
            public void run() {
                held[0] = DataStoreMan.getInstance().getDataStore("local").getConnection();
            }
        };
        thread.start();
        thread.join();
        // The closing happens later through the manager's scan, so the test polls up to 100 × 10
        // ms before the final assertion.
        for (int tries = 0; !held[0].isClosed() && tries < 100; tries++) {
            Thread.sleep(10);
        }
        assertTrue(held[0].isClosed());
    }
}
