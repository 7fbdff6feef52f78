/*
 * Builds the AMap client option that LocationHelper.requestLocation uses, with the SignIn location
 * purpose.
 */
package app.location;

import com.amap.api.location.AMapLocationClientOption;

/**
 * 定位选项工厂
 */
public class LocationOptionsFactory {

    /**
     * 创建默认定位选项
     *
     * @return 默认定位选项
     */
    public static AMapLocationClientOption createDefaultOption() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        // Milliseconds: 20 * 1000 = 20000, i.e. twenty seconds.
        option.setHttpTimeOut(20 * 1000L);
        return option;
    }
}
