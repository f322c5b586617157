package app.options

/** The version of the consent options the user answered, stored by its value; UNKNOWN while none is stored. */
enum class ConsentOption(val value: Int) {
    UNKNOWN(-1),
    V1(1);

    companion object {
        fun fromValue(value: Int): ConsentOption = values().firstOrNull { it.value == value } ?: UNKNOWN
    }
}
