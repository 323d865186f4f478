/*
 * Draws its own text with hand-made line breaks and, on nearly full lines, stretched letter
 * spacing so that both edges align. wrapText splits the source at newlines, and wrapLine breaks
 * each paragraph by measuring prefixes with the view's paint. onDraw draws from wrappedText: short
 * lines are left-aligned, and near-full ones go to drawWrappedLine. drawWrappedLine keeps a
 * leading two-space indent at its natural width and spreads the leftover width between characters.
 * viewWidth, paint and maxLineChars are set during wrapping and read while drawing.
 */
package com.alretra.learnenglish.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * 首行缩进+两端对齐TextView
 */
public class TypesetTextView extends AppCompatTextView {
    /**
     * Width, paint and wrapped text are captured on the first onDraw, and again when the text or
     * the width changes. Other draws reuse wrappedText.
     */
    private int viewWidth;
    /**
     * The largest per-line estimate from wrapLine; onDraw justifies only lines whose trimmed
     * length exceeds this minus 5.
     */
    private int maxLineChars;
    private int baselineY;
    private Paint paint;
    private StringBuffer sourceText; // - 源文本
    private StringBuffer wrappedText = null; // - 自动换行后文本
    private int charsPerLine; // - 每行的字符数
    /**
     * Fixed pixel height per wrapped line, used for the height set in wrapText; onDraw later sets
     * the height from font metrics instead.
     */
    private static final int LINE_HEIGHT = 40; // - 行高
    private int totalHeight = 0; // - 控件总高度
    public static final String INDENT = "  ";

