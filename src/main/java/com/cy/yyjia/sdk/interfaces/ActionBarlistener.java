/*
 * Declares no methods; FloatView implements it to pass itself along.
 */
package com.cy.yyjia.sdk.interfaces;

public interface ActionBarlistener {
}
