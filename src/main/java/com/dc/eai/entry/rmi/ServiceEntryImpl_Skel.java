/*
 * RMI server skeleton for ServiceEntryImpl that decodes an incoming call, invokes execute or
 * getConfig on the target and marshals the return value back. dispatch resolves the operation
 * either from a method hash or from an operation number checked against the interface hash. It
 * then reads the arguments, releases the input stream before the call and writes the result on a
 * normal result stream.
 */
package com.dc.eai.entry.rmi;

import com.dc.eai.data.CompositeData;
import com.dc.eai.service.ServiceResult;

import java.io.IOException;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

public final class ServiceEntryImpl_Skel implements Skeleton {
    /**
     * Order matches the operation numbers used in dispatch: index 0 is execute and index 1 is
     * getConfig.
     */
    private static final Operation[] operations = { new Operation("com.dc.eai.service.ServiceResult execute(com.dc.eai.data.CompositeData)"), new Operation("com.dc.eai.entry.rmi.EntryConfig getConfig()") };
    private static final long interfaceHash = 8177932519120278931L;

    public void dispatch(Remote remote, RemoteCall call, int opNum, long hash) throws Exception {
        // A negative opNum means the caller named the method by its hash; each known hash maps to
        // its operation number, and any other hash is rejected.
        if (opNum < 0) {
            if (hash == -8576670457052313078L) {
                opNum = 0;
            } else if (hash == -1436937124817794951L) {
                opNum = 1;
            } else {
                throw new UnmarshalException("invalid method hash");
            }
        } else if (hash != 8177932519120278931L) {
            throw new SkeletonMismatchException("interface hash mismatch");
        }
        ServiceEntryImpl impl = (ServiceEntryImpl)remote;
        switch (opNum) {
        case 0:
            CompositeData data;
            try {
                data = (CompositeData)call.getInputStream().readObject();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                // Released in finally so the stream is freed even when the argument cannot be
                // read, and before execute runs.
                call.releaseInputStream();
            }
            ServiceResult result = impl.execute(data);
            try {
                // true asks for a normal, not exceptional, return, so the client reads this object
                // as the method's result.
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result); //----> 序列化
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        case 1:
            // getConfig takes no arguments, so the input stream is released at once.
            call.releaseInputStream();
            EntryConfig config = impl.getConfig();
            try {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(config); //----> 序列化
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        default:
            throw new UnmarshalException("invalid method number");
        }
    }

    public Operation[] getOperations() {
        try {
            // A copy is returned so callers cannot change the shared operation table.
            return (Operation[]) operations.clone();
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * The unchecked cast to T lets any Throwable, checked or not, be thrown without declaring it;
     * the RuntimeException return type only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
