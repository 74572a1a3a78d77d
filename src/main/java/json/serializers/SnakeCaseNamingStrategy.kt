/*
 * Turns a camelCase or PascalCase serial name into lowercase snake_case, treating a run of
 * capitals as one word; toString reports the library SnakeCase strategy's name.
 */
package json.serializers

import kotlinx.serialization.descriptors.SerialDescriptor

public class SnakeCaseNamingStrategy {
    fun serialNameForJson(descriptor: SerialDescriptor, serialName: String): String {
        val snakeCaseName = buildString {
            // Holds a lowered capital not yet written, so an underscore can go before it once the
            // next character shows where a capital run ends.
            var wordStartIndex: Char? = null
            var upperCaseCounter = 0

            serialName.forEachIndexed { index, character ->
                if (Character.isUpperCase(character)) {
                    if (index == 0) {
                        wordStartIndex = Character.toLowerCase(character)
                        upperCaseCounter = 1
                    } else {
                        if (upperCaseCounter == 0) {
                            if (isNotEmpty() && last() != '_') {
                                append('_')
                            }
                            wordStartIndex = Character.toLowerCase(character)
                        } else {
                            if (wordStartIndex != null) {
                                append(wordStartIndex)
                                wordStartIndex = null
                            }
                            wordStartIndex = Character.toLowerCase(character)
                        }
                        upperCaseCounter++
                    }
                } else {
                    if (wordStartIndex != null) {
                        if (upperCaseCounter > 1) {
                            if (Character.isLetter(character)) {
                                append('_')
                            }
                        }
                        append(wordStartIndex)
                        wordStartIndex = null
                        upperCaseCounter = 0
                    }
                    append(character)
                }
            }

            if (wordStartIndex != null) {
                append(wordStartIndex)
            }
        }

        return snakeCaseName
    }

    override fun toString(): String {
        return "kotlinx.serialization.json.JsonNamingStrategy.SnakeCase"
    }
}
