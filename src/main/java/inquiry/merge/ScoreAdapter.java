/*
 * Binds reward rule items as a track of score nodes. Each item's value is compared with
 * currentScore to pick a reached, upcoming or current style for its icon, score label, progress
 * bar and connecting line. Each row is then sized in proportion to the score span it covers.
 * setScores must be called before rows bind, because bind reads currentScore and divides by
 * columnCount. The inner holder reads the adapter's context, which onCreateViewHolder captures.
 */
package inquiry.merge;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.inquiry11.RewardTask;
import app.resids.ColorRes;
import app.resids.DrawableRes;
import app.resids.IdRes;
import app.resids.ResourceIdsPrimary;
import app.uikit.recycler.BaseRecyclerAdapter;
import app.uikit.recycler.BaseViewHolder2;

import com.velrovex.base.util.DensityUtil;
import com.velrovex.base.util.ResourceUtils;
import com.velrovex.base.util.ScreenUtils2;

public class ScoreAdapter extends BaseRecyclerAdapter<RewardTask.RuleItem, ScoreAdapter.ScoreViewHolder> {

    /**
     * Last inflated row view; it is replaced on every holder creation.
     */
    public View view;
    /**
     * Taken from the parent in onCreateViewHolder, so it is set before any bind uses it for dp and
     * screen-width conversions.
     */
    public Context context;
    public int currentScore;
    /**
     * Divisor for the unit width in bind; a value of 0 makes that integer division throw.
     */
    public int columnCount;

    public void setScores(int current, int total) {
        this.currentScore = current;
        this.columnCount = total;
    }

    @NonNull
    @Override
    public ScoreViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        view = getInflater(parent).inflate(ResourceIdsPrimary.layoutScoreItem, parent, false);
        return new ScoreViewHolder(view);
    }


    /**
     * Non-static so that bind can read the adapter's currentScore, columnCount and context.
     */
    public class ScoreViewHolder extends BaseViewHolder2<RewardTask.RuleItem> {
        public AppCompatImageView iconView;
        public AppCompatTextView nameView;
        public AppCompatTextView scoreView;
        public AppCompatTextView progressView;
        public AppCompatTextView lineView;


        public ScoreViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(IdRes.scoreIcon);
            nameView = itemView.findViewById(IdRes.scoreName);
            scoreView = itemView.findViewById(IdRes.scoreValue);
            progressView = itemView.findViewById(IdRes.scoreProgress);
            lineView = itemView.findViewById(IdRes.scoreLine);
        }

        @Override
        public void bind(RewardTask.RuleItem data, int position, int itemCount) {
            // The label is the reward value followed by the points suffix, e.g. 20 becomes "20积分".
            scoreView.setText(data.getRewardValue() + "积分");
            nameView.setText(data.getReceiveState());
            // The last row hides its connecting line, so the track ends at the final node.
            if (position == itemCount - 1) {
                lineView.setVisibility(View.GONE);
            } else {
                lineView.setVisibility(View.VISIBLE);
            }
            // Rows that are not the current score get reached or upcoming styling; the row whose
            // value equals currentScore gets the highlighted style in the else branch.
            if (data.getValue() != currentScore) {
                // A zero-value node has no icon or progress bar.
                if (data.getValue() == 0){
                    iconView.setVisibility(View.GONE);
                    progressView.setVisibility(View.GONE);
                }else {
                    iconView.setImageResource(DrawableRes.scoreNode);
                    iconView.setVisibility(View.VISIBLE);
                    progressView.setVisibility(View.VISIBLE);
                }
                scoreView.setVisibility(View.VISIBLE);
                // Values above the current score use the upcoming backgrounds; the first row gets
                // its own progress start shape.
                if (data.getValue() > currentScore) {
                    scoreView.setBackgroundResource(DrawableRes.scoreValueUpcoming);
                    if (position == 0) {
                        progressView.setBackgroundResource(DrawableRes.progressUpcomingFirst);
                    } else {
                        progressView.setBackgroundResource(DrawableRes.progressUpcoming);
                    }
                    lineView.setBackgroundResource(DrawableRes.progressUpcoming);
                } else {
                    // A reached first row hides its score label; later reached rows show it with
                    // the reached background.
                    if (position == 0) {
                        scoreView.setVisibility(View.GONE);
                    } else {
                        scoreView.setVisibility(View.VISIBLE);
                        scoreView.setBackgroundResource(DrawableRes.scoreValueReached);
                    }
                    if (position == 0) {
                        progressView.setBackgroundResource(DrawableRes.progressReachedFirst);
                        lineView.setBackgroundResource(DrawableRes.progressReachedFirst);
                    } else {
                        progressView.setBackgroundResource(DrawableRes.progressReached);
                        lineView.setBackgroundResource(DrawableRes.progressReached);
                    }
                }
                nameView.setTextColor(ResourceUtils.getColorById(ColorRes.scoreNameNormal));
            } else {
                iconView.setVisibility(View.VISIBLE);
                // A current row without a rule id shows the current-node icon and hides the score
                // label; with a rule id it keeps the normal node icon and label.
                if (TextUtils.isEmpty(data.getRuleId())) {
                    scoreView.setVisibility(View.GONE);
                    iconView.setImageResource(DrawableRes.scoreNodeCurrent);
                } else {
                    scoreView.setVisibility(View.VISIBLE);
                    iconView.setImageResource(DrawableRes.scoreNode);
                }

                if (position == 0) {
                    progressView.setBackgroundResource(DrawableRes.progressReachedFirst);
                } else {
                    progressView.setBackgroundResource(DrawableRes.progressReached);
                }

                // With a current score of 0 no progress is shown yet.
                if (currentScore == 0){
                    progressView.setVisibility(View.GONE);
                }else {
                    progressView.setVisibility(View.VISIBLE);
                }
                lineView.setBackgroundResource(DrawableRes.progressUpcoming);
                nameView.setTextColor(ResourceUtils.getColorById(ColorRes.scoreNameCurrent));
            }
            // 适当调整一下进度条的宽度
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // Screen width minus 38dp of margin on each side, split into columnCount units. For
            // example, a 1080px screen at density 3 loses 228px, leaving 852px; with 4 columns
            // each unit is 213px.
            int unitWidth = (int) (ScreenUtils2.getScreenWidth(context) - DensityUtil.dpToPx(context, 38) * 2) / columnCount;

            // This is used only when the span width below is 0, and then the product term is also
            // 0. So min is 50dp when currentScore is 0 and 40dp otherwise.
            int min = (int) (currentScore == 0 ? DensityUtil.dpToPx(context, 50) : DensityUtil.dpToPx(context, 40) + unitWidth * (data.getValue() - data.getPreValue()));

            // Width grows with the score gap to the previous node: unitWidth 213 and a span of 2
            // give 426px.
            layoutParams.width = unitWidth * (data.getValue() - data.getPreValue());

            if (layoutParams.width == 0) {
                layoutParams.width = min;
            }else if (layoutParams.width <= 135) {
                int maxWidth = (int) (DensityUtil.dpToPx(context, 30) + unitWidth * (data.getValue() - data.getPreValue()));
                if (maxWidth < 106) {
                    layoutParams.width = (int) DensityUtil.dpToPx(context, 45);
                }else {
                    layoutParams.width = maxWidth;
                }
            }

            // Reassigning the params is needed for the changed width to take effect.
            itemView.setLayoutParams(layoutParams);

        }

        /**
         * Payload updates are ignored, so partial changes leave the row as last bound.
         */
        @Override
        public void bindWithPayload(RewardTask.RuleItem ruleItem, Bundle payloads, int position, int itemCount) {
        }
    }
}
