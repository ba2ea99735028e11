package com.alletec.doris.entity;

/**
 * {@link DorisAdEvent} holds an ad event of the Doris Player
 */
public class DorisAdEvent {
    /**
     * These defaults make a bare instance an UNKNOWN event with non-null details, so readers need
     * no null check on details.
     */
    public Event event = Event.UNKNOWN;
    public Details details = new Details();

    public enum Event {
        AD_LOADING,
        AD_BREAK_STARTED,
        AD_STARTED,
        AD_FIRST_QUARTILE,
        AD_MIDPOINT,
        AD_THIRD_QUARTILE,
        AD_PAUSED,
        AD_RESUMED,
        AD_ENDED,
        AD_BREAK_ENDED,
        AD_MARKERS_CHANGED,
        REQUIRE_AD_TAG_PARAMETERS,
        ERROR,
        UNKNOWN
    }

    public enum AdType {
        IMA_CSAI,
        IMA_CSAI_LIVE,
        IMA_DAI
    }

    /**
     * Details keep their defaults (positionMs -1, no ids or error). Callers fill them in
     * afterwards.
     */
    public static DorisAdEvent of(Event type) {
        DorisAdEvent event = new DorisAdEvent();
        event.event = type;
        return event;
    }

    @Override
    public String toString() {
        return "DorisAdEvent{type=" + event + ", details=" + details + '}';
    }

    public static class Details {
        /** The {@link AdType} name. */
        public String adType;
        public String adId;
        /**
         * The content position the event refers to; for REQUIRE_AD_TAG_PARAMETERS, the date in epoch
         * seconds where ad tag parameters are required.
         */
        public long positionMs = -1;
        public Exception error;
        /** Ad break times for the time bar (AD_MARKERS_CHANGED); C.TIME_END_OF_SOURCE for a post-roll. */
        public long[] adGroupTimesMs;
        public boolean[] playedAdGroups;

        @Override
        public String toString() {
            // The ad time arrays are left out of the text, and error appears only when set.
            return "Details{adType=" + adType + ", adId=" + adId + ", positionMs=" + positionMs
                    + (error != null ? ", error=" + error : "") + '}';
        }
    }
}
