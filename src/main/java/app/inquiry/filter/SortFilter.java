/*
 * Sorting stage of the quote filters; it reorders quotes and hides none, since matches always
 * returns false. filterNeeds rebuilds the in-stock and out-of-stock lists of every OE result.
 * QuotationHelper groups the quotes by quality layer when reverse is set and by part type
 * otherwise. Each group is then sorted with the comparator chosen by value, and the groups are
 * joined in their original order. The sorted lists are written back onto the same need and OE
 * objects. valid is true when value is 0.
 */
package app.inquiry.filter;

import com.velrovex.base.util.StringUtils3;
import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean;

import app.inquiry.nav.QuotationHelper;

import java.util.Comparator;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

public class SortFilter extends QuoteFilter<Integer> {

    /**
     * Chooses the grouping in sortQuotes.
     */
    public boolean reverse;

    /**
     * Its value is passed to the price comparator.
     */
    public InvoiceFilter filter;

    public SortFilter(Integer value) {
        this(value, false);
    }

    public SortFilter(Integer value, boolean reverse) {
        super(value);
        valid = value == 0;
        this.reverse = reverse;
    }

    @Override
    public boolean matches(CECQuotationResultBean.QuoteResults quotes) {
        return false;
    }

    @Override
    public Observable<CECQuotationResultBean.Needs> filterNeeds(CECQuotationResultBean.Needs needs) {
        if (StringUtils3.isEmptyList(needs.getOeResults())) {
            return Observable.just(needs);
        }
        // zip pairs the single need with its single sorted OE list and stores that list back on
        // the same need.
        return Observable.zip(Observable.just(needs), sortOeResults(needs.getOeResults()),
                (result, oes) -> {
                    result.setOeResults(oes);
                    return result;
                });
    }

    public final Observable<List<CECQuotationResultBean.OeResults>> sortOeResults(List<CECQuotationResultBean.OeResults> oes) {
        // An OE with a null quote list or a null out-of-stock list keeps that list unchanged.
        return Observable.fromIterable(oes)
                .flatMap(oe -> oe.getQuoteResults() == null ? Observable.just(oe) : Observable.zip(Observable.just(oe), sortQuotes(oe.getQuoteResults()),
                        (result, quotes) -> {
                            result.setQuoteResults(quotes);
                            return result;
                        })
                )
                .flatMap(oe -> oe.getOutOfStocks() == null ? Observable.just(oe) : Observable.zip(Observable.just(oe), sortQuotes(oe.getOutOfStocks()),
                        (result, quotes) -> {
                            result.setOutOfStocks(quotes);
                            return result;
                        })
                )
                .toList()
                .toObservable();
    }

    public final Observable<List<CECQuotationResultBean.QuoteResults>> sortQuotes(List<CECQuotationResultBean.QuoteResults> quotes) {
        // concatMap keeps group order, so groups [[b, a], [d, c]] sorted ascending give [a, b, c,
        // d]: sorting happens only inside each group.
        return Observable.just(quotes)
                .map(reverse ? QuotationHelper.INSTANCE::groupByQualityLayer : QuotationHelper.INSTANCE::groupByPartType)
                .concatMap(Observable::fromIterable)
                .concatMap(this::sortQuoteList)
                .concatMap(Observable::fromIterable)
                .toList()
                .toObservable();
    }

    public final ObservableSource<List<CECQuotationResultBean.QuoteResults>> sortQuoteList(List<CECQuotationResultBean.QuoteResults> quotes) {
        return Observable.fromIterable(quotes)
                .sorted(comparator())
                .toList()
                .toObservable();
    }

    public Comparator<CECQuotationResultBean.QuoteResults> comparator() {
        Comparator<CECQuotationResultBean.QuoteResults> comparator = (o1, o2) -> compareQuotes(o1, o2);
        // Without an invoice filter, the price comparator gets false.
        boolean invoiceTaxNumberRequired = filter == null ? false : filter.getValue();

        // 0 selects quality partition, 1 price and 2 distance. Any other value keeps
        // compareQuotes, which rates all quotes equal.
        switch (value) {
            case 0:
                comparator = new QualityPartitionComparator();
                break;
            case 1:
                comparator = new PriceComparator(invoiceTaxNumberRequired);
                break;
            case 2:
                comparator = new DistanceComparator();
                break;
        }
        return comparator;
    }


    public static int compareQuotes(CECQuotationResultBean.QuoteResults q1, CECQuotationResultBean.QuoteResults q2) {
        return 0;
    }

    public void setFilter(InvoiceFilter filter) {
        this.filter = filter;
    }
}
