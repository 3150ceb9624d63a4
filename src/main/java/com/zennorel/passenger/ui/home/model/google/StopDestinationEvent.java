/*
 * Bundles two destination beans with a source code for subscribers; the public fields are set once
 * in the constructor, and either destination may be null.
 */
package com.zennorel.passenger.ui.home.model.google;

public class StopDestinationEvent {

    public CacheLocationBean mFirstDestination;
    public CacheLocationBean mSecondDestination;
    public int source;

    public StopDestinationEvent(CacheLocationBean mFirstDestination, CacheLocationBean mSecondDestination, int source) {
        this.mFirstDestination = mFirstDestination;
        this.mSecondDestination = mSecondDestination;
        this.source = source;
    }
}
