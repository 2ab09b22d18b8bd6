package com.selveno.bdbase.qttrack;

/**
 * Listener handed along with a tracked event to the module that records it.
 */
public interface TrackListener {
}
