/*
 * Builds one channel configuration in the class setup: the transaction QUOTE is mapped to the
 * service backend-quote with request and reply bean classes, plus a bean class for system errors.
 * Each test then drives the channel's steps by hand. getTran identifies the transaction from the
 * bean, unpack turns the bean into a CompositeData, the test looks up and executes the named
 * service, and pack builds the reply bean. In the unknown case the test catches the
 * ChannelException and hands its code and message to processError.
 */
package com.dc.eai.channel.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dc.eai.SampleHome;
import com.dc.eai.channel.ChannelException;
import com.dc.eai.channel.Tran;
import com.dc.eai.component.ComponentManagerGetter;
import com.dc.eai.data.CompositeData;
import com.dc.eai.pack.objectdata.ObjectDataConfig;
import com.dc.eai.service.Service;
import com.dc.eai.service.ServiceResult;
import com.dc.eai.service.ServiceResultStatus;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The object channel, called directly: a request bean's jydm names the transaction, its public
 * fields become the service's data (the home's composite backend-quote), and the reply is packed
 * into a new bean of the configured class by the converters the home registers.
 */
public class ObjectDataChannelTest {

    /**
     * Beans are named to the channel only by class name, and the converters work on public fields,
     * so these nested classes and their fields are public and static.
     */
    public static class QuoteRequest {
        public String jydm;
        public String name;
        public double amount;
    }

    public static class QuoteReply {
        public String greeting;
        public double fee;
        public String level;
    }

    public static class SystemError {
        public String errCode;
        public String errMsg;
    }

    /**
     * Shared by both tests and configured once in startServer; a test that changed its
     * configuration would affect the other.
     */
    private static ObjectDataChannel channel;

    @BeforeClass
    public static void startServer() throws Exception {
        // The home is booted first so that the component manager and the bean converters exist
        // before the channel is built and used.
        SampleHome.start();
        ObjectDataTranConfig quote = new ObjectDataTranConfig();
        quote.setName("QUOTE");
        quote.setServiceName("backend-quote");
        quote.setDataRequest(bean(QuoteRequest.class));
        quote.setDataResponse(bean(QuoteReply.class));
        ObjectDataChannelConfig config = new ObjectDataChannelConfig();
        config.addTran(quote);
        config.setSystemError(bean(SystemError.class));
        channel = new ObjectDataChannel();
        channel.setObjectDataChannelConfig(config);
    }

    /**
     * Only the class name is set, in binary form, so a nested class reads as
     * ObjectDataChannelTest$QuoteRequest with its package in front.
     */
    private static ObjectDataConfig bean(Class cls) {
        ObjectDataConfig config = new ObjectDataConfig();
        config.setClsName(cls.getName());
        return config;
    }

    private static QuoteRequest request(String jydm, String name, double amount) {
        QuoteRequest request = new QuoteRequest();
        request.jydm = jydm;
        request.name = name;
        request.amount = amount;
        return request;
    }

    @Test
    public void beanWithAKnownTransactionComesBackAsTheReplyBean() {
        QuoteRequest request = request("QUOTE", "Erin", 3000);
        // The request's jydm "QUOTE" matches the name given to the one configured transaction.
        Tran tran = channel.getTran(request);
        CompositeData in = tran.unpack(request);
        assertEquals("Erin", in.getField("name").strValue());

        Service service = (Service) ComponentManagerGetter.getManager().getComponent(tran.getServiceName());
        ServiceResult result = service.execute(in);
        assertEquals(ServiceResultStatus.SUCCESS, result.status());

        // pack returns an Object of the configured reply class, hence the cast to QuoteReply.
        QuoteReply reply = (QuoteReply) tran.pack(result.getOutput());
        assertEquals("Hello, Erin", reply.greeting);
        assertEquals(60.0, reply.fee, 0.001);
        assertEquals("large", reply.level);
    }

    @Test
    public void beanWithAnUnknownTransactionGetsTheSystemErrorBean() {
        try {
            // No configured transaction is named "NOPE", so getTran throws ChannelException and
            // fail is never reached.
            channel.getTran(request("NOPE", "Finn", 1));
            fail("an unknown jydm was identified");
        } catch (ChannelException e) {
            // processError builds an instance of the configured system error class from the caught
            // code and message.
            SystemError error = (SystemError) channel.processError(e.errCode(), e.getMessage());
            assertEquals(e.errCode(), error.errCode);
            assertTrue(error.errMsg, error.errMsg.length() > 0);
        }
    }
}
