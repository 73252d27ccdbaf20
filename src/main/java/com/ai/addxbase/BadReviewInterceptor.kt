/*
 * Checks input against the rules listed for a module in order. The first violated rule's code and
 * message are returned with false. A module with no rules passes with code 0.
 */
package com.ai.addxbase

class BadReviewInterceptor(
  private val moduleRules: Map<InterceptModule, List<InterceptRule>>
) {

  fun validateInput(input: String, module: InterceptModule): Pair<Boolean, Pair<Int, String>> {
    val rules = moduleRules[module] ?: return Pair(true, Pair(0, "No rules configured for this module"))
    for (rule in rules) {
      val result = rule.isViolated(input)
      if (result.first) {
        return Pair(false, result.second)
      }
    }
    return Pair(true, Pair(0, "Valid"))
  }
}
