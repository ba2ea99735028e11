/*
 * Bundles the metadata shown for one video: title, description, thumbnail URL, watermark and
 * annotation list. Instances come only from the nested Builder, because the constructor is
 * private; chained setters fill the builder, and build() copies whatever was set into public final
 * fields. Any value never set stays null.
 */
package com.alletec.doris.custom.ui.view.viewmodels;

import com.alletec.doris.custom.ui.entity.annotation.Annotation;
import com.alletec.doris.custom.ui.entity.watermark.Watermark;

import java.util.List;

public class MetadataViewModel {
    public final String title;
    public final String description;
    public final String thumbnailUrl;
    public final Watermark watermark;
    /**
     * The list is stored exactly as passed, with no copy, so later changes to the caller's list
     * show through here.
     */
    public final List<Annotation> annotations;

    private MetadataViewModel(String title, String description, String thumbnailUrl, Watermark watermark, List<Annotation> annotations) {
        this.title = title;
        this.description = description;
        this.thumbnailUrl = thumbnailUrl;
        this.watermark = watermark;
        this.annotations = annotations;
    }

    public static class Builder {
        private String title;
        private String description;
        private String thumbnailUrl;
        private Watermark watermark;
        private List<Annotation> annotations;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        @SuppressWarnings("unused")
        public Builder setThumbnailUrl(String thumbnailUrl) {
            this.thumbnailUrl = thumbnailUrl;
            return this;
        }

        @SuppressWarnings("WeakerAccess")
        public Builder setWatermark(Watermark watermark) {
            this.watermark = watermark;
            return this;
        }

        public Builder setAnnotations(List<Annotation> annotations) {
            this.annotations = annotations;
            return this;
        }

        /**
         * Each call makes a new instance from the builder's current values, so one builder can
         * produce several view models.
         */
        public MetadataViewModel build() {
            return new MetadataViewModel(title, description, thumbnailUrl, watermark, annotations);
        }
    }
}
