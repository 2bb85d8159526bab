/*
 * Inherits all FileProvider behaviour unchanged under its own class name.
 */
package com.cy.yyjia.sdk.view;

import androidx.core.content.FileProvider;

public class CyProvider extends FileProvider {
}
