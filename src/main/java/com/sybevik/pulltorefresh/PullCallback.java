/*
 * Lets a scrollable view report whether it can currently be pulled up or down.
 */
package com.sybevik.pulltorefresh;

public interface PullCallback
{
    
    boolean canPullUp();
    
    boolean canPullDown();
}