    public TypesetTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * - 绘图
     */
    @Override
    protected void onDraw(Canvas canvas) {

        String text = getText().toString(); // - 文本内容
        int contentWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight(); // - 文本区域的宽度

        // Runs on the first draw and when the text or the width changes. The width must be
        // nonzero by now, because wrapLine divides by it.
        if (sourceText == null || !text.contentEquals(sourceText) || viewWidth != contentWidth) {
            sourceText = new StringBuffer(text);
            TextPaint paint = getPaint(); // - 文本画笔
            paint.setColor(getCurrentTextColor()); // - 设置画笔颜色
            paint.setTextSize(getTextSize()); // - 文本大小
            paint.setTypeface(getTypeface()); // - 文本类型
            paint.drawableState = getDrawableState();
            viewWidth = contentWidth; // - 获取文本区域的宽度
            this.paint = paint;
            wrapText(); // - 自动换行
        }
        /**
         * 第一行基线距离控件顶部：
         * 上方边界padding值+字体的大小textSize
         */
        baselineY = getPaddingTop();
        // The first baseline is the top padding plus the text size in pixels; each later line adds
        // textHeight.
        baselineY += getTextSize();

        Layout layout = getLayout(); // - 获得文本布局容器

        // - 布局容器为null时不绘制
        if (layout == null) {
            return;
        }

        // - 行间距
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Example: ascent -30 and descent 8 give 38px; with multiplier 1.2 and add 0, a line is
        // 45px after the int cast.
        int textHeight = (int) Math.ceil(fm.descent - fm.ascent);
        textHeight = (int) (textHeight * layout.getSpacingMultiplier() + layout
                .getSpacingAdd());

        String[] lines = wrappedText.toString().split("\n");

        if (lines != null && lines.length > 0) {
            // The height is set again from the wrapped line count on every draw.
            setHeight(lines.length * textHeight);
        }

        /**
         * - 循环显示分行文本
         */
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            float width = StaticLayout.getDesiredWidth(line, 0, line.length(),
                    getPaint());
            if (line == null || TextUtils.isEmpty(line)) {
                continue;
            }
            // Measures the line plus two wide characters; a line is justified only if that exceeds
            // viewWidth, so it must reach within about two characters of the edge, and a
            // paragraph's short last line stays left-aligned.
            int lineWidth = (int) paint.measureText(line + "好好");
            /* 两端对齐 */

            if (isWrappable(line)
                    && line.trim().length() > (maxLineChars - 5)
                    && viewWidth < lineWidth) {
                this.drawWrappedLine(canvas, getPaddingLeft(), lines[i], width,
                        i);
            } else {
                /* 居左显示 */
                canvas.drawText(lines[i], getPaddingLeft(), baselineY, paint);
            }
            baselineY += textHeight;
        }
    }

    /**
     * - 自动换行
     */
    private String wrapLine(String text) {
        int textWidth = (int) paint.measureText(text);
        int length = text.length();

        // - 所占行数
        int lineCount = textWidth / viewWidth;
        if (lineCount == 0) {
            totalHeight += LINE_HEIGHT;
            return text;
        } else {
            ++lineCount;
        }

        // - 将内容均匀分到每一行
        charsPerLine = length / lineCount;
        // - 记录最大的每行字符数
        if (maxLineChars < charsPerLine) {
            maxLineChars = charsPerLine;
        }

        // The estimate is then tuned against the real width: it grows while the prefix is narrower
        // than the area and shrinks while it is wider.
        String subText = text.substring(0, charsPerLine);
        int subWidth = (int) paint.measureText(subText);

        if (subWidth < viewWidth) {
            while (subWidth < viewWidth) {
                ++charsPerLine;
                subText = text.substring(0, charsPerLine);
                subWidth = (int) paint.measureText(subText);
            }

            // Both branches end with the line one character shorter than the widest prefix that
            // fits, and the recursion resumes at charsPerLine-1, exactly where the emitted line
            // ends.
            --charsPerLine;
            subText = subText.substring(0, subText.length() - 2);
        } else {
            while (subWidth > viewWidth) {
                --charsPerLine;
                subText = text.substring(0, charsPerLine);
                subWidth = (int) paint.measureText(subText);
            }

            subText = subText.substring(0, subText.length() - 1);
        }

        totalHeight += LINE_HEIGHT;
        // Each recursion emits one line and adds its height, until the remainder fits on a single
        // line.
        return subText + "\n"
                + wrapLine(text.substring(charsPerLine - 1));
    }

    /**
     * - 两端对齐算法
     */
    private void drawWrappedLine(Canvas canvas, int paddingLeft, String text,
                                 float lineWidth, int lineNumber) {

        boolean isIndented = isIndented(paddingLeft, text);
        float textLeft = paddingLeft;
        if (isIndented) {
            canvas.drawText(INDENT, paddingLeft, baselineY, getPaint());
            textLeft = textLeft
                    + StaticLayout.getDesiredWidth(INDENT, getPaint());
            text = text.substring(INDENT.length());
        }
        // - 每个字符间的距离
        int lastIndex = text.length() - 1;
        float left = textLeft;
        // Spreads the leftover width across the gaps: viewWidth 300, line width 290 and 21
        // characters give 10/20 = 0.5px added after each character.
        float charSpacing = (viewWidth - lineWidth) / lastIndex;
        int i = 0;
        // 2个中文空格
        if (text.length() > 2 && text.charAt(0) == '　' && text.charAt(1) == '　') {
            String mulSpace = text.substring(0, 2);// 2个中文空格如果有，那么就单独显示
            float charWidth = StaticLayout.getDesiredWidth(mulSpace, getPaint());
            canvas.drawText(mulSpace, left, baselineY, getPaint());
            left += charWidth;

            i = 2;
        }

        for (; i < text.length(); i++) {
            String letter = String.valueOf(text.charAt(i));
            float charWidth = StaticLayout.getDesiredWidth(letter, getPaint());
            canvas.drawText(letter, left, baselineY, getPaint());
            left += charWidth + charSpacing;
        }
    }

    /**
     * - 处理好分行后的文本
     */
    public void wrapText() {
        // Empty paragraphs are dropped, because wrapLine returns them empty and they are not
        // appended. Each call starts the height and the longest line over.
        wrappedText = new StringBuffer(); // - 转换buffer
        totalHeight = 0;
        maxLineChars = 0;
        String str = sourceText.toString(); // - 源字符
        String[] arr = str.split("\n"); // - 按照换行符分割

        for (String subStr : arr) {
            subStr = this.wrapLine(subStr);
            if (!TextUtils.isEmpty(subStr)) {
                wrappedText.append(subStr); // - 转换为字符容器
                wrappedText.append("\n");
            }
        }
        // - 设置内容控件高度
        this.setHeight(totalHeight);
    }

    private boolean isIndented(int i, String text) {
        // Needs more than three characters, of which the first two are ASCII spaces.
        if (text.length() > 3
                && (text.charAt(0) == INDENT.charAt(0) && text.charAt(1) == INDENT
                .charAt(1))) {
            return true;
        }
        return false;
    }

    private boolean isWrappable(String text) {
        // Lines produced by split never end in a newline, so in practice this is false only for
        // null or empty text.
        if (text == null || text.length() == 0
                || text.charAt(text.length() - 1) == '\n') {
            return false;
        }
        return true;
    }
}
