/*
 * Holds one choice of a search filter, an id and a display name plus a selected flag, with copying
 * and value equality.
 */
package com.melnedex.classifieds.model;

import com.melnedex.classifieds.util.Utils;

import java.io.Serializable;

public class SecondOpt implements Serializable {
	
	private String Name;
	private String id;
	private boolean isSelected;
 
	public SecondOpt(final String id, final String name) {
		super();
		this.id = id;
		Name = name;
	}
	public SecondOpt() {
		super();
	}
	public String getName() {
		return Name;
	}
	public void setName(final String name) {
		Name = name;
	}
	public String getId() {
		return id;
	}
	public void setId(final String id) {
		this.id = id;
	}

	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(final boolean isSelected) {
		this.isSelected = isSelected;
	}
	
	/**
	 * A null source yields a fresh empty option rather than null; otherwise all three fields are
	 * copied into a new instance.
	 */
	public static SecondOpt newObject(final SecondOpt obj) {
         SecondOpt dupObj = new SecondOpt();
         if (obj == null) return dupObj;
         dupObj.id = obj.id;
         dupObj.Name = obj.Name;
         dupObj.isSelected = obj.isSelected;
         return dupObj;
     }
    
    @Override
    public boolean equals(final Object obj) {
    	if (this == obj) return true;
    	if (obj == null) return false;
		if (obj instanceof SecondOpt) {
			final SecondOpt opt = (SecondOpt) obj;
			if (!Utils.isEquals(opt.getName(), Name) || !Utils.isEquals(opt.getId(), id) || opt.isSelected() != isSelected) return false;
		} else {
			return false;
		}
    	return true;
    }

    /**
     * The selected flag is left out of the hash. Two equal options, which must have equal flags,
     * still hash the same, and toggling selection does not change the hash.
     */
    @Override
    public int hashCode() {
    	int result = Name == null ? 0 : Name.hashCode();
    	result = 31 * result + (id == null ? 0 : id.hashCode());
    	return result;
    }
}
