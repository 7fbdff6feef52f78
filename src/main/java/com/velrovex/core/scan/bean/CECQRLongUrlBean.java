package com.velrovex.core.scan.bean;

import com.velrovex.base.bean.ICECBaseBean;

/**
 * The long url a scanned short url stands for, as /public/url_switch answers it.
 */
public class CECQRLongUrlBean implements ICECBaseBean {

  private String longUrl;

  public String getLongUrl() {
    return longUrl;
  }

  public void setLongUrl(String longUrl) {
    this.longUrl = longUrl;
  }
}
