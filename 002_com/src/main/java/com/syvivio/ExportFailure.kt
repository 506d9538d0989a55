package com.syvivio

/** Why an export ended in error; [code] identifies the failure. */
enum class ExportFailure(val code: String) {
    /** Export needs a connection and there is none. */
    OFFLINE("EXP-01"),

    /** The user's account is not active. */
    ACCOUNT_INACTIVE("EXP-02"),

    /** The user's session has expired. */
    SESSION_EXPIRED("EXP-03"),

    /** Generating the export failed. */
    GENERATION_FAILED("EXP-04"),

    /** Writing the exported file failed. */
    WRITE_FAILED("EXP-05"),

    /** No presenter was available for the export. */
    NO_PRESENTER("EXP-06"),

    /** The platform could not open the share/save dialog. */
    SHARE_UNAVAILABLE("EXP-07"),

    /** Anything else the export flow could not classify. */
    UNKNOWN("EXP-99"),
}
