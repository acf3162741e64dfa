/*
 * Immutable event built from a builder and handed to the Tracker singleton's sink on send. With no
 * sink assigned, the event is dropped by a no-op sink.
 */
package cn.com.talletia.app.base.tracking;

public class TrackEvent {

    private String bizId;
    private String bizType;
    private String bizData;
    private String bizExtra;
    private String transId;

    /**
     * Copies the builder's values, so changing the builder afterwards does not alter this event.
     */
    public TrackEvent(TrackEventBuilder builder) {
        this.bizId = builder.bizId;
        this.bizType = builder.bizType;
        this.bizData = builder.bizData;
        this.bizExtra = builder.bizExtra;
        this.transId = builder.transId;
    }

    public final void send() {
        Tracker.getInstance().getSink().send(this);
    }

    public final static class TrackEventBuilder {

        private String bizId;
        /**
         * Unset fields default to empty strings; bizId comes only from the constructor or
         * setBizId.
         */
        private String bizType = "";
        private String bizData = "";
        private String bizExtra = "";
        /**
         * TrackLog stores its serialized LogPayload JSON here rather than an id.
         */
        private String transId = "";

        public TrackEventBuilder(String bizId) {
            super();
            this.bizId = bizId;
        }

        /**
         * Each call yields a new event, so one builder can produce several.
         */
        public TrackEvent build() {
            return new TrackEvent(this);
        }


        public TrackEventBuilder setBizId(String bizId) {
            this.bizId = bizId;
            return this;
        }

        public TrackEventBuilder setBizType(String bizType) {
            this.bizType = bizType;
            return this;
        }

        public TrackEventBuilder setBizData(String bizData) {
            this.bizData = bizData;
            return this;
        }

        public TrackEventBuilder setBizExtra(String bizExtra) {
            this.bizExtra = bizExtra;
            return this;
        }

        public TrackEventBuilder setTransId(String transId) {
            this.transId = transId;
            return this;
        }

        public String getBizId() {
            return bizId;
        }

        public String getBizType() {
            return bizType;
        }

        public String getBizData() {
            return bizData;
        }

        public String getBizExtra() {
            return bizExtra;
        }
    }

}
