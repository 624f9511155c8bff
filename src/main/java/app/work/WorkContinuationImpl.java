package app.work;

import utils.EnqueueRunnable;

import android.text.TextUtils;

import androidx.work.ExistingWorkPolicy;
import androidx.work.Logger;
import androidx.work.Operation;
import androidx.work.WorkContinuation;
import androidx.work.WorkRequest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * One node in a graph of work. ids holds this node's request ids, and allIds also holds every
 * ancestor's ids.
 */
public class WorkContinuationImpl extends WorkContinuation {
    private final ExistingWorkPolicy policy;
    private final String name;
    private final List work;
    private final List ids;
    private final List parents;
    private final List allIds;

    private final WorkManagerImpl workManagerImpl;
    private boolean enqueued;
    private Operation operation;

    private static final String TAG = Logger.tagWithPrefix("WorkContinuationImpl");
    
    public WorkContinuationImpl(WorkManagerImpl workManagerImpl, List work) {
        // A single, unnamed node with no parents and the KEEP policy.
        this(workManagerImpl, null, ExistingWorkPolicy.KEEP, work, /* parents */ null);
    }
    
    public WorkContinuationImpl(WorkManagerImpl workManagerImpl, 
		    String name, ExistingWorkPolicy policy, List work, 
		    List parents) {
        this.workManagerImpl = workManagerImpl;
        this.name = name;
        this.policy = policy;
        this.work = work;
        this.parents = parents;
        this.ids = new ArrayList<>(work.size());
        this.allIds = new ArrayList<>();
        // Ancestors come first in allIds. An ancestor reached through two parents is listed twice.
        if (parents != null) {
            for (Iterator it = parents.iterator(); it.hasNext(); ) {
                WorkContinuationImpl parent = (WorkContinuationImpl) it.next();
                allIds.addAll(parent.allIds);
            }
        }
        for (int i = 0; i < work.size(); i++) {
            String id = ((WorkRequest) work.get(i)).getStringId();
            ids.add(id);
            allIds.add(id);
        }
    }

    /*
     * Returns true if a parent id of this continuation is already among the
     * visited ids, searching through the parents recursively.
     */
    private static boolean searchCycle(
		    WorkContinuationImpl workContinuation,
		    Set visited)
    {
        // visited holds the ids on the current path. A cycle is found when a direct parent's id is
        // already on it, including this node's own ids.
        visited.addAll(workContinuation.getIds());
        Set prerequisites = getPrerequisiteIds(workContinuation);
        for (String visit : (Set<String>) visited) {
            if (prerequisites.contains(visit)) {
                return true;
            }
        }

        List parents = workContinuation.getParents();
        if (parents != null && !parents.isEmpty()) {
            for (Iterator it = parents.iterator(); it.hasNext(); ) {
                WorkContinuationImpl parent = (WorkContinuationImpl) it.next();
                if (searchCycle(parent, visited)) {
                    return true;
                }
            }
        }

        // Backtrack, so sibling branches sharing an ancestor are not reported as a cycle.
        visited.removeAll(workContinuation.getIds());
        return false;
    }
    
    /*
     * Given a {@link WorkContinuationImpl}, this method returns the set of
     * the work ids of all its direct parents.
     *
     * @param workContinuation The {@link WorkContinuationImpl} to search in.
     * @return The non-null set of prerequisite ids for {@code workContinuation}.
     */
    public static Set getPrerequisiteIds(WorkContinuationImpl workContinuation) {
        // Empty when there are no parents.
        Set ids = new HashSet();
        List parents = workContinuation.getParents();
        if (parents != null && !parents.isEmpty()) {
            for (Iterator it = parents.iterator(); it.hasNext(); ) {
                WorkContinuationImpl parent = (WorkContinuationImpl) it.next();
                ids.addAll(parent.getIds());
            }
        }
        return ids;
    }

    /**
     * Enqueues this collection of work requests, unless it was already enqueued.
     */
    public Operation enqueue() {
        // The flag is set only by markEnqueued(). If that was called before any enqueue() here,
        // the else branch returns null.
        if (!enqueued) {
            EnqueueRunnable runnable = new EnqueueRunnable(this);
            workManagerImpl.getTaskExecutor().execute(runnable);
            // Returned as soon as the runnable is submitted, before it runs.
            operation = runnable.getOperation();
        } else {
            Logger.get().debug(TAG, String.format("Already enqueued work ids (%s)", TextUtils.join(", ", ids)));
        }
        return operation;
    }
    
    /**
     * @return The policy for how the work requests are enqueued
     */
    public ExistingWorkPolicy getExistingWorkPolicy() {
        return policy;
    }

    /**
     * @return The list of work unique ids in this sub-graph
     */
    public List getIds() {
        return ids;
    }
    
    /**
     * @return Unique name for this collection of work requests, or null
     */
    public String getName() {
        return name;
    }

    /**
     * @return The list of parent {@link WorkContinuationImpl}s for this
     *     sub-graph
     */
    public List getParents() {
        return parents;
    }

    /**
     * @return A list of all the work requests in this sub-graph
     */
    public List getWork() {
        return work;
    }

    /*
     * Gets work manager
     */
    public WorkManagerImpl getWorkManagerImpl() {
        return workManagerImpl;
    }

    /**
     * Calculates whether any cycles exist in this {@link WorkContinuationImpl}.
     *
     * @return {@code true} if this graph has cycles in it
     */
    public boolean hasCycles() {
        // A fresh set on each call, so checks do not share state.
        return searchCycle(this, new HashSet());
    }

    public boolean isEnqueued() {
        return enqueued;
    }
    
    /**
     * One-way: nothing resets it.
     */
    public void markEnqueued() {
        enqueued = true;
    }
}
