package brarozo;

import com.velrovex.inquiry.share.draftList.bean.CECBraroZoListResponseBean;
import com.velrovex.platform.bean.CECSuccessBean;

import app.network.response.BaseResponse;
import k00.m_2;

import w20.b_2;
import w20.f_2;
import w20.s_2;
import w20.t_2;

/**
 * Each annotated name must match its placeholder exactly, such as {draftId} and "draftId".
 */
public interface BraroZoApi {

    // 列表
    @f_2("/carowner_quote/draft/list")
    m_2<BaseResponse<CECBraroZoListResponseBean>> listDrafts(
        @t_2("pageNum") int pageNum,
        @t_2("pageSize") int pageSize
    );

    @b_2("/carowner_quote/draft/{draftId}")
    m_2<BaseResponse<CECSuccessBean>> deleteDraft(
        @s_2("draftId") String draftId
    );
}
