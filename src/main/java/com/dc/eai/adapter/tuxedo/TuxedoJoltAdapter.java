package com.dc.eai.adapter.tuxedo;

import bea.jolt.JoltRemoteService;
import bea.jolt.JoltSession;
import bea.jolt.JoltSessionAttributes;

import com.dc.eai.adapter.Adapter;
import com.dc.eai.adapter.AdapterSendDataException;
import com.dc.eai.config.AdapterConfig;
import com.dc.util.NumberUtils;

import org.apache.log4j.Category;

/**
 * Calls a Tuxedo service through Jolt. It sends the input bytes under buffName and returns the
 * reply bytes.
 */
public class TuxedoJoltAdapter implements Adapter {
	/**
	 * buffer length
	 */
	public static int PACKET_LEN = 256;
	public static byte TA_DATA = 2;  //GENERAILZE DATA TYPE
	public static byte TA_ACE = 5;   //ACE VIEW TYPE
	public static int MAX_BUFSIZE = 65535;  //MAX BUFFER SIZE
    private String serverIp; //SERVER IP ADDRESS
    private int serverPort; // SERVER PORT NUMBER
    private String buffName; // BUFFER NAME
    private String tranPrefix; // JOLT SERVICE PREFIX
    private String tranName;   // JOLT SERVICE NAME

    private byte[] comKey = null;   //COMMUNICATION KEY
    private String conKey = null;
    private AdapterConfig config;

    private Object tmpVar;

    private static Category _logger = Category
            .getInstance(TuxedoJoltAdapter.class.getName());

    public void setConfig(AdapterConfig config) {
        this.config = config;
    }

    private void loadConfig(AdapterConfig config) {
        this.serverPort = NumberUtils.intValue(config
                .getAttribute("serverPort")); //SERVER PORT NUMBER
        this.serverIp = config.getAttribute("serverIp"); //SERVER IP ADDRESS
        this.buffName = config.getAttribute("buffName"); // BUFFER NAME
        this.tranPrefix = config.getAttribute("tranPrefix"); // JOLT SERVICE PREFIX
        this.tranName = config.getAttribute("tranName"); // JOLT SERVICE NAME
        this.conKey = config.getAttribute("conKey");
    }
    public Object doComm(Object src) {
        // Config is reread on every call. setConfig must have supplied a non-null config, and
        // tranName and conKey must be present, or the code below throws NullPointerException.
        loadConfig(this.config);
        Object outBuf = null;
        byte[] trcd = new byte[4];
        byte[] inBuf = (byte[]) src;
        String userName = null;
        String userPasswd = null;
        String appPasswd = null;
        String userRole = null;

        // automatic connect for JOLT
        JoltSessionAttributes joltSAttr = new JoltSessionAttributes();
        // Jolt address in the form "//host:port", built from serverIp and serverPort.
        joltSAttr.setString("APPADDRESS", "//" + serverIp + ":" + serverPort);
        // User name, role and passwords are all null here, so the session is opened without
        // credentials.
        JoltSession joltSession = new JoltSession(joltSAttr, userName, userRole,
                userPasswd, appPasswd);
        try {
        JoltRemoteService withdrawal;

        // The first 4 bytes of the input are the transaction code. Input shorter than 4 bytes
        // throws IndexOutOfBoundsException.
        System.arraycopy(inBuf, 0, trcd, 0, 4);
        // Decoded with the platform default charset.
        String strTrcd = new String(trcd);
        // A non-empty tranName selects one fixed service. Otherwise the service name is tranPrefix
        // plus the code, e.g. prefix "SVC" with input starting "1001" calls "SVC1001".
        if (tranName.length() != 0) { //if tuxedo server allows to split the
            // diff tran to diff services
            withdrawal = new JoltRemoteService(tranName, joltSession);
        } else {//if tuxedo server does not allow to split the diff
            // tran to diff service
            withdrawal = new JoltRemoteService(tranPrefix + strTrcd, joltSession);
        }

        //Communcation process begin;
        try {
            //set communication key
            if (!conKey.trim().equals("")) {
                comKey = conKey.getBytes();
            }
            withdrawal.setBytes(buffName, inBuf, inBuf.length);
            withdrawal.call(null);
            // If the reply has no buffName field, the request bytes are returned as the default.
            outBuf = withdrawal.getBytesDef(buffName, inBuf);
        } catch (Exception exception) {
            // Any exception is logged and becomes a send error for the caller.
            _logger.error("FTS: Jolt send/read error!", exception);
            throw new AdapterSendDataException(exception);
        }
        } finally {
            joltSession.endSession();
        }
        return outBuf;
    }

    public AdapterConfig getConfig() {
        return this.config;
    }
}
