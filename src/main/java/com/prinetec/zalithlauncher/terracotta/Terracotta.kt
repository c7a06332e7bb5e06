/*
 * Declares a constant string TAG that only code in this file can see.
 */
package com.prinetec.zalithlauncher.terracotta

private const val TAG = "Terracotta"
