package app.quote.setting;

import com.velrovex.platform.bean.CECSuccessBean;

import app.network.response.BaseResponse;
import app.brivora.QuoteSettings;

import k00.m_2;

import w20.a_2;
import w20.f_2;
import w20.p;

/**
 * Reading and saving share one path. They differ only in the annotation on each method.
 */
public interface QuoteSettingApi {
    /**
     * 获取客户报价设置项
     */
    @f_2("/carowner_quote/setting")
    m_2<BaseResponse<QuoteSettings>> getSetting();

    /**
     * 保存客户报价设置
     * @param settings 设置项
     */
    @p("/carowner_quote/setting")
    m_2<BaseResponse<CECSuccessBean>> saveSetting(@a_2 QuoteSettings settings);
}
