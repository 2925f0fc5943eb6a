package host;

import com.dc.eai.conv.InputPacket;
import com.dc.eai.conv.OutputPacket;
import com.dc.eai.conv.PackageModeFactory;
import com.dc.eai.data.CompositeData;
import com.dc.eai.data.Field;
import com.dc.eai.dispatch.Context;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Stand-in for the IPSS system that com.symetor.eai.server.special's IPSSSpecialProcess talks to;
 * that system can't be had. It takes the request's data as XML (package mode standard; the special
 * process packs it before the base service packs it again, so the first document is read) and
 * answers an EAIH document (package mode eaih): its header the status 0, the package type and the
 * time taken, its body the request and, as the response, the request's name in capitals. Its
 * settings are kept as HostSystem keeps them.
 */
public class IpssSystem extends HostSystem {
    public Object doDispatch(Object request) {
        long start = System.currentTimeMillis();
        CompositeData data = firstDocument((byte[]) request);
        CompositeData reply = new CompositeData();
        reply.addStruct("request", data);
        CompositeData response = new CompositeData();
        response.addField("name", capitals(data.getField("name")));
        reply.addStruct("response", response);
        Context context = Context.getInstance();
        context.setPkgType("RS");
        context.setServiceStatus("0");
        context.setTimeConsumed((int) Math.max(1, System.currentTimeMillis() - start));
        OutputPacket out = new OutputPacket();
        PackageModeFactory.getFactory().getPackageMode("eaih").pack(out, reply, null);
        return Arrays.copyOf(out.getBuff(), out.getOffset());
    }

    /** The data of the first XML document (package mode standard) of the message. */
    static CompositeData firstDocument(byte[] in) {
        int second = new String(in, StandardCharsets.ISO_8859_1).indexOf("<?xml", 1);
        CompositeData data = new CompositeData();
        PackageModeFactory.getFactory().getPackageMode("standard")
                .unpack(new InputPacket(second < 0 ? in : Arrays.copyOf(in, second)), data, null);
        return data;
    }

    static Field capitals(Field field) {
        Field upper = new Field(field.getAttr());
        upper.setValue(field.strValue().toUpperCase());
        return upper;
    }
}
