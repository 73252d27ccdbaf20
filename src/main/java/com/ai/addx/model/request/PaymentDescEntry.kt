/*
 * Request body whose descriptionKey is chosen once from the upgrade flag; the flag itself is not
 * kept.
 */
package com.ai.addx.model.request

class PaymentDescEntry(upgrade: Boolean) : BaseEntry() {

    companion object {
        private const val PURCHASE = "purchaseDescript"
        private const val UPGRADE = "upgradeDescript"
    }

    /**
     * An upgrade flag of true gives upgradeDescript, and false gives purchaseDescript.
     */
    var descriptionKey: String = if (upgrade) UPGRADE else PURCHASE
}
