package com.velrovex.user.export.provider;

import com.velrovex.route.face.ICTProvider;

import observer.ApiObserver;

/**
 * The company certification state of the signed-in user, for other modules.
 */
public interface ICompanyProvider extends ICTProvider {

    void getCompanyQualifiedInfo(ApiObserver<String> observer);
}
