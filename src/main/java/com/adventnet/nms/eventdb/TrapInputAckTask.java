package com.adventnet.nms.eventdb;

// Sends the pending inform acknowledgements of a TrapInput
class TrapInputAckTask implements Runnable
{
    private final TrapInput outer;
    
    /**
     * Holds the TrapInput whose queued informs are answered on each run.
     */
    TrapInputAckTask( TrapInput outer ) {
        this.outer=outer;
    }
    
    public void run()
    {
        this.outer.sendAcknowledgement ();
    }    
}
