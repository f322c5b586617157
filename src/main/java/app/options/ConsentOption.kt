package app.options

/** The version of the consent options the user answered; stored by its value. */
enum class ConsentOption(val value: Int) {
    V1(1);

    companion object {
        /** An unknown value (nothing stored) gives V1. */
        fun fromValue(value: Int): ConsentOption = values().firstOrNull { it.value == value } ?: V1
    }
}
