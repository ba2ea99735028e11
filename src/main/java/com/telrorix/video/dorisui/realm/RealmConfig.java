/*
 * Holds two flags, picture-in-picture and saving the subtitle selection, in an immutable object
 * made by the nested Builder. Flags that are never set stay false.
 */
package com.telrorix.video.dorisui.realm;

@SuppressWarnings({"WeakerAccess", "unused"})
public class RealmConfig {
    private final boolean pictureInPictureEnabled;
    private final boolean shouldSaveSubtitleSelection;

    private RealmConfig(Builder builder) {
        this.pictureInPictureEnabled = builder.pictureInPictureEnabled;
        this.shouldSaveSubtitleSelection = builder.shouldSaveSubtitleSelection;
    }

    public boolean isPictureInPictureEnabled() {
        return pictureInPictureEnabled;
    }

    public boolean shouldSaveSubtitleSelection() {
        return shouldSaveSubtitleSelection;
    }

    public static class Builder {
        private boolean pictureInPictureEnabled;
        private boolean shouldSaveSubtitleSelection;

        public Builder setPipEnabled(boolean pictureInPictureEnabled) {
            this.pictureInPictureEnabled = pictureInPictureEnabled;
            return this;
        }

        public Builder setShouldSaveSubtitleSelection(boolean shouldSaveSubtitleSelection) {
            this.shouldSaveSubtitleSelection = shouldSaveSubtitleSelection;
            return this;
        }

        /**
         * Each call copies the Builder's current values into a new config, so later setter calls
         * do not change configs already built.
         */
        public RealmConfig build() {
            return new RealmConfig(this);
        }
    }
}
