/*
 * A list of DroidType elements that is itself a DroidType, so a group can be nested wherever an
 * element is expected.
 */
package com.galvadex.carWash.library.types;

import java.util.ArrayList;
import java.util.Collection;

public class Group<T extends DroidType>  extends ArrayList<T> implements DroidType {

    private static final long serialVersionUID = 1L;

	public Group() {

    }
    public Group(Collection<T> collection) {
        super(collection);
    }

}
