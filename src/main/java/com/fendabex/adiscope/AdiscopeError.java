/*
 * Immutable error values: shared constants for each known code, plus copies that carry a request's
 * trace id. Builder is the only way to make such a copy, since the constructors are private.
 */
package com.fendabex.adiscope;

/**
 * An error reported to the app's listeners: a code, its description and the trace id of the
 * request that failed (if any).
 */
public class AdiscopeError {
    /**
     * Codes 8 and 10 have no constant here, and each of these shared instances has a null trace
     * id.
     */
    public static final AdiscopeError INTERNAL_ERROR = new AdiscopeError(0, AdiscopeDescription.INTERNAL_ERROR);
    public static final AdiscopeError MEDIATION_ERROR = new AdiscopeError(1, AdiscopeDescription.MEDIATION_ERROR);
    public static final AdiscopeError INITIALIZE_ERROR = new AdiscopeError(2, AdiscopeDescription.INITIALIZE_ERROR);
    public static final AdiscopeError SERVER_SETTING_ERROR = new AdiscopeError(3, AdiscopeDescription.SERVER_SETTING_ERROR);
    public static final AdiscopeError INVALID_REQUEST = new AdiscopeError(4, AdiscopeDescription.INVALID_REQUEST);
    public static final AdiscopeError NETWORK_ERROR = new AdiscopeError(5, AdiscopeDescription.NETWORK_ERROR);
    public static final AdiscopeError NO_FILL = new AdiscopeError(6, AdiscopeDescription.NO_FILL);
    public static final AdiscopeError TIME_LIMIT = new AdiscopeError(7, AdiscopeDescription.TIME_LIMIT);
    public static final AdiscopeError GOOGLE_FAMILY_ERROR = new AdiscopeError(9, AdiscopeDescription.GOOGLE_FAMILY_ERROR);
    public static final AdiscopeError TIME_OUT = new AdiscopeError(11, AdiscopeDescription.TIME_OUT);
    public static final AdiscopeError SHOW_CALLED_BEFORE_LOAD = new AdiscopeError(12, AdiscopeDescription.SHOW_CALLED_BEFORE_LOAD);

    private final int code;
    private final String description;
    private final String xb3TraceId;

    private AdiscopeError(int code, String description) {
        this(code, description, null);
    }

    private AdiscopeError(int code, String description, String xb3TraceId) {
        this.code = code;
        this.description = description;
        this.xb3TraceId = xb3TraceId;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getXb3TraceId() {
        return xb3TraceId;
    }

    @Override
    public String toString() {
        // The trace id part is left out when null, so NO_FILL prints as code=6 with its
        // description only.
        return "AdiscopeError{code=" + code + ", description='" + description + "'"
                + (xb3TraceId != null ? ", xb3TraceId='" + xb3TraceId + "'" : "") + "}";
    }

    /** Copies a base error with the trace id of the request that failed. */
    public static class Builder {
        /**
         * Null until set; build then yields a copy without a trace id.
         */
        private String xb3TraceId;

        public Builder xb3TraceId(String xb3TraceId) {
            this.xb3TraceId = xb3TraceId;
            return this;
        }

        /**
         * Copies the code and description into a new instance and leaves the base constant
         * untouched; for example, xb3TraceId("t").build(NO_FILL) gives code 6 with trace id "t".
         */
        public AdiscopeError build(AdiscopeError base) {
            return new AdiscopeError(base.code, base.description, xb3TraceId);
        }
    }
}
