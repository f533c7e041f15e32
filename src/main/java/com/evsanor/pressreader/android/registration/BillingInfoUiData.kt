package com.evsanor.pressreader.android.registration

/** The billing details of the user's account on a service, as the screens show them. */
data class BillingInfoUiData(val plan: String?, val paymentMethod: String?, val nextBillingDate: String?)
