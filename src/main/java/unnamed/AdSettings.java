/*
 * Immutable per-unit load settings. Callers chain Builder setters and call build, which copies
 * every field into a new AdSettings. Later changes to the builder therefore do not affect settings
 * already built.
 */
package unnamed;

import android.text.format.DateUtils;

/**
 * How one ad unit loads: in parallel or in turn, the parallel answer timeout, how long a loaded ad
 * stays fresh, and which images are downloaded before an ad is reported.
 */
public class AdSettings {
    private final boolean parallelLoading;
    private final long timeoutMillis;
    private final long expireTimeMillis;
    private final boolean prepareImage;
    private final boolean prepareIcon;

    /**
     * Private, so Builder.build is the only way to make one.
     */
    private AdSettings(Builder builder) {
        parallelLoading = builder.parallelLoading;
        timeoutMillis = builder.timeoutMillis;
        expireTimeMillis = builder.expireTimeMillis;
        prepareImage = builder.prepareImage;
        prepareIcon = builder.prepareIcon;
    }

    public boolean isParallelLoading() {
        return parallelLoading;
    }

    /**
     * After this long a parallel load answers from the cache if it has not answered yet.
     */
    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    /**
     * The lifetime the loaders pass to the adapters as "key_native_expire_time".
     */
    public long getExpireTimeMillis() {
        return expireTimeMillis;
    }

    public boolean shouldPrepareImage() {
        return prepareImage;
    }

    public boolean shouldPrepareIcon() {
        return prepareIcon;
    }

    /**
     * Defaults: sequential loading, a 15000 ms timeout, a one-hour lifetime and no image
     * preparation.
     */
    public static class Builder {
        private boolean parallelLoading;
        private long timeoutMillis = 15000L;
        /**
         * DateUtils.HOUR_IN_MILLIS is 3,600,000 ms.
         */
        private long expireTimeMillis = DateUtils.HOUR_IN_MILLIS;
        private boolean prepareImage;
        private boolean prepareIcon;

        /**
         * Each setter returns the builder itself, so calls can be chained.
         */
        public Builder setParallelLoading(boolean parallelLoading) {
            this.parallelLoading = parallelLoading;
            return this;
        }

        public Builder setTimeoutMillis(long timeoutMillis) {
            this.timeoutMillis = timeoutMillis;
            return this;
        }

        public Builder setExpireTimeMillis(long expireTimeMillis) {
            this.expireTimeMillis = expireTimeMillis;
            return this;
        }

        public Builder setPrepareImage(boolean prepareImage) {
            this.prepareImage = prepareImage;
            return this;
        }

        public Builder setPrepareIcon(boolean prepareIcon) {
            this.prepareIcon = prepareIcon;
            return this;
        }

        /**
         * Each call makes a separate object. For example, new
         * Builder().setParallelLoading(true).build() gives parallel loading with a 15000 ms
         * timeout, a 3,600,000 ms lifetime and no image or icon download.
         */
        public AdSettings build() {
            return new AdSettings(this);
        }
    }
}
