package quote;

import app.model.OperationResult;
import app.network.response.BaseResponse;

import inquiry4.InquiryForm;

import k00.m_2;

import w20.a_2;
import w20.o_2;

public interface QuoteApi {

    /**
     * Requests a quote for the given form at /carowner_quote.
     */
    @o_2("/carowner_quote")
    m_2<BaseResponse<OperationResult>> requestQuote(@a_2 InquiryForm form);
}
