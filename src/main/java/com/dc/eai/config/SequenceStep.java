/*
 * Flow step holding child flow steps in insertion order; remove(i) shifts later steps down, and
 * children may themselves be SequenceStep objects.
 */
package com.dc.eai.config;

import java.util.ArrayList;
import java.util.List;

public class SequenceStep extends FlowStep
{
    private List steps = new ArrayList(21);
    
    public SequenceStep()
    {
    }

    public void addStep( FlowStep step )
    {
        steps.add( step );
    }
    
    public FlowStep getStep( int i )
    {
        return (FlowStep)steps.get( i );
    }
    
    public void remove( int i )
    {
        steps.remove( i );
    }
    
    public int size()
    {
        return steps.size();
    }

}
