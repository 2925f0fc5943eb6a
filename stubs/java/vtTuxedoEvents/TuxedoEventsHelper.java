package vtTuxedoEvents;

import com.vitria.fc.meta.ParameterContainerDef;

/**
 * Stand-in for Vitria BusinessWare's Tuxedo event definitions (the BusinessWare host and its
 * Tuxedo connection can't be had): tuxedoCarrayRequest carries the service, the buffer type and
 * the data.
 */
public class TuxedoEventsHelper {
    private static final TuxedoEventsHelper META = new TuxedoEventsHelper();

    public static TuxedoEventsHelper getMetaObject() {
        return META;
    }

    public Object findDef(String name) {
        if (!"tuxedoCarrayRequest".equals(name)) {
            throw new IllegalArgumentException("no event " + name);
        }
        return new ParameterContainerDef(name, new String[] {"service", "type", "data"});
    }
}
