/*
 * Throws InterruptedException when the current thread's interrupt flag is set; Thread.interrupted
 * also clears that flag.
 */
package com.zaldavan.style;

class CancellationGuard
{
    static void checkInterrupted() throws InterruptedException
    {
        if (Thread.interrupted())
            throw new InterruptedException("Papyrix has been interrupted by a user request.");
    }
}
