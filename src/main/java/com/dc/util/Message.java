package com.dc.util;

import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks error codes up in a properties bundle. A code that the bundle lacks, or a bundle that
 * can't be found, gives the code itself, so this never throws.
 */
public class Message {
    /** The bundle of getInstance(): message.properties at the root of the class path. */
    public static final String DEFAULT_BUNDLE = "message";

    private static final Map instances = new HashMap();

    private final ResourceBundle bundle;

    private Message(ResourceBundle bundle) {
        this.bundle = bundle;
    }

    public static Message getInstance() {
        return getInstance(Message.class, DEFAULT_BUNDLE);
    }

    /** The bundle named after the class, found through the class's own loader. */
    public static Message getInstance(Class cls) {
        return getInstance(cls, cls.getName());
    }

    public static Message getInstance(String name) {
        return getInstance(Message.class, name);
    }

    public static synchronized Message getInstance(Class cls, String name) {
        ClassLoader cl = cls.getClassLoader();
        String key = name + "@" + System.identityHashCode(cl);
        Message m = (Message) instances.get(key);
        if (m == null) {
            ResourceBundle bundle = null;
            try {
                bundle = cl == null ? ResourceBundle.getBundle(name)
                        : ResourceBundle.getBundle(name, java.util.Locale.getDefault(), cl);
            } catch (MissingResourceException e) {
                // no bundle: every code stands for itself
            }
            m = new Message(bundle);
            instances.put(key, m);
        }
        return m;
    }

    public String getMessage(String code) {
        if (bundle == null || code == null)
            return code;
        try {
            return bundle.getString(code);
        } catch (MissingResourceException e) {
            return code;
        }
    }
}
