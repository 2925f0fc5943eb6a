package com.dc.eai.integrtest.loader;

import static org.junit.Assert.assertEquals;

import com.dc.datastore.DataStoreMan;
import com.dc.eai.SampleHome;
import com.dc.eai.service.journal.SerialIdQueue;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The journal loaders of the sample home through the teller channel (7101): the composite
 * transfer-with-fee-no-reverse (CompositeServiceJournalLoader) and the user's extend service of
 * transfer-extend (ExtendServiceJournalLoader) and transfer-extend-reverse
 * (ExtendServiceReverseLoader), each call's journal rows read from the database.
 */
public class JournalLoadersTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("eai_id", "1");
        SampleHome.start(7101, 7102);
        // the serial-id producer (an actor) fills the queue
        for (int tries = 0; SerialIdQueue.size() == 0 && tries < 300; tries++) {
            Thread.sleep(100);
        }
    }

    /** The rows of the transaction's last serial id: service, status, result, reverse status. */
    private static String rows(String tranName) throws Exception {
        Connection connection = DataStoreMan.getInstance().getDataStore("local").getConnection();
        try {
            PreparedStatement ps = connection.prepareStatement("select service_name, service_status,"
                    + " service_result_status, reverse_status from fw_sys_journal1 where serial_id ="
                    + " (select max(serial_id) from fw_sys_journal1 where tran_name = ?) order by service_sequence");
            ps.setString(1, tranName);
            ResultSet rs = ps.executeQuery();
            StringBuilder result = new StringBuilder();
            while (rs.next()) {
                result.append(result.length() == 0 ? "" : ",").append(rs.getString(1)).append(' ')
                        .append(rs.getInt(2)).append(rs.getInt(3)).append(rs.getInt(4));
            }
            ps.close();
            return result.toString();
        } finally {
            DataStoreMan.getInstance().getDataStore("local").close(true);
        }
    }

    @Test
    public void aCompositeJournalsItsStepsUnderOneSerialId() throws Exception {
        assertEquals("0Transferred, Alice                      ",
                SampleHome.send(7101, "JRNLCOMP001Alice               00000050.00"));
        assertEquals("transfer 100,transfer 100", rows("JRNLCOMP001"));
    }

    @Test
    public void theUsersExtendServiceFromItsComponentFolderIsJournaledWithItsCalls() throws Exception {
        assertEquals("0Transferred, Alice                      00000000.50",
                SampleHome.send(7101, "JRNLEXTD001Alice               00000050.00"));
        assertEquals("transfer-extend 100,transfer 100", rows("JRNLEXTD001"));
    }

    @Test
    public void anExtendServiceThatEndsInconsistentHasItsCallsReversed() throws Exception {
        // over 10000 the back end fails transfer after its request; asy_reverse runs transfer-reverse
        assertEquals("system.service_execute_error",
                SampleHome.send(7101, "JRNLEXRV001Carol               00020000.00").substring(0, 28));
        String rows = rows("JRNLEXRV001");
        for (int tries = 0; !rows.endsWith("1") && tries < 300; tries++) {
            Thread.sleep(100);
            rows = rows("JRNLEXRV001");
        }
        assertEquals("transfer-extend-reverse 130,transfer 131", rows);
    }
}
