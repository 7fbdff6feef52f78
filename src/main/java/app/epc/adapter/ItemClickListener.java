package app.epc.adapter;

public interface ItemClickListener {
    /**
     * @param position 被点击项的位置
     */
    void onItemClick(int position);
}
