/*
 * Holds transaction listeners in a PriorityQueue ordered by priority and then by the sequence
 * number given when added, so poll returns the lowest priority value first. Wrappers compare equal
 * by listener alone, which lets contains and remove find an entry from a bare listener whatever
 * its priority. poll drains the queue, while toArray returns the same order without changing it.
 */
package com.dorviza.webcenter.src.util.sql;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.PriorityQueue;

public class TransactionListenerQueue {
    private final static class TransactionListenerWrapper implements Comparable<TransactionListenerWrapper>{

        private final TransactionEventListener listener;
        private final int priority;
        /**
         * Set to the queue size at add time, so the third listener added to an empty queue gets 2;
         * while nothing is removed, this keeps insertion order within one priority.
         */
        private final int sequence;
        
        private TransactionListenerWrapper(TransactionEventListener listener, int priority, int sequence) {
            super();
            this.listener = listener;
            this.priority = priority;
            this.sequence = sequence;
        }

        @Override
        public int compareTo(TransactionListenerWrapper o) {
            
            if (this.priority == o.priority)
                return this.sequence - o.sequence;
            
            return this.priority - o.priority;
        }

        @Override
        public boolean equals(Object obj) {
            
            if (obj instanceof TransactionListenerWrapper)
                return Objects.equals(this.listener, ((TransactionListenerWrapper)obj).listener);
            
            return false;
        }
        
        @Override
        public int hashCode() 
        {
            return Objects.hash(this.listener);
        }
      
    }
    
    private final PriorityQueue<TransactionListenerWrapper> actualQueue;
    
    public TransactionListenerQueue() {
        super();
        this.actualQueue = new PriorityQueue<TransactionListenerWrapper>();
    }

    public boolean add(final TransactionEventListener payload, final int priority)
    {
        return this.actualQueue.add(new TransactionListenerWrapper(payload, priority, this.actualQueue.size()));
    }
   
    public boolean remove(final TransactionEventListener payload)
    {
        // The probe's priority and sequence of -1 are never compared: PriorityQueue.remove and
        // contains match by equals, which checks only the listener.
        return this.actualQueue.remove(new TransactionListenerWrapper(payload, -1, -1));
    }
   
    public boolean contains(final TransactionEventListener payload)
    {
        return this.actualQueue.contains(new TransactionListenerWrapper(payload, -1, -1));
    }
    
    public Optional<TransactionEventListener> poll() 
    {
        final TransactionListenerWrapper value = this.actualQueue.poll();
        return value == null ? Optional.empty() : Optional.of(value.listener);
    }
    
    public TransactionEventListener[] toArray()
    {
        final List<TransactionEventListener> list = new ArrayList<TransactionEventListener>();
        // Iterating a PriorityQueue does not follow its ordering, so a copy is polled empty to get
        // sorted order while this queue stays untouched.
        PriorityQueue<TransactionListenerWrapper> copy = new PriorityQueue<TransactionListenerWrapper>(this.actualQueue);
        for (TransactionListenerWrapper val = copy.poll(); val != null; val = copy.poll())
        {
            list.add(val.listener);
        }
        
        return list.toArray(new TransactionEventListener[0]);
    }
    
    public void clear()
    {
        this.actualQueue.clear();
    }

   public boolean isEmpty() 
   {
       return this.actualQueue.isEmpty();
   }
   
}
