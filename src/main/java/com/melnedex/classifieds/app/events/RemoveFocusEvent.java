package com.melnedex.classifieds.app.events;

/**
 * Empty marker class whose only member is a no-argument constructor.
 */
public class RemoveFocusEvent {
    public RemoveFocusEvent() {}
}
