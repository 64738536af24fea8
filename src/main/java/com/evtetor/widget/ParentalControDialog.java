/*
 * Runs a parental-control check as a dialog: it shows two random factors from 0 to 9, and the user
 * must tap the digits of their product on a 5-column keypad. resetFactor draws the question and
 * clears the entry, and dealResult checks each tap against the expected answer string. A wrong tap
 * draws a new question and shakes the layout. A correct answer dismisses the dialog and reports
 * success to the listener. Any dismissal that comes before a correct answer reports giveUp through
 * onDismiss.
 */
package com.evtetor.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evtetor.R;
import com.ralletro.flowapp.widget.view.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ParentalControDialog extends AlertDialog implements DialogInterface.OnDismissListener {
    private final Context mContext;

    private String mTitle;
    private String mSubTitle;

    private ImageView ivCancel;

    private RelativeLayout rlMain;

    private TextView tvFactorOne;
    private TextView tvFactorTwo;
    private TextView tvHint;
    private TextView tvHintDesc;
    private TextView tvResult;
    private RecyclerView rvSelectResult;

    private String mResult;
    /**
     * True only after the correct tens digit of a two-digit answer has been tapped. resetFactor
     * clears it whenever a new question is drawn.
     */
    private boolean mFirstDigitEntered;
    /**
     * Set once the full answer has been entered; onDismiss reads it to decide whether the close
     * counts as giving up.
     */
    private boolean isSuccess;

    /**
     * Holds the ten keypad labels in grid order. It is filled once by initRecyView and handed to
     * the adapter.
     */
    private List<String> resultList = new ArrayList<>(10);

    private CalculateResultListener calculateResultListener;

    public ParentalControDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    public ParentalControDialog(@NonNull Context context) {
        this(context, R.style.Theme_Light_Dialog);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_parental_control, null);

        // The hint views are found before setContentView so that a subtitle stored through
        // setSubTitle before the dialog is shown gets applied here. Before onCreate, tvHintDesc is
        // null and setSubTitle only stores the text.
        tvHint = view.findViewById(R.id.tv_hint);
        tvHintDesc = view.findViewById(R.id.tv_hint_desc);
        setSubTitle(mSubTitle);
        setContentView(view);
        initView(view);
    }

    @SuppressLint("SetTextI18n")
    private void initView(View view) {
        ivCancel = view.findViewById(R.id.iv_cancel);

        rlMain = view.findViewById(R.id.rl_main);
        tvFactorOne = view.findViewById(R.id.tv_factor_one);
        tvFactorTwo = view.findViewById(R.id.tv_factor_two);
        tvResult = view.findViewById(R.id.tv_result);
        rvSelectResult = view.findViewById(R.id.rv_select_result);

        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ParentalControDialog.this.dismiss();
            }
        });

        // Must come after the factor and result views are found, because resetFactor writes to
        // them.
        resetFactor();
        initRecyView();

        setOnDismissListener(this);
    }

    /**
     * 重新生成两个运算因子
     */
    @SuppressLint("SetTextI18n")
    private void resetFactor() {
        // Casting Math.random() * 10 gives a whole number from 0 to 9. The product therefore falls
        // between 0 and 81, and mResult is always one or two characters long, the only lengths
        // dealResult handles. For example, 7 and 8 give "56", and 0 and 4 give "0".
        int factorOne = (int) (Math.random() * 10);
        int factorTwo = (int) (Math.random() * 10);
        mResult = String.valueOf(factorOne * factorTwo);
        tvFactorOne.setText(String.valueOf(factorOne));
        tvFactorTwo.setText(String.valueOf(factorTwo));
        // Clears any half-entered answer so that a partial entry from the previous question is not
        // carried over.
        tvResult.setText("");
        mFirstDigitEntered = false;
    }

    /**
     * 初始化结果选择列表
     */
    private void initRecyView() {
        // Five columns lay the ten digits out as two rows.
        rvSelectResult.setLayoutManager(new GridLayoutManager(mContext, 5));
        GridSpacingItemDecoration itemDecoration =
                new GridSpacingItemDecoration(getContext(), 5, 10, true);
        rvSelectResult.addItemDecoration(itemDecoration);
        SelectResultAdapter mSelectResultAdapter = new SelectResultAdapter();

        // Produces the labels 1 to 9 and then 0, because i = 9 gives 10, which is mapped to 0,
        // like a phone keypad.
        for (int i = 0; i < 10; i++) {
            int reslut = i + 1;
            if (reslut == 10) {
                reslut = 0;
            }
            resultList.add(String.valueOf(reslut));
        }

        mSelectResultAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is the digit's label string, compared as text against the characters of
                // mResult.
                String selectValue = (String) adapter.getItem(position);
                dealResult(selectValue);
            }
        });

        rvSelectResult.setAdapter(mSelectResultAdapter);

        mSelectResultAdapter.setNewData(resultList);
    }

    //关闭时若未计算成功，回调放弃监听
    @Override public void onDismiss(DialogInterface dialog) {
        if (!isSuccess && calculateResultListener != null) {
            calculateResultListener.giveUp();
        }
    }

    /**
     * 做结果计算
     *
     * @param selectValue 选择结果
     */
    @SuppressLint("SetTextI18n")
    private void dealResult(String selectValue) {

        // Example: 3 × 3 gives "9", so one tap on 9 succeeds. 7 × 8 gives "56": a tap on 5 sets
        // the flag and shows "5", then a tap on 6 shows "56" and succeeds. A wrong tap at either
        // step draws a new question and starts over.
        if (mResult.length() == 1) {
            if (mResult.equals(selectValue)) {
                tvResult.setText(selectValue);
                successEntry();
            } else {
                errorEntry();
            }
        } else if (mResult.length() == 2) {
            if (!mFirstDigitEntered) {
                String firstResult = mResult.substring(0, 1);
                if (firstResult.equals(selectValue)) {
                    mFirstDigitEntered = true;
                    tvResult.setText(selectValue);
                } else {
                    errorEntry();
                }
            } else {
                String secondResult = mResult.substring(1);
                if (secondResult.equals(selectValue)) {
                    // Shows the whole product rather than appending the second digit.
                    tvResult.setText(mResult);
                    successEntry();
                } else {
                    errorEntry();
                }
            }
        }
    }

    //点击监听，计算正确进入
    private void successEntry() {
        dismiss();
        isSuccess = true;
        if (calculateResultListener != null) {
            calculateResultListener.success();
        }
    }

    //点击监听，计算错误进入
    private void errorEntry() {
        // New factors are drawn before the shake, so a wrong answer always discards the current
        // question.
        resetFactor();
        // Shakes horizontally from -10 to 10 pixels for 100 ms per pass. A repeat count of 3 in
        // REVERSE mode makes four passes, about 400 ms in all, and the overshoot interpolator
        // carries each pass slightly past its ends.
        TranslateAnimation animation = new TranslateAnimation(-10, 10, 0, 0);
        animation.setInterpolator(new OvershootInterpolator());
        animation.setDuration(100);
        animation.setRepeatCount(3);
        animation.setRepeatMode(Animation.REVERSE);
        rlMain.startAnimation(animation);
    }

    //点击监听设置，建立自定义监听
    public void setOnCalculateResultListener(CalculateResultListener calculateResultListener) {
        this.calculateResultListener = calculateResultListener;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    /**
     * A null or empty subtitle clears the text. Before onCreate, the value is only stored, and
     * onCreate applies it.
     */
    public void setSubTitle(String subTitle) {
        mSubTitle = subTitle;
        if (tvHintDesc != null && !TextUtils.isEmpty(subTitle)) {
            tvHintDesc.setText(subTitle);
        } else if (tvHintDesc != null) {
            tvHintDesc.setText("");
        }
    }

    /**
     * giveUp is called when the dialog closes without a correct answer, and success is called
     * after a correct answer.
     */
    public interface CalculateResultListener {
        void giveUp();

        void success();
    }

    class SelectResultAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        public SelectResultAdapter() {
            super(R.layout.recycle_item_parents_control);
        }

        @Override protected void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.tv_select_result, item);
        }
    }
}
