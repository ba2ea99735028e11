package com.alletec.doris.custom.ui.entity.playlist;

import java.util.List;

/**
 * The related videos; {@code headIndex} is the index of the item playing now, -1 when it is not
 * in the list (the first item is then the next one).
 */
public class Playlist {
    private final int headIndex;
    private final List<PlaylistItem> items;

    public Playlist(int headIndex, List<PlaylistItem> items) {
        this.headIndex = headIndex;
        this.items = items;
    }

    public List<PlaylistItem> getItems() {
        return items;
    }

    /** The item before the head, null if there is none. */
    public PlaylistItem getPrevious() {
        // A head of -1 or 0 has no previous item; head 2 gives item 1, and a head equal to the
        // size still gives the last item.
        return headIndex > 0 && headIndex <= items.size() ? items.get(headIndex - 1) : null;
    }

    /** The item after the head, null if there is none. */
    public PlaylistItem getNext() {
        // A head of -1 gives item 0; an empty list, or a head at the last item, gives null.
        return headIndex + 1 < items.size() ? items.get(headIndex + 1) : null;
    }
}
