package com.syvivio.domain.themes

/**
 * Declaration order is the order `entries` yields, so any list built from it shows Syvivio and
 * Classic ahead of the location themes.
 */
enum class Theme(val displayName: String) {
    /**
     * `displayName` is the shown label; the constant name may differ, as in "NY Giants" for
     * NYGiants.
     */
    Syvivio("Syvivio"),

    Classic("Classic"),

    GreenBay("Green Bay"),

    Chicago("Chicago"),

    Detroit("Detroit"),

    Minnesota("Minnesota"),

    Dallas("Dallas"),

    NYGiants("NY Giants"),

    Philadelphia("Philadelphia"),

    Washington("Washington"),
    Atlanta("Atlanta"),
    Carolina("Carolina"),

    NewOrleans("New Orleans"),

    TampaBay("Tampa Bay"),

    Seattle("Seattle"),

    SanFrancisco("San Francisco"),

    Arizona("Arizona"),

    LARams("LA Rams"),

    Pittsburgh("Pittsburgh"),

    Baltimore("Baltimore"),

    Cincinnati("Cincinnati"),

    Cleveland("Cleveland"),

    Buffalo("Buffalo"),

    Miami("Miami"),

    NewEngland("New England"),

    NYJets("NY Jets"),

    Houston("Houston"),

    Indianapolis("Indianapolis"),

    Jacksonville("Jacksonville"),

    Tennessee("Tennessee"),

    Denver("Denver"),

    KansasCity("Kansas City"),

    LasVegas("Las Vegas"),

    LAChargers("LA Chargers")

}
