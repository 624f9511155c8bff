/*
 * Checks HandlerRunnableScheduler's delayed runs on the main looper and WorkContinuationImpl's
 * graph of work: ids, prerequisite ids, cycle checks and enqueue through WorkManagerImpl. The
 * manager's executor records each command and runs it at once on the calling thread. Because of
 * that, an enqueue has finished and its result is known when the call returns, and executed.size()
 * counts how often enqueue reached the executor.
 */
package app.work;

import android.os.Looper;

import androidx.work.ExistingWorkPolicy;
import androidx.work.Operation;
import androidx.work.WorkRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

/**
 * The scheduler and the work continuation graph.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkTest {
    private final List<Runnable> executed = new ArrayList<>();
    /**
     * Running inline rather than on another thread keeps enqueue synchronous, so the assertions
     * right after it need no waiting.
     */
    private final WorkManagerImpl manager = new WorkManagerImpl(new Executor() {
        @Override
        public void execute(Runnable command) {
            executed.add(command);
            command.run();
        }
    });

    private static WorkRequest request() {
        return new WorkRequest() {};
    }

    private WorkContinuationImpl node(List<WorkContinuationImpl> parents) {
        // Every node holds exactly one request, so one id. It has a null name and the KEEP policy,
        // and a null parent list makes it a root.
        return new WorkContinuationImpl(manager, null, ExistingWorkPolicy.KEEP, Arrays.asList(request()), parents);
    }

    @Test
    public void aScheduledRunnableRunsOnTheMainLooperAfterItsDelayAndACancelledOneNever() {
        HandlerRunnableScheduler scheduler = new HandlerRunnableScheduler();
        Runnable due = mock(Runnable.class);
        Runnable cancelled = mock(Runnable.class);
        scheduler.scheduleWithDelay(1000, due);
        scheduler.scheduleWithDelay(1000, cancelled);
        // Cancelled before the looper runs anything, so its post never fires.
        scheduler.cancel(cancelled);
        ShadowLooper looper = org.robolectric.Shadows.shadowOf(Looper.getMainLooper());
        // At 999 of the 1000 ms nothing has run. One more millisecond reaches the delay and the
        // due runnable runs exactly once.
        looper.idleFor(Duration.ofMillis(999));
        org.mockito.Mockito.verifyNoInteractions(due);
        looper.idleFor(Duration.ofMillis(1));
        verify(due).run();
        looper.idleFor(Duration.ofSeconds(5));
        org.mockito.Mockito.verifyNoInteractions(cancelled);
    }

    @Test
    public void aContinuationKeepsItsIdsGivesItsParentsIdsAndFindsCycles() {
        WorkContinuationImpl root = node(null);
        WorkContinuationImpl left = node(Arrays.asList(root));
        WorkContinuationImpl right = node(Arrays.asList(root));
        WorkContinuationImpl join = node(Arrays.asList(left, right));
        // The join's prerequisites are only its direct parents' ids, not the root's. A root has
        // none.
        assertEquals(1, join.getIds().size());
        assertEquals(new HashSet<>(Arrays.asList(left.getIds().get(0), right.getIds().get(0))),
                WorkContinuationImpl.getPrerequisiteIds(join));
        assertTrue(WorkContinuationImpl.getPrerequisiteIds(root).isEmpty());
        // two branches sharing an ancestor are no cycle
        assertFalse(join.hasCycles());

        List<WorkContinuationImpl> parentsOfA = new ArrayList<>();
        WorkContinuationImpl a = node(parentsOfA);
        WorkContinuationImpl b = node(Collections.singletonList(a));
        // b is added to a's parent list after a was built. The true result shows a reads the list
        // it was given, so a and b now form a loop.
        parentsOfA.add(b);
        assertTrue(b.hasCycles());
    }

    @Test
    public void enqueueRunsOnceOnTheExecutorAndSucceedsMarkingTheParentsEnqueued() throws Exception {
        WorkContinuationImpl parent = node(null);
        WorkContinuationImpl child = node(Arrays.asList(parent));
        Operation operation = child.enqueue();
        assertEquals(1, executed.size());
        // A successful enqueue puts the parent in the queue along with the child.
        assertSame(Operation.SUCCESS, operation.getResult().get());
        assertTrue(child.isEnqueued() && parent.isEnqueued());

        // Cleared so the first log entry under the tag is the one from the repeated enqueue.
        ShadowLog.clear();
        // The repeated enqueue returns the first Operation and does not reach the executor again.
        // It only logs under the "WM-" prefixed tag.
        assertSame(operation, child.enqueue());
        assertEquals(1, executed.size());
        assertTrue(ShadowLog.getLogsForTag("WM-WorkContinuationImpl").get(0).msg.startsWith("Already enqueued work ids"));
    }

    @Test
    public void enqueueOfACyclicGraphFails() throws Exception {
        List<WorkContinuationImpl> parentsOfA = new ArrayList<>();
        WorkContinuationImpl a = node(parentsOfA);
        WorkContinuationImpl b = node(Collections.singletonList(a));
        parentsOfA.add(b);
        try {
            // The cycle surfaces as an ExecutionException from the result future, with
            // IllegalStateException as its cause, and b is left not enqueued.
            b.enqueue().getResult().get();
            fail("succeeded");
        } catch (ExecutionException e) {
            assertTrue(e.getCause() instanceof IllegalStateException);
        }
        assertFalse(b.isEnqueued());
    }
}
