package host;

import com.dc.eai.conv.OutputPacket;
import com.dc.eai.conv.PackageModeFactory;
import com.dc.eai.data.CompositeData;
import com.dc.eai.data.Field;
import com.dc.eai.data.FieldAttr;
import com.dc.eai.data.FieldType;
import com.dc.security.Cipher;
import com.dc.security.CipherFactory;
import com.symetor.eai.security.CCBSParameters;
import java.util.Arrays;

/**
 * Stand-in for the system that com.symetor.eai.server.special's UniformSpecialProcess talks to;
 * that system can't be had. The whole message is encrypted by the security device (the CCBS
 * cipher) between this system's node (attribute nodeid) and the sender's (remotenodeid). Decrypted,
 * it is the request's data as XML (package mode standard, whose first document is read, see
 * IpssSystem); the answer, in the same mode and encrypted alike: OPM_TX_STATUS 0 and the request's
 * name in capitals. Its settings are kept as HostSystem keeps them.
 */
public class UniformSystem extends HostSystem {
    public Object doDispatch(Object request) {
        Cipher cipher = CipherFactory.getCipher("CCBS");
        CCBSParameters nodes = new CCBSParameters(getConfig().getAttribute("nodeid"),
                getConfig().getAttribute("remotenodeid"));
        CompositeData data = IpssSystem.firstDocument(cipher.decrypt((byte[]) request, nodes));
        CompositeData reply = new CompositeData();
        Field status = new Field(new FieldAttr(FieldType.FIELD_STRING, 1));
        status.setValue("0");
        reply.addField("OPM_TX_STATUS", status);
        reply.addField("name", IpssSystem.capitals(data.getField("name")));
        OutputPacket out = new OutputPacket();
        PackageModeFactory.getFactory().getPackageMode("standard").pack(out, reply, null);
        return cipher.encrypt(Arrays.copyOf(out.getBuff(), out.getOffset()), nodes);
    }
}
