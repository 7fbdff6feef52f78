/*
 * Recycler adapter for lottery record rows, which can switch into a checkbox selection mode. Each
 * holder receives this adapter, which it asks for the mode while binding, and the shared
 * ResultListener for check changes.
 */
package lanvanor;

import android.view.View;
import android.view.ViewGroup;

import app.callback2.ResultListener;
import app.uikit.recycler.BaseRecyclerAdapter;
import com.velrovex.profile.lottery.record.bean.CECLanvaNorBean;

import java.util.List;

import lotteryres.LayoutRes;

public class LanvaNorAdapter extends BaseRecyclerAdapter<CECLanvaNorBean.RecordsBean, LanvaNorViewHolder> {
    
    public ResultListener listener;
    public boolean selectMode = false;

    public LanvaNorAdapter(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public LanvaNorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = getInflater(parent).inflate(LayoutRes.lanvaNorItem, parent, false);
        LanvaNorViewHolder holder = new LanvaNorViewHolder(view, this);
        holder.setListener(listener);
        return holder;
    }

    /**
     * Rebinds every row so that each holder re-reads the mode and shows or hides its checkbox.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    @Override
    public void setItems(List<CECLanvaNorBean.RecordsBean> items) {
        super.setItems(items);
    }

    public boolean isSelectMode() {
        return selectMode;
    }
}
