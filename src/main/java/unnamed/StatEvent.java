/*
 * Collects one promotion event through StatEventBuilder's chained setters and fixes it with build.
 * send turns it into a string map for MobclickAgent.onEvent under the event id promoter_stat. The
 * map keeps insertion order: type, position, source, promoters. Ints left unset go out as "0".
 */
package unnamed;

import com.alimama.mobile.csdk.umupdate.models.MMEntity;
import com.alimama.mobile.csdk.umupdate.models.Promoter;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One promotion statistic: what happened (type), at which position, from which source and for
 * which promoters.
 */
public class StatEvent {
    private final int eventType;
    private final int position;
    private final int source;
    /**
     * Holds the same array the builder was given; send loops over it, so it must be set before
     * sending.
     */
    private final Promoter[] promoters;

    private StatEvent(StatEventBuilder builder) {
        eventType = builder.eventType;
        position = builder.position;
        source = builder.source;
        promoters = builder.promoters;
    }

    /**
     * Hands the event to the analytics SDK; the promoters go as their package names joined by
     * commas.
     */
    public void send() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("type", String.valueOf(eventType));
        params.put("position", String.valueOf(position));
        params.put("source", String.valueOf(source));
        StringBuilder names = new StringBuilder();
        // E.g. packages a.b and c.d give "a.b,c.d"; an empty array gives an empty string.
        for (Promoter promoter : promoters) {
            if (names.length() > 0) {
                names.append(',');
            }
            names.append(promoter.app_package_name);
        }
        params.put("promoters", names.toString());
        MobclickAgent.onEvent(AppEnvironment.getInstance().getContext(), "promoter_stat", params);
    }

    public static class StatEventBuilder {
        private int eventType;
        private int position;
        private int source;
        private Promoter[] promoters;

        /**
         * All fields start at 0 or null until the setters run.
         */
        public StatEventBuilder(MMEntity entity) {
        }

        public StatEventBuilder setEventType(int eventType) {
            this.eventType = eventType;
            return this;
        }

        public StatEventBuilder setPosition(int position) {
            this.position = position;
            return this;
        }

        public StatEventBuilder setSource(int source) {
            this.source = source;
            return this;
        }

        public StatEventBuilder setPromoters(Promoter[] promoters) {
            this.promoters = promoters;
            return this;
        }

        /**
         * Each call copies the builder's current values into a new event, so later setter calls do
         * not change events already built.
         */
        public StatEvent build() {
            return new StatEvent(this);
        }
    }
}
