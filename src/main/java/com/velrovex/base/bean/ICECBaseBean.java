/*
 * Declares an empty interface with no members, so implementing it adds nothing.
 */
package com.velrovex.base.bean;

public interface ICECBaseBean {
}
