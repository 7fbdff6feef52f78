/*
 * Serializable answer to whether a service area is open, plus the area's supported inquiry types;
 * only the open flag has a getter.
 */
package app.inquiry.model;

import java.io.Serializable;
import java.util.List;

/**
 * 服务区域是否开通以及所支持的询价业务
 */
public class PilotAreaInfo implements Serializable {
    private boolean       isPilotArea; //服务区域是否属于开通城市
    private List<Object>  inquiryTypeList; //该服务区域所支持的询价业务

    public boolean isPilotArea() {
        return isPilotArea;
    }
}
