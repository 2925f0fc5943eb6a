/*
 * Exposes Tuxedo client operations as static native methods, including session init and term,
 * buffer alloc and free, request/reply calls and conversational connect, send, receive and
 * disconnect. The shared library behind them is loaded once, when the class initializes.
 */
package com.dc.eai.adapter.tuxedo;

import com.dc.eai.data.Field;

public class TuxedoFacade {
	static {
		synchronized (new Object()) {
			System.out.println("loading TuxFac lib");
			// the native library is named after the simple class name
			String sharedlib = TuxedoFacade.class.getName();
			sharedlib = sharedlib.substring(sharedlib.lastIndexOf('.') + 1);
			System.loadLibrary(sharedlib);
			System.out.println("loaded TuxFac lib");
		}
	}

	public static native int tpinit(TpInit tpinfo);

	public static native int tpterm();

	/**
	 * Being static synchronized, tpcall locks the TuxedoFacade class, so only one tpcall runs at a
	 * time across all threads.
	 */
	public synchronized static native int tpcall(String serviceName,
			TpPacket inbuf, TpPacket outbuf, long calloption);

	public static native int tpalloc(TpPacket tPacket);

	public static native void tpfree(TpPacket tPacket);

	public static native int tpconnect(String svrName, TpPacket recvbuf,
			long callerFlag);

	public static native int tpsend(int cd, TpPacket sendBuf, long flag,
			Field targetField);

	public static native int tprecv(int cd, TpPacket recvPack, long flag,
			Field targetField);

	public static native int tpdiscon(int cd);
}
