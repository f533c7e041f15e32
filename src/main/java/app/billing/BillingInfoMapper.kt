/*
 * Maps billing strings, keyed by PLAN, PAYMENT_METHOD and NEXT_BILLING_DATE, into
 * BillingInfoUiData in that argument order.
 */
package app.billing

import android.util.SparseArray
import com.evsanor.pressreader.android.registration.BillingInfoUiData

/** Reads the billing fields of an account, keyed by the field ids below, into their screen form. */
object BillingInfoMapper {
    const val PLAN = 0
    const val PAYMENT_METHOD = 1
    const val NEXT_BILLING_DATE = 2

    /**
     * A key missing from the array gives null for that field; keys other than 0, 1 and 2 are
     * ignored.
     */
    @JvmStatic
    fun apply(fields: SparseArray<String>): BillingInfoUiData =
        BillingInfoUiData(fields.get(PLAN), fields.get(PAYMENT_METHOD), fields.get(NEXT_BILLING_DATE))
}
