/*
 * A generic contract that turns an untyped input object into a DroidType result.
 */
package com.galvadex.carWash.library.parsers;

import com.galvadex.carWash.library.types.DroidType;

public interface Parser<T extends DroidType> {

	public T parse(Object input) throws Exception;

}
