// Stand-in for the maker's interaction-log message (ctdc.interactivelog, generated from a protobuf
// schema that is not in the tree): the record and its builder, with the fields the app sets.
package ctdc.interactivelog.api.model.proto;

public final class InteractiveLogProtoc {
    private InteractiveLogProtoc() {
    }

    public static final class InteractiveLogInfo {
        /**
         * Fields are public finals here, where protobuf-generated messages keep them private
         * behind getters such as getAppSessionId().
         */
        public final String appSessionId;
        public final int code;
        public final String event;
        public final long eventBeginTs;
        public final long eventEndTs;
        public final String cuid;
        public final String data;
        public final String eventSessionId;
        public final int eventSessionIndex;
        public final String fromEvent;

        private InteractiveLogInfo(Builder b) {
            appSessionId = b.appSessionId;
            code = b.code;
            event = b.event;
            eventBeginTs = b.eventBeginTs;
            eventEndTs = b.eventEndTs;
            cuid = b.cuid;
            data = b.data;
            eventSessionId = b.eventSessionId;
            eventSessionIndex = b.eventSessionIndex;
            fromEvent = b.fromEvent;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private String appSessionId = "";
            private int code;
            private String event = "";
            private long eventBeginTs;
            private long eventEndTs;
            private String cuid = "";
            private String data = "";
            private String eventSessionId = "";
            private int eventSessionIndex;
            private String fromEvent = "";

            private static String notNull(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                return value;
            }

            public Builder setAppSessionId(String v) { appSessionId = notNull(v); return this; }
            public Builder setCode(int v) { code = v; return this; }
            public Builder setEvent(String v) { event = notNull(v); return this; }
            public Builder setEventBeginTs(long v) { eventBeginTs = v; return this; }
            public Builder setEventEndTs(long v) { eventEndTs = v; return this; }
            public Builder setCuid(String v) { cuid = notNull(v); return this; }
            public Builder setData(String v) { data = notNull(v); return this; }
            public Builder setEventSessionId(String v) { eventSessionId = notNull(v); return this; }
            public Builder setEventSessionIndex(int v) { eventSessionIndex = v; return this; }
            public Builder setFromEvent(String v) { fromEvent = notNull(v); return this; }

            public InteractiveLogInfo build() {
                return new InteractiveLogInfo(this);
            }
        }
    }
}
