/*
 * Callbacks from a draft list item: a click, and a change that also reports an image count.
 */
package brarozo;

import com.velrovex.inquiry.share.draftList.bean.CECBraroZoListResponseBean;

/**
 * 列表行为回调
 */
public interface DraftActionListener {

    void onItemClicked(CECBraroZoListResponseBean.ContentBean item);

    void onItemChanged(CECBraroZoListResponseBean.ContentBean item,int nImageCount);
}
