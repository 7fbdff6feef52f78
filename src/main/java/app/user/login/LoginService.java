package app.user.login;

import app.net.callback.BaseHttpObserver;

import com.velrovex.base.bean.UserInfoEntity;
import com.velrovex.userlogin.bean.AccountLoginControlBean;
import com.velrovex.userlogin.bean.ContactInfoBean;

/**
 * isEncrypt is not documented below. In LoginServiceImpl it makes AesUtils encrypt the account,
 * and for password login the password too, before sending. LoginViewModel always passes "LOGIN" as
 * channelId.
 */
public interface LoginService {

    /**
     * 请求发送验证码
     *
     * @param cellphone 手机号
     * @param channelId 渠道id
     * @param callback  发送结果回调
     */
    void sendVerifyCode(String cellphone, String channelId, BaseHttpObserver<Object> callback);

    /**
     * 以验证码方式登录
     *
     * @param account    账号
     * @param verifyCode 验证码
     * @param callback   登录回调
     */
    void loginByVerifyCode(boolean isEncrypt, String account, String verifyCode, BaseHttpObserver<UserInfoEntity> callback);

    /**
     * 获取用户登录控制数据
     *
     * @param callback 结果回调
     */
    void fetchLoginControl(BaseHttpObserver<AccountLoginControlBean> callback);

    /**
     * 以账户密码方式登录
     *
     * @param account  账户
     * @param password 密码
     * @param callback 登录回调
     */
    void loginByPassword(boolean isEncrypt, String account, String password, BaseHttpObserver<UserInfoEntity> callback);

    /**
     * 获取联系电话
     */
    void fetchContactInfo(BaseHttpObserver<ContactInfoBean> callback);

    /**
     * 从网络获取用户信息并存到本地
     */
    void getUserInfo(BaseHttpObserver<UserInfoEntity> callback);
}
