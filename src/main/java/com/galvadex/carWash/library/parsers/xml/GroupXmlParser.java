/*
 * Builds a Group by asking a sub parser to read one element after another from a shared
 * XmlPullParser.
 */
package com.galvadex.carWash.library.parsers.xml;

import com.galvadex.carWash.library.data.ConstantSet;
import com.galvadex.carWash.library.types.DroidType;
import com.galvadex.carWash.library.types.Group;
import com.galvadex.carWash.library.util.EvtLog;

import org.xmlpull.v1.XmlPullParser;

public class GroupXmlParser extends AbstractXmlParser<Group> {

    private static final String TAG = GroupXmlParser.class.getSimpleName();

    private XmlParser<? extends DroidType> mSubParser;

    public GroupXmlParser(XmlParser<? extends DroidType> subParser) {
        this.mSubParser = subParser;
    }

    @Override
    public Group<DroidType> parseInner(XmlPullParser parser) throws Exception {
        Group<DroidType> group = new Group<>();
        // The loop runs while the next tag is a start tag and stops at an end tag. The sub parser
        // must read its element through to its end tag, because the next nextTag call continues
        // from wherever it left the stream.
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            DroidType item = mSubParser.parse(parser);
            if (item != null) {
                if (ConstantSet.IS_DEVELOPING) {
                    EvtLog.i(GroupXmlParser.class, TAG, "adding item: " + item);
                }
                group.add(item);
            }
        }
        return group;
    }
}
