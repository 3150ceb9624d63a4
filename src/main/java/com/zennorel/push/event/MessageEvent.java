package com.zennorel.push.event;

import java.util.Observable;

/**
 * Observable type with no added members; the base class supplies notification.
 */
public class MessageEvent extends Observable {
}
