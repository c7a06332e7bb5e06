/*
 * Unchecked exception for a remote reply that carries no usable link.
 */
package com.prinetec.zalithlauncher.crashlogs

class LinkNotFoundException : RuntimeException("Unable to find an available link from the data returned by the remote end")
