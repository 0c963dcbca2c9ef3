/*
 * Empty class with no fields or methods; an instance carries only its type.
 */
package com.melnedex.classifieds.app.events;

public class AdDataEvent {

}
