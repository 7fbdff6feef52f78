/*
 * Serializable immutable record of one ad; every text field is nullable and defaults to an empty
 * string, while both Int fields default to zero, so a bare constructor call yields a fully
 * populated empty ad.
 */
package jw

import java.io.Serializable

/**
 * Start and end times stay as unparsed strings; data-class equality, hashCode and copy cover all
 * twenty properties.
 */
data class AdBean(val advType: String? = "",			 // 广告类型

                  val code: String? = "",			     // 广告代码

                  val createdBy: String? = "",			 // 创建人

                  val displayContentlink: String? = "",

                  val displayPosition: String? = "",	 // 显示位置

                  val displayType: String? = "",	     // 显示方式

                  val endTime: String? = "",			 // 失效时间

                  val id: String? = "",

                  val name: String? = "",                // 广告名称

                  val picLink: String? = "",			 // 图片链接

                  val positionAction: String? = "",

                  val positionCode: String? = "",		 // 广告位编码

                  val positionName: String? = "",		 // 广告位名称

                  val positionNum: Int = 0,			     // 广告数量

                  val positionSequence: Int = 0,

                  val sponsorId: String? = "",

                  val sponsorName: String? = "",

                  val sponsorType: String? = "",

                  val startTime: String? = "",

                  val status: String? = ""

): Serializable
