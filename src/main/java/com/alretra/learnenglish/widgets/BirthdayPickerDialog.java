/*
 * Full-screen popup with three wheels that pick a year from 1950 to the current year, a month and
 * a day, none of them later than today. The wheel adapters hold references to yearList, monthList
 * and dayList. fillMonths and fillDays refill those lists in place, so the wheels show the new
 * counts. Shared string fields carry the state: currentYear and currentMonth drive the ranges.
 * maxMonth and maxDay hold the upper bounds, which getYearIndex, getMonthIndex, setSelectedDate
 * and updateMaxDay recompute as side effects. The selected fields are what the finish button
 * reports.
 */
package com.alretra.learnenglish.widgets;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.alretra.learnenglish.R;
import com.alretra.learnenglish.widgets.wheelview.OnWheelChangedListener;
import com.alretra.learnenglish.widgets.wheelview.OnWheelScrollListener;
import com.alretra.learnenglish.widgets.wheelview.WheelView;
import com.alretra.learnenglish.widgets.wheelview.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 选择日期弹窗
 */
public class BirthdayPickerDialog extends PopupWindow implements View.OnClickListener {

    private Context context;
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    private TextView finishButton;
    private TextView cancelButton;
    private ArrayList<String> yearList = new ArrayList<>();
    private ArrayList<String> monthList = new ArrayList<>();
    private ArrayList<String> dayList = new ArrayList<>();
    private OnDateSelectedListener listener;
    /**
     * These initializers call the getters before the constructor body runs; initToday then assigns
     * the same values again.
     */
    private String currentYear = getCurrentYear();//当前年
    private String currentMonth = getCurrentMonth();//当前月
    private String currentDay = getCurrentDay();//当前日
    /**
     * Reported as they are on finish: values from setSelectedDate are bare numbers, while values
     * taken from a wheel keep the 年, 月 or 日 suffix.
     */
    private String selectedYear;
    private String selectedMonth;
    private String selectedDay;
    private DateWheelAdapter yearAdapter;
    private DateWheelAdapter monthAdapter;
    private DateWheelAdapter dayAdapter;
    /**
     * Treated as sp, because highlightSelected passes them to TextView.setTextSize without a unit.
     */
    private int selectedTextSize = 13;  // 选中高亮时的字体大小
    private int normalTextSize = 12;  //普通状态下的字体大小
    /**
     * Only setSelectedDate sets this, so it is still false when the constructor checks it and
     * initToday always runs there.
     */
    private boolean userSelected = false; // 是否由用户选择
    /**
     * maxMonth and maxDay are parsed with Integer.parseInt when the lists are filled, so they must
     * be set before the first fillMonths or fillDays.
     */
    private String maxMonth; // 最大月份
    private String maxDay; // 月份最大天数
    public BirthdayPickerDialog(Context context) {
        super(context);
        this.context = context;
        View view = View.inflate(context, R.layout.dialog_change_birth, null);
        yearWheel = view.findViewById(R.id.wv_birth_year);
        monthWheel = view.findViewById(R.id.wv_birth_month);
        dayWheel = view.findViewById(R.id.wv_birth_day);
        finishButton = view.findViewById(R.id.btn_birth_finish);
        cancelButton = view.findViewById(R.id.btn_birth_cancel);

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        finishButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // initToday must come first: it sets maxMonth and maxDay, which are parsed a few lines
        // below.
        if (!userSelected) {
            initToday();
        }

        // fillYears appends without clearing, so it runs only once, here.
        fillYears();
        yearAdapter = new DateWheelAdapter(context, yearList,
                getYearIndex(currentYear), selectedTextSize, normalTextSize);
        yearWheel.setVisibleItems(5);
        yearWheel.setViewAdapter(yearAdapter);
        yearWheel.setCurrentItem(getYearIndex(currentYear));

        // For the current year maxMonth is the current month, so later months are not offered; any
        // other year gets all 12.
        fillMonths(Integer.parseInt(maxMonth));
        monthAdapter = new DateWheelAdapter(context, monthList,
                getMonthIndex(currentMonth),selectedTextSize, normalTextSize);
        monthWheel.setVisibleItems(5);
        monthWheel.setViewAdapter(monthAdapter);
        monthWheel.setCurrentItem(getMonthIndex(currentMonth));

        // Today's month lists days only up to today's date; any other month lists its full length
        // from maxDay.
        if (currentYear.equals(getCurrentYear()) && currentMonth.equals(getCurrentMonth())) {
            fillDays(Integer.parseInt(getCurrentDay()));
        } else {
            fillDays(Integer.parseInt(maxDay));
        }

        // Day n sits at index n-1, for example day 15 at index 14.
        dayAdapter = new DateWheelAdapter(context, dayList,
                Integer.parseInt(currentDay) - 1, selectedTextSize, normalTextSize);

        dayWheel.setVisibleItems(5);
        dayWheel.setViewAdapter(dayAdapter);
        dayWheel.setCurrentItem(Integer.parseInt(currentDay) - 1);

        yearWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // 这里的选中是跟随滚动显示变化的
                String currentText = (String) yearAdapter.getItemText(wheel.getCurrentItem());
                selectedYear = currentText;
                highlightSelected(selectedYear, yearAdapter);
                // Drops the trailing 年, leaving only the digits that are parsed below.
                currentYear = currentText.substring(0, currentText.length() - 1);

                Logger.d("currentYear==", currentYear);

                // The result is unused; the call is made for its side effect of setting maxMonth
                // for the new year.
                getYearIndex(currentYear);
                fillMonths(Integer.parseInt(maxMonth));
                // The month and day lists follow the new year: a month past this one in the current
                // year falls back to this month, and the days to that month's length (today at most).
                monthWheel.setCurrentItem(Math.min(monthWheel.getCurrentItem(), monthList.size() - 1));
                String monthText = (String) monthAdapter.getItemText(monthWheel.getCurrentItem());
                updateMaxDay(currentYear, monthText.substring(0, monthText.length() - 1));
                fillDays(Integer.parseInt(maxDay));
                dayWheel.setCurrentItem(Math.min(dayWheel.getCurrentItem(), dayList.size() - 1));

            }
        });
        yearWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingFinished(WheelView wheel) {
                // 滚动结束之后选中变化，但是不重新加载数据
                String currentYearText = (String) yearAdapter.getItemText(wheel.getCurrentItem());
                highlightSelected(currentYearText, yearAdapter);
            }

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }
        });

        monthWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // 这里的选中是跟随滚动显示变化的
                Logger.e("====月份改变监听===="+wheel.getCurrentItem()+"=="+getMonthIndex(getCurrentMonth()),new Object[0]);
                String currentMonthText = (String) monthAdapter.getItemText(wheel.getCurrentItem());
                selectedMonth = currentMonthText;
                highlightSelected(selectedMonth, monthAdapter);

                // The result is unused; getMonthIndex calls updateMaxDay, which sets maxDay to the
                // selected month's length before fillDays reads it.
                getMonthIndex(currentMonthText.substring(0, currentMonthText.length() - 1));

                // Wheel text carries the suffix, so the current month is compared as
                // getCurrentMonth() plus 月.
                if (currentYear.equals(getCurrentYear())&& currentMonthText.equals(getCurrentMonth() + "月")) {
                    fillDays(Integer.parseInt(getCurrentDay()));
                }else {
                    fillDays(Integer.parseInt(maxDay));
                }
                // Keeps the day wheel inside the refilled list; for example, day 31 becomes day 30
                // after switching to a 30-day month.
                dayWheel.setCurrentItem(Math.min(dayWheel.getCurrentItem(), dayList.size() - 1));

                updateMaxDay(currentYear,maxMonth);

            }
        });

        monthWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingFinished(WheelView wheel) {
                // 滚动结束之后选中变化，但是不重新加载数据
                String currentMonthText = (String) monthAdapter.getItemText(wheel.getCurrentItem());
                highlightSelected(currentMonthText, monthAdapter);
            }

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }
        });

        dayWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The stored day keeps its 日 suffix, as the month and year selections keep theirs.
                String currentText = (String) dayAdapter.getItemText(wheel.getCurrentItem());
                highlightSelected(currentText, dayAdapter);
                selectedDay = currentText;
            }
        });

        dayWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) dayAdapter.getItemText(wheel.getCurrentItem());
                highlightSelected(currentText, dayAdapter);
            }

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }
        });
    }

    /**
     * 填充年份
     */
    public void fillYears() {
        // Index 0 is 1950 and the last index is the current year.
        int yearFirst = 1950;
        int yearLast = Integer.parseInt(getCurrentYear());//当前年月日时间，这里只取得当前年
        for (int i = yearFirst; i <= yearLast; i++) {
            yearList.add(i + "年");
        }
    }

    /**
     * 填充月份
     */
    public void fillMonths(int MonthSize) {
        // Cleared first because the month adapter shares this list; for example, maxMonth 5 leaves
        // 1月 to 5月.
        monthList.clear();
        for (int i = 1; i <= MonthSize; i++) {
            monthList.add(i + "月");
        }
    }

    /**
     * 填日期
     */
    public void fillDays(int dayZize) {
        dayList.clear();
        for (int i = 1; i <= dayZize; i++) {
            dayList.add(i + "日");
        }
    }

    /**
     * 用户选择后的点击操作
     */
    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Finish passes the three selected strings to the listener when one is set; every click,
        // finish or not, ends in dismiss.
        if (view == finishButton) {
            if (listener != null) {
                listener.onDateSelected(selectedYear, selectedMonth, selectedDay);
                Logger.d((Object) (selectedYear + selectedMonth + selectedDay));
            }
        } else if (view != finishButton) {// 就是取消吧，或者其他区域取消
            dismiss();
        }
        dismiss();
    }

    private class DateWheelAdapter extends AbstractWheelTextAdapter {
        /**
         * The same list object that the dialog refills, so the item count and texts always follow
         * the latest fill.
         */
        ArrayList<String> items;

        protected DateWheelAdapter(Context context, ArrayList<String> items,
                                   int current, int selectedTextSize, int normalTextSize) {
            // Each item inflates item_birth_year and shows its text in tempValue.
            super(context, R.layout.item_birth_year, 0, current,
                    selectedTextSize, normalTextSize);
            this.items = items;
            this.setItemTextResource(R.id.tempValue);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return items.get(index);
        }
    }

    /**
     * 监听用户选择
     */
    public interface OnDateSelectedListener {
        void onDateSelected(String year, String month, String day);
    }

    /**
     * 选中项放大字体，其余项恢复普通字体大小
     */
    public void highlightSelected(String selectedText, DateWheelAdapter adapter) {
        // Only the item views the adapter has created are touched. They are matched by exact text
        // including the suffix, so a caller must pass 3月, not 3.
        ArrayList<View> textViews = adapter.getItemViews();
        int textViewsLength = textViews.size();// 循环遍历所有项
        for (int i = 0; i < textViewsLength; i++) {
            TextView tv = (TextView) textViews.get(i);
            String text = tv.getText().toString();
            if (selectedText.equals(text)) {
                tv.setTextSize(selectedTextSize);
            } else {
                tv.setTextSize(normalTextSize);
            }
        }
    }

    // 当前年
    public String getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR) + "";
    }

    // 当前月
    public String getCurrentMonth() {
        return (Calendar.getInstance().get(Calendar.MONTH) + 1) + "";
    }

    // 当前日
    public String getCurrentDay() {
        return Calendar.getInstance().get(Calendar.DATE) + "";// ""转换成String字符串类型
    }

    public void initToday() {
        // setSelectedDate sets userSelected and derives maxMonth and maxDay for today.
        setSelectedDate(getCurrentYear(), getCurrentMonth(), getCurrentDay());
        currentYear = getCurrentYear() + "";// ""转换成String字符串
        currentDay = getCurrentDay() + "";// ""转换成String字符串
        currentMonth = getCurrentMonth() + "";// ""转换成String字符串
    }

    /**
     * 供别人调用，设置默认的时间
     */
    public void setSelectedDate(String year, String month, String day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
        userSelected = true;
        currentYear = year;
        currentMonth = month;
        currentDay = day;
        // maxMonth caps the month wheel: the current month in the current year, otherwise 12.
        if (getCurrentYear().equals(year)){
            maxMonth = getCurrentMonth();
        }else {
            maxMonth = "12";
        }
        if (getCurrentYear().equals(year) && getCurrentMonth().equals(month)) {
            maxDay = getCurrentDay();
        }
        // Recomputes maxDay from the month's length in every case, applying the same cap at
        // today's date.
        updateMaxDay(year,month);
    }

    // 返回年份下标
    public int getYearIndex(String selectedYearStr) {
        // Starts at the last index, which fillYears gives to the current year; like
        // setSelectedDate, this method also resets maxMonth for the given year.
        int index = yearList.size() - 1;
        if(!selectedYearStr.equals(getCurrentYear()))
            maxMonth = "12";
            else{
             maxMonth = getCurrentMonth();
            }
        for (int i = Integer.parseInt(getCurrentYear()); i < 1950; i--) {
            if (i == Integer.parseInt(selectedYearStr)) {
                return index;
            } else {
                index++;
            }
        }
        return index;
    }

    // 返回月份下标
    public int getMonthIndex(String selectedMonthStr) {
        // Side effect first: maxDay becomes this month's length in currentYear.
        updateMaxDay(currentYear,selectedMonthStr);
        // Returns month-1 when the month is below maxMonth and maxMonth-1 otherwise; for example,
        // month 3 with maxMonth 12 gives 2, and month 7 with maxMonth 5 gives 4.
        int index = 0;
        for (int i = 1; i < Integer.parseInt(maxMonth); i++) {
            if (Integer.parseInt(selectedMonthStr) == i) {
                return index;
            } else {
                index++;
            }
        }
        return index;
    }

    public void updateMaxDay(String MaxYear,String MaxMonth) {
        // Gregorian rule: a year divisible by 400 is leap, one divisible by 100 but not by 400 is
        // not, and any other year divisible by 4 is.
        boolean isLeapYear = (Integer.parseInt(MaxYear) % 4 == 0 && Integer.parseInt(MaxYear) % 100 != 0)
                || Integer.parseInt(MaxYear) % 400 == 0;

        for (int i = 1; i <= 12; i++) {
            // A month outside 1 to 12 matches no case and leaves maxDay as it was.
            switch (Integer.parseInt(MaxMonth)) {
                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12:
                    maxDay = "31";
                    break;
                case 2:
                    if (isLeapYear) {
                        maxDay = "29";
                    }else {
                        maxDay = "28";
                    }
                    break;
                case 4:
                case 6:
                case 9:
                case 11:
                    maxDay = "30";
                    break;
            }
        }
        // In the current year and month the length is cut to today's date, so future days are not
        // offered.
        if (MaxYear.equals(getCurrentYear()) && MaxMonth.equals(getCurrentMonth())){
            Logger.i("====生日弹窗111====="+MaxYear+"==="+getCurrentYear()+"==="+MaxMonth+"==="+ getCurrentMonth()+"==="+getCurrentDay());
            maxDay = getCurrentDay();
        }
    }
}
