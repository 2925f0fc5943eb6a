package com.dc.eai.service.journal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dc.eai.SampleHome;
import com.dc.db.DBRecord;
import com.dc.db.DBSql;
import com.dc.eai.component.ComponentManagerGetter;
import com.dc.eai.data.CompositeData;
import com.dc.eai.data.Field;
import com.dc.eai.data.FieldAttr;
import com.dc.eai.data.FieldType;
import com.dc.eai.dispatch.Context;
import com.dc.eai.service.Service;
import com.dc.eai.service.ServiceResult;
import com.dc.eai.service.ServiceResultStatus;
import com.dc.eai.service.reverse.ReverseFactory;
import com.dc.eai.service.reverse.ReversePermission;
import com.dc.eai.service.reverse.ReversePermissionMap;
import com.dc.eai.service.reverse.ReverseResult;
import com.dc.eai.service.reverse.ReverseStatus;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The sample home's journaled transfer: the atom service through its consistency and journal
 * proxies, the back end behind it, the journal rows in the embedded database, the serial ids of
 * the producer actor and the reversal of a call that fails after its request.
 */
public class JournaledTransferTest {

    private static Service transfer;

    private static Service transferWithFee;

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("eai_id", "1");
        SampleHome.start(7102);
        // the serial-id producer (an actor) fills the queue
        for (int tries = 0; SerialIdQueue.size() == 0 && tries < 300; tries++) {
            Thread.sleep(100);
        }
        transfer = (Service) ComponentManagerGetter.getManager().getComponent("transfer");
        transferWithFee = (Service) ComponentManagerGetter.getManager().getComponent("transfer-with-fee");
    }

    private static String call(String name, double amount, ServiceResultStatus expected) throws Exception {
        return call(transfer, "TRANSFER001", name, amount, expected);
    }

    /** Calls a service on a thread of its own, as a connector does; returns its serial id. */
    private static String call(final Service service, String code, String name, double amount,
            ServiceResultStatus expected) throws Exception {
        final CompositeData in = new CompositeData();
        Field trancode = new Field(new FieldAttr(FieldType.FIELD_STRING, 11));
        trancode.setValue(code);
        in.addField("trancode", trancode);
        Field nameField = new Field(new FieldAttr(FieldType.FIELD_STRING, 20));
        nameField.setValue(name);
        in.addField("name", nameField);
        Field amountField = new Field(new FieldAttr(FieldType.FIELD_DOUBLE, 10, 2));
        amountField.setValue(amount);
        in.addField("amount", amountField);
        final Object[] out = new Object[2];
        Thread thread = new Thread() {
            public void run() {
                out[0] = service.execute(in);
                out[1] = Context.getInstance().getSerialId();
            }
        };
        thread.start();
        thread.join(30000);
        assertEquals(expected, ((ServiceResult) out[0]).status());
        return (String) out[1];
    }

    private static JournalRecord row(String serialId) {
        return row(serialId, 1);
    }

    private static JournalRecord row(String serialId, int seq) {
        return JournalFactory.getInstance().getJournal("fw_sys_journal1").getJournalRecord(serialId, seq);
    }

    /** The row's reverse status once the home's asynchronous reversal (asy_reverse) wrote it. */
    private static int reverseStatus(String serialId, int seq) throws Exception {
        for (int tries = 0; row(serialId, seq).getReverseStatus() == ReverseStatus.NO_NEED_REVERSE_VALUE && tries < 300; tries++) {
            Thread.sleep(100);
        }
        return row(serialId, seq).getReverseStatus();
    }

    @Test
    public void aCallLeavesOneCompleteJournalRowUnderATodaysSerialId() throws Exception {
        String serialId = call("Alice", 50, ServiceResultStatus.SUCCESS);
        String next = call("Bob", 70, ServiceResultStatus.SUCCESS);

        assertTrue(serialId, serialId.startsWith(new SimpleDateFormat("yyyyMMdd").format(new Date())));
        assertEquals(Long.parseLong(serialId) + 1, Long.parseLong(next));
        JournalRecord record = row(serialId);
        assertEquals("1", record.getEaiId());
        assertEquals("transfer", record.getServiceName());
        assertEquals(ServiceStatus.COMPLETE.getValue(), record.getStatus());
        assertEquals(ServiceResultStatus.SUCCESS.getValue(), record.getResult());
        assertEquals(ReverseStatus.NO_NEED_REVERSE.getValue(), record.getReverseStatus());
        assertEquals(serialId, record.getSenderTraceNo());
    }

    @Test
    public void newSerialIdsContinueFromTheStoredMaximum() throws Exception {
        String stored = DBSql.getInstance("local").query("getMaxSerialID", new DBRecord()).getString("max_serial_id");
        // below 1000 queued ids the producer queues 1000 more from the stored maximum and stores
        // the new one
        String id;
        do {
            id = SerialIdQueue.getSerialId();
        } while (id != null && !id.equals(stored));
        assertEquals(stored, id);
        for (int tries = 0; SerialIdQueue.size() == 0 && tries < 100; tries++) {
            Thread.sleep(100);
        }
        assertEquals(Long.parseLong(stored) + 1, Long.parseLong(SerialIdQueue.getSerialId()));
        // the producer stores the new maximum before it queues the ids
        String max = stored;
        for (int tries = 0; max.equals(stored) && tries < 100; tries++) {
            Thread.sleep(100);
            max = DBSql.getInstance("local").query("getMaxSerialID", new DBRecord()).getString("max_serial_id");
        }
        assertEquals(Long.parseLong(stored) + 1000, Long.parseLong(max));
    }

    @Test
    public void aSynchronousReversalRunsTheReverseServiceOfAnInconsistentCall() throws Exception {
        // over 10000 the back end answers a status the front cannot read; with no need to reverse
        // the consistency proxy only records it
        ReversePermissionMap.addReversePermission("transfer", ReversePermission.REVERSE_NONEED_VALUE);
        String serialId;
        try {
            serialId = call("Carol", 20000, ServiceResultStatus.FAIL_AFTER_REQUEST);
        } finally {
            ReversePermissionMap.addReversePermission("transfer", ReversePermission.REVERSE_ALLOWED_VALUE);
        }
        assertEquals(ReverseStatus.NO_NEED_REVERSE.getValue(), row(serialId).getReverseStatus());

        ReverseResult result = ReverseFactory.getInstance().getReverse("syn_reverse").reverse(serialId, null);

        assertEquals(ReverseStatus.REVERSE_SUCCESS, result.getStatus());
        // the output of transfer-reverse's back end, which names the reversed call
        assertEquals("Reversed 1" + serialId + "01",
                result.getValue().getData("1.OUT").getField("greeting").strValue().trim());
        JournalRecord record = row(serialId);
        assertEquals(ServiceResultStatus.FAIL_AFTER_REQUEST.getValue(), record.getResult());
        assertEquals(ReverseStatus.REVERSE_SUCCESS.getValue(), record.getReverseStatus());
    }

    @Test
    public void aReversalThatItsPermissionRefusesIsOnlyRecorded() throws Exception {
        // the consistency proxy hands the inconsistent call to its reversal (asy_reverse)
        ReversePermissionMap.addReversePermission("transfer", ReversePermission.REVERSE_REFUSED_VALUE);
        try {
            String serialId = call("Dave", 30000, ServiceResultStatus.FAIL_AFTER_REQUEST);

            assertEquals(ReverseStatus.REVERSE_REFUSED.getValue(), reverseStatus(serialId, 1));
        } finally {
            ReversePermissionMap.addReversePermission("transfer", ReversePermission.REVERSE_ALLOWED_VALUE);
        }
    }

    @Test
    public void aCompositeJournalsItsStepsUnderItsSerialIdAndReversesThemAll() throws Exception {
        // the fee (200) goes through, the principal fails after its request
        String serialId = call(transferWithFee, "TRANSFER002", "Erin", 20000, ServiceResultStatus.FAIL_AFTER_REQUEST);

        JournalRecord fee = row(serialId, 1);
        JournalRecord principal = row(serialId, 2);
        assertEquals(ServiceResultStatus.SUCCESS.getValue(), fee.getResult());
        assertEquals(ServiceResultStatus.FAIL_AFTER_REQUEST.getValue(), principal.getResult());
        assertEquals(ServiceStatus.COMPLETE.getValue(), fee.getStatus());
        assertEquals(ServiceStatus.COMPLETE.getValue(), principal.getStatus());
        assertEquals(ReverseStatus.REVERSE_SUCCESS.getValue(), reverseStatus(serialId, 2));
        assertEquals(ReverseStatus.REVERSE_SUCCESS.getValue(), reverseStatus(serialId, 1));
    }
}
