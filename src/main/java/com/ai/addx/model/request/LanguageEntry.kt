/*
 * Request body that stores the constructor's language argument as a mutable targetLanguage.
 */
package com.ai.addx.model.request

class LanguageEntry(language: String) : BaseEntry() {
    var targetLanguage: String = language
}
