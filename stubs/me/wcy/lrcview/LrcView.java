package me.wcy.lrcview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for wangchenyan LrcView 2.0.x (me.wcy:lrcview, not served): parses LRC text ("[mm:ss.xx]text" lines)
 * and draws the lines centred on the current one, which updateTime() moves. With an OnPlayClickListener the lyrics
 * can be dragged; on release the time of the centred line is offered to the listener, and becomes current if it accepts.
 */
public class LrcView extends View {

    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d{2}):(\\d{2})\\.(\\d{2,3})\\]");

    private final List<LrcLine> mLines = new ArrayList<>();
    private final TextPaint mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final float mLineHeight;
    private final int mTouchSlop;
    private final int mNormalColor = 0xFF999999;
    private final int mCurrentColor = 0xFFFF4081;
    private String mLabel = "暂无歌词";
    private int mCurrentLine = 0;
    private float mOffset = 0;
    private boolean mDragging = false;
    private float mDownY;
    private float mLastY;
    private OnPlayClickListener mOnPlayClickListener;

    public interface OnPlayClickListener {
        boolean onPlayClick(long time);
    }

    private static class LrcLine {
        final long time;
        final String text;

        LrcLine(long time, String text) {
            this.time = time;
            this.text = text;
        }
    }

    /**
     * The text size is fixed at 15sp and the colours are fixed too, and attrs only reach View; the
     * real LrcView reads its size, colours and label from its lrc layout attributes.
     */
    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
        mPaint.setTextSize(textSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mLineHeight = textSize * 2;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void loadLrc(String lrcText) {
        mLines.clear();
        mCurrentLine = 0;
        mOffset = 0;
        if (lrcText != null) {
            for (String line : lrcText.split("\\r?\\n")) {
                parseLine(line.trim());
            }
            Collections.sort(mLines, new Comparator<LrcLine>() {
                @Override
                public int compare(LrcLine o1, LrcLine o2) {
                    return o1.time < o2.time ? -1 : (o1.time == o2.time ? 0 : 1);
                }
            });
        }
        postInvalidate();
    }

    /**
     * 一行可以有多个时间标签: [00:01.00][01:20.50]歌词
     */
    private void parseLine(String line) {
        Matcher matcher = TIME_TAG.matcher(line);
        List<Long> times = new ArrayList<>();
        int end = 0;
        while (matcher.find(end) && matcher.start() == end) {
            String millis = matcher.group(3);
            long ms = Long.parseLong(millis) * (millis.length() == 2 ? 10 : 1);
            times.add(Long.parseLong(matcher.group(1)) * 60000 + Long.parseLong(matcher.group(2)) * 1000 + ms);
            end = matcher.end();
        }
        String text = line.substring(end).trim();
        if (text.isEmpty()) {
            return;
        }
        for (Long time : times) {
            mLines.add(new LrcLine(time, text));
        }
    }

    public boolean hasLrc() {
        return !mLines.isEmpty();
    }

    public void updateTime(long time) {
        int line = 0;
        for (int i = 0; i < mLines.size() && mLines.get(i).time <= time; i++) {
            line = i;
        }
        if (line != mCurrentLine) {
            // The current line jumps into place at once, whereas the real view scrolls to it with
            // an animation.
            mCurrentLine = line;
            postInvalidate();
        }
    }

    public void setLabel(String label) {
        mLabel = label;
        postInvalidate();
    }

    public void setOnPlayClickListener(OnPlayClickListener listener) {
        mOnPlayClickListener = listener;
    }

    /**
     * 拖动时位于中间的那一行
     */
    private int getCenterLine() {
        int line = mCurrentLine - Math.round(mOffset / mLineHeight);
        return Math.max(0, Math.min(mLines.size() - 1, line));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        float centerX = getPaddingLeft() + width / 2f;
        float centerY = getHeight() / 2f - (mPaint.descent() + mPaint.ascent()) / 2;
        if (mLines.isEmpty()) {
            mPaint.setColor(mCurrentColor);
            canvas.drawText(TextUtils.ellipsize(mLabel, mPaint, width, TextUtils.TruncateAt.END).toString(), centerX, centerY, mPaint);
            return;
        }
        int highlight = mDragging ? getCenterLine() : mCurrentLine;
        for (int i = 0; i < mLines.size(); i++) {
            float y = centerY + (i - mCurrentLine) * mLineHeight + (mDragging ? mOffset : 0);
            if (y < -mLineHeight || y > getHeight() + mLineHeight) {
                continue;
            }
            mPaint.setColor(i == highlight ? mCurrentColor : mNormalColor);
            // Each line is cut to one row with an ellipsis, whereas the real view wraps long lines
            // over several rows.
            String text = TextUtils.ellipsize(mLines.get(i).text, mPaint, width, TextUtils.TruncateAt.END).toString();
            canvas.drawText(text, centerX, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mOnPlayClickListener == null || mLines.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mLastY = mDownY;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(event.getY() - mDownY) > mTouchSlop) {
                    mDragging = true;
                    mOffset = 0;
                }
                if (mDragging) {
                    float maxOffset = mCurrentLine * mLineHeight;
                    float minOffset = (mCurrentLine - mLines.size() + 1) * mLineHeight;
                    mOffset = Math.max(minOffset, Math.min(maxOffset, mOffset + event.getY() - mLastY));
                    invalidate();
                }
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    int line = getCenterLine();
                    mDragging = false;
                    mOffset = 0;
                    // The real view instead shows a time line and a play button while dragging,
                    // and calls the listener only when that button is tapped.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && mOnPlayClickListener.onPlayClick(mLines.get(line).time)) {
                        mCurrentLine = line;
                    }
                    invalidate();
                }
                break;
        }
        return true;
    }
}
