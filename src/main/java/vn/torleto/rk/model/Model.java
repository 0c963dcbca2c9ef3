/*
 * Marker type bounding the items the grid, list and spinner adapters hold.
 */
package vn.torleto.rk.model;

public interface Model {

}
