/*
 * Describes an item with metadata entries, tags, content and a key, and derives a metadata map
 * from the entries.
 */
package app.data.content;

import B9.n_2;
import B9.v_2;

import java.util.List;
import java.util.Map;

public interface ContentItem
{
    List getMetadataEntries();

    List getTags();

    d0.d_2 getContent();

    /**
     * Returns v_2.s whenever n_2.o0 gives null or its c map is null.
     */
    default Map getMetadata()
    {
        o2.f_2 metadata = (o2.f_2)n_2.o0(getMetadataEntries());
        if (metadata != null)
        {
            Map result = metadata.c;
            if (result != null)
                return result;
        }
        return v_2.s;
    }

    Object getKey();
}
