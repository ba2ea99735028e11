/*
 * Holds one related video's id, type, title, thumbnail, resume position and duration as given.
 * Only id, type and title have getters, and the view controller copies id and type into
 * related-video events.
 */
package com.alletec.doris.custom.ui.entity.playlist;

public class PlaylistItem {
    private final String id;
    private final String type;
    private final String title;
    private final String thumbnail;
    private final int resumePosition;
    private final int duration;

    public PlaylistItem(String id, String type, String title, String thumbnail, int resumePosition, int duration) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.thumbnail = thumbnail;
        this.resumePosition = resumePosition;
        this.duration = duration;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }
}
