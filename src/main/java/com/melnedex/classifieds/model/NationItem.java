package com.melnedex.classifieds.model;

/**
 * A nationality row of the Nation picker: a SecondOpt (id, name, selected flag).
 */
public class NationItem extends SecondOpt {

    private static final long serialVersionUID = 1L;
}
