/*
 * Empty public class with no fields or methods, declaring only its name.
 */
package com.melnedex.classifieds;

public class DataBindingInfo {
}
