/*
 * Collects a child's gender and birthday as the first onboarding step, sends them to the
 * guide/first endpoint, and on acceptance opens GuideSecondActivity with the chosen gender.
 * initView puts today's date in the birthday label and wires two clicks. The label opens
 * BirthdayPickerDialog through setBirthData, whose callback rewrites the label. The next button
 * records startMills and runs setAge, which sends the label's current text as the birthday.
 */
package com.alretra.learnenglish.ui.guide

import android.content.Intent
import android.view.Gravity
import com.orhanobut.logger.Logger
import com.alretra.learnenglish.MyApplication
import com.alretra.learnenglish.R
import com.alretra.learnenglish.base.LightBarActivity
import com.alretra.learnenglish.repository.RxNet
import com.alretra.learnenglish.utils.ApiCallReporter
import com.alretra.learnenglish.utils.ThemeUtils
import com.alretra.learnenglish.utils.ToastUtils
import com.alretra.learnenglish.widgets.BirthdayPickerDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_guide_first.*
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar

class GuideFirstActivity : LightBarActivity() {
    /**
     * Today's date from initView; the picker opens on it, and onDateSelected compares each picked
     * part with it as a string.
     */
    private var mYear: Int = 0
    private var mMonth: Int = 0
    private var mDay: Int = 0
    private var startMills: Long = 0

    override fun getContentView(): Int {
        if (ThemeUtils.getThemeIndex(this) == 2) {
            setTheme(R.style.PinkLightThemeWhiteBg)
        }
        return R.layout.activity_guide_first
    }

    val ageRanges = arrayListOf("1岁以下", "1-2岁", "2-3岁", "3-4岁", "4-5岁", "5-6岁", "6-7岁", "7岁及以上")

    override fun initView() {
        yearPicker.data = ageRanges
        if (ThemeUtils.getThemeIndex(this) == 2) {
            tvGuideFirstBirth.setBackgroundResource(R.drawable.radius_guide_birth_pink)
        }
        val calendar = Calendar.getInstance()
        mYear = calendar.get(Calendar.YEAR)
        // Calendar.MONTH counts from zero, so one is added to get the 1 to 12 month used in the
        // label and passed to the picker.
        mMonth = calendar.get(Calendar.MONTH) + 1
        mDay = calendar.get(Calendar.DAY_OF_MONTH)
        tvGuideFirstBirth.text = "$mYear-$mMonth-$mDay"
        tvGuideFirstBirth.setOnClickListener {
            setBirthData()
        }
        btNext.setOnClickListener {
            // Start time handed to ApiCallReporter, taken at the click so the report spans click
            // to response.
            startMills = System.currentTimeMillis()
            setAge()
        }
    }

    fun setBirthData() {
        val birthdayPickerDialog = BirthdayPickerDialog(this)
        // These fields are never updated after a pick, so the dialog always reopens on today's
        // date.
        birthdayPickerDialog.setSelectedDate("" + mYear, "" + mMonth, "" + mDay)
        birthdayPickerDialog
                .showAtLocation(clGuideFirst,
                        Gravity.BOTTOM, 0, 0)
        birthdayPickerDialog.setOnDateSelectedListener(object : BirthdayPickerDialog.OnDateSelectedListener {
            override fun onDateSelected(y: String, m: String, d: String) {
                val str = if (y != "" + mYear && m != "" + mMonth && d != "" + mDay) {
                    y + m + d
                } else {
                    Logger.e("＝＝走着了＝＝")
                    // Parts equal to the initial date get their unit suffix for the parse pattern
                    (if (y == "" + mYear) y + "年" else y) +
                            (if (m == "" + mMonth) m + "月" else m) +
                            (if (d == "" + mDay) d + "日" else d)
                }
                // The assembled string is parsed with the unit pattern and rewritten as
                // yyyy-MM-dd; if parsing fails the stack trace is printed and the label keeps its
                // earlier, possibly unpadded, text.
                try {
                    val date = SimpleDateFormat("yyyy年MM月dd日")
                            .parse(str)
                    val outputStr = SimpleDateFormat("yyyy-MM-dd")
                            .format(date)
                    tvGuideFirstBirth.text = outputStr
                } catch (e: ParseException) {
                    e.printStackTrace()
                }

            }
        })
    }

    private fun setAge() {
        val gender: Int
        // Boy maps to 1 and girl to 0; with neither checked a toast is shown and no request is
        // sent.
        if (rbBoy.isChecked) {
            gender = 1
        } else if (rbGirl.isChecked) {
            gender = 0
        } else {
            ToastUtils.showCustomToast(this, "请选择性别")
            return
        }
        Logger.i("====新手引导设置的生日===" + tvGuideFirstBirth.text.toString())
        // Sends gender, the label's birthday text and MyApplication.isLock as a string, on an io
        // thread, with the result handled on the main thread.
        RxNet.instance.iRxNet
                .guideFirst(gender, tvGuideFirstBirth.text.toString(), MyApplication.isLock.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    ApiCallReporter(RxNet.BASE_URL + "guide/first", startMills).report()
                    // A positive re means the server accepted the step; otherwise its word text is
                    // shown and the screen stays open.
                    if (it.re > 0) {
                        val intent = Intent(
                                this,
                                GuideSecondActivity::class.java
                        )
                        // GuideSecondActivity reads this extra to pick its icon; finish drops this
                        // step from the back stack.
                        intent.putExtra(GuideSecondActivity.GENDER, gender)
                        startActivity(intent)
                        finish()
                    } else {
                        ToastUtils.showCustomToast(this@GuideFirstActivity, it.word)
                        Logger.i("===新手引导第一步===" + it.toString())
                    }
                }, {
                    // Failures are only logged, so the user gets no message.
                    Logger.e(it.toString())
                })
    }

    override fun showBack() = false

    override fun initViewModel() {
    }
}
