/*
 * One void, no-argument callback, so it cannot refuse the exit.
 */
package com.cy.yyjia.sdk.listener;

public interface ExitGameListener {
    void onExit();
}
