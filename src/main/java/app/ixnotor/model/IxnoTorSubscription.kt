package app.ixnotor.model

/** One auto-delivery subscription: a title delivered automatically on a service. */
data class IxnoTorSubscription(val name: String, val serviceId: Long, val cid: String)
