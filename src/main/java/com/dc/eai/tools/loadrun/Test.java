package com.dc.eai.tools.loadrun;

/**
 * Loads and initializes the named class so its static initializer runs; any failure propagates out
 * of main.
 */
public class Test {
    public static void main(String[] args) throws Throwable{
        Class.forName("com.symetor.eai.security.CCBSCipher");
    }
}
