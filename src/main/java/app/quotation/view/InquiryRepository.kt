/*
 * Fetches an inquiry detail and enriches every quote store before the result reaches the
 * subscriber. It records each store's list position as defaultSortValue. It indexes usable quotes
 * by quoteId into the response's flatMap. It writes two store totals built from the cheapest
 * positive quote of each oeResult. Store phone numbers come from a second API interface, and both
 * calls pass through SchedulerTransformer.
 */
package app.quotation.view

import app.feedback.model.StorePhoneBean
import app.inquiry.api.InquiryApi
import app.inquiry.api.InquiryDataSource
import app.quotation.listener.InquiryApi as ContactApi
import app.network.ApiClient
import app.network.SchedulerTransformer
import app.network.response.BaseResponse

import com.velrovex.inquiry.tabs.fragment.bean.CECSupplierQuotationBean

import java.math.BigDecimal

import io.reactivex.Observable

class InquiryRepository : InquiryDataSource {

    /**
     * Both services are created from the shared ApiClient instance when the repository is
     * constructed.
     */
    private val api: InquiryApi =
        ApiClient.instanceLazy.create(InquiryApi::class.java)

    private val contactApi: ContactApi =
        ApiClient.instanceLazy.create(ContactApi::class.java)

    override fun getInquiryDetail(
        inquiryId: String
    ): Observable<BaseResponse<CECSupplierQuotationBean>> {

        return api.getInquiryDetailForSupplier(inquiryId, "ANDROID")
            .map { response ->
                response?.data?.quoteStores?.forEachIndexed { index, store ->
                    store.defaultSortValue = index

                    // These sums are reset for each store, so totals never mix stores.
                    var totalTargetPrice = BigDecimal(0)
                    var totalInvoiceTargetPrice = BigDecimal(0)

                    store.needs?.forEach { need ->
                        need.oeResults?.forEach { oeResult ->

                            var minBtTotal = BigDecimal(0)
                            // Zero means no positive total found yet, so an oeResult with no
                            // usable quote adds 0 to the store totals.
                            var minPriceTotal = BigDecimal(0)

                            oeResult.quoteResults?.forEach { quote ->

                                if (quote.sellStatus == "UNQUOTE" ||
                                    quote.sellStatus == "OUT_OF_STOCK" ||
                                    quote.sellStatus == "UN_DISTRIBUTED") {
                                    // Quotes with these statuses are left out of both the flatMap
                                    // index and the price minima.
                                    return@forEach
                                }

                                // Quotes with a null id are not indexed, and nothing is put unless
                                // data and flatMap are non-null.
                                quote.quoteId?.let { quoteId ->
                                    response.data?.flatMap?.put(quoteId, quote)
                                }

                                // A price string BigDecimal cannot parse throws and is caught
                                // below, so that quote adds nothing. If btPrice parsed first, its
                                // minimum is already updated.
                                try {
                                    // 取每个 oeResult 中 btPrice × quantity 的最低正值
                                    quote.btPrice?.let { btPrice ->
                                        val btTotalValue = BigDecimal(btPrice).multiply(quote.quantity.toBigDecimal())
                                        // Keeps the smallest positive product: bt totals 0, 80 and
                                        // 50 leave minBtTotal at 50, since zero and negative
                                        // values are ignored.
                                        if (btTotalValue != null && btTotalValue > BigDecimal(0) && (minBtTotal <= BigDecimal(0) || btTotalValue < minBtTotal)) minBtTotal = btTotalValue
                                    }

                                    // 取每个 oeResult 中 price × quantity 的最低正值
                                    quote.price?.let { price ->
                                        val totalValue = BigDecimal(price).multiply(quote.quantity.toBigDecimal())
                                        if (totalValue != null && totalValue > BigDecimal(0) && (minPriceTotal <= BigDecimal(0) || totalValue < minPriceTotal)) minPriceTotal = totalValue
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }

                            // 累加每个 oeResult 的 minBtTotal
                            totalTargetPrice += minBtTotal

                            // 累加每个 oeResult 的 minPriceTotal
                            totalInvoiceTargetPrice += minPriceTotal
                        }
                    }
                    // Totals are written as BigDecimal strings, so oeResult minima of 50 and 30
                    // give "80".
                    store.targetPrice = totalTargetPrice.toString()
                    store.invoiceTargetPrice = totalInvoiceTargetPrice.toString()

                }
                // The same response object is returned after being changed in place; null data or
                // quoteStores leave it unchanged.
                response
            }
            .compose(SchedulerTransformer())
    }

    override fun getStorePhone(
        storeId: String?
    ): Observable<BaseResponse<StorePhoneBean>> {
        // A null storeId is sent as an empty string.
        return contactApi.getContactNumber(storeId.orEmpty())
            .compose(SchedulerTransformer())
    }
}
