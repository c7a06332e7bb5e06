package org.caltatia.hmcl.addon;

/**
 * Declares no members, so it carries no state or behavior.
 */
public final class AddonProjectInfo$$ExternalSyntheticBackport0 {
}
