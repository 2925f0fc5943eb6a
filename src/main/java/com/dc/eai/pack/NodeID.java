package com.dc.eai.pack;

/**
 * This class simply stores thread specific copy of a node id.
 */
public class NodeID
{
    /**
     * Each thread sees only its own value. get returns null on a thread that never called set.
     */
    private static ThreadLocal node = new ThreadLocal();

    /**
     * Just sets the node id.
     */
    public static void set(String nodeID)
    {
       node.set(nodeID);
    }

    /**
     * returns the node id
     */
    public static String get()
    {
        return (String)node.get();
    }    
}
