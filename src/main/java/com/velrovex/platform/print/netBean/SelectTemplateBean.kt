/*
 * Holds a template id, store template id and default flag; equality compares all three values.
 */
package com.velrovex.platform.print.netBean

import com.velrovex.base.bean.ICECBaseBean

/**
 * @Description 提交选中模板的数据bean
 */
 data class SelectTemplateBean(
     var templateId: String,
     var storeTemplateId: String,
     var defaultFlag: Int
 ) : ICECBaseBean {
     override fun equals(other: Any?): Boolean {
         // The same instance short-circuits to true before any field comparison.
         if(other === this){
             return true
         }else if(other !is SelectTemplateBean){
             return false
         }

         // Strings compare by content.
         return this.templateId == other.templateId && this.storeTemplateId == other.storeTemplateId
                 && this.defaultFlag == other.defaultFlag
     }
 }
