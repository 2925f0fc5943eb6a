package vtEvents;

import com.vitria.fc.meta.ParameterContainerDef;

/**
 * Stand-in for Vitria BusinessWare's basic event definitions (the BusinessWare host can't be
 * had): byteArrayEvent carries one byte array.
 */
public class BasicEventsHelper {
    private static final BasicEventsHelper META = new BasicEventsHelper();

    public static BasicEventsHelper getMetaObject() {
        return META;
    }

    public Object findDef(String name) {
        if (!"byteArrayEvent".equals(name)) {
            throw new IllegalArgumentException("no event " + name);
        }
        return new ParameterContainerDef(name, new String[] {"data"});
    }
}
