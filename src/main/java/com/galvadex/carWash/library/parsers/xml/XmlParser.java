/*
 * A Parser contract for XML; GroupXmlParser passes it an XmlPullParser as input.
 */
package com.galvadex.carWash.library.parsers.xml;

import com.galvadex.carWash.library.parsers.Parser;
import com.galvadex.carWash.library.types.DroidType;

public interface XmlParser<T extends DroidType> extends Parser {
    @Override
    public DroidType parse(Object parser) throws Exception;
}
