package com.jalvolia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SignalLatchTest {

    @Test(timeout = 5000)
    public void waiterWakesOnlyWhenTheValueChanges() throws Exception {
        SignalLatch latch = new SignalLatch();
        boolean[] seen = new boolean[1];
        Thread waiter = new Thread(() -> {
            synchronized (latch.lock) {
                try {
                    latch.lock.wait();
                } catch (InterruptedException e) {
                    return;
                }
                seen[0] = latch.signaled;
            }
        });
        waiter.start();
        while (waiter.getState() != Thread.State.WAITING) {
            Thread.sleep(5);
        }

        latch.setSignaled(false);
        Thread.sleep(200);
        assertEquals(Thread.State.WAITING, waiter.getState());

        latch.setSignaled(true);
        waiter.join();
        assertTrue(seen[0]);
    }
}
