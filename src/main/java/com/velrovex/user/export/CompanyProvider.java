package com.velrovex.user.export;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import company.CompanyQualifiedViewModel;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velrovex.user.account.qualified.bean.CompanyCertificationInfoEntity;
import com.velrovex.user.export.provider.ICompanyProvider;

import app.apptype.AppApplication;

import observer.ApiObserver;

import res.StringRes;

import app.net.callback.BaseHttpObserver;

import app.network.response.BaseResponse;

/**
 * 服务间调用
 */
@Route(name = "用户服务", path = "/user/provider/company")
public class CompanyProvider implements ICompanyProvider {


    private CompanyQualifiedViewModel qualifiedViewModel;
    private Context mContext;

    @Override
    public Object call(String action, Object... params) {
        if ("getCompanyQualifiedInfo".equals(action) && (params[0] instanceof ApiObserver)) {
            getCompanyQualifiedInfo((ApiObserver<String>) params[0]);
        }
        return null;
    }


    @Override
    public void getCompanyQualifiedInfo(ApiObserver<String> observer) {
        if (observer == null) {
            return;
        }
        if (qualifiedViewModel == null) {
            qualifiedViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(AppApplication.getInstance()).create(CompanyQualifiedViewModel.class);
        }
        qualifiedViewModel.fetchCompanyCertificationInfo(new BaseHttpObserver<CompanyCertificationInfoEntity>() {
            @Override
            public void handleError(BaseResponse<CompanyCertificationInfoEntity> response, int errorCode, String errMessage) {
                super.handleError(response, errorCode, errMessage);
                if (observer == null) {
                    return;
                }
                observer.onError(new Throwable(mContext.getString(StringRes.companyQueryFailed)));
            }

            @Override
            public void onData(BaseResponse<CompanyCertificationInfoEntity> response, CompanyCertificationInfoEntity companyCertificationInfoEntity) {
                if (observer != null && companyCertificationInfoEntity != null) {
                    observer.onSuccess(companyCertificationInfoEntity.getAuthenticationStatus());
                }
            }
        });
    }

    @Override
    public void init(Context context) {
        mContext = context;
    }

}
