/*
 * Empty final class with no members or behavior.
 */
package com.prinetec.zalithlauncher;

public final class ZLApplication_ComponentTreeDeps {
}
