/*
 * Decides when the school basket prompt should be shown, keeping three timestamps and one mode
 * flag in SharedPreferences. shouldConsumeCounter answers whether to show it now. consumeCounter,
 * called after a display, schedules the next date. At first it schedules daily displays within the
 * first schoolBasketEveryDayFreq days, then every schoolBasketFreq days.
 * consumeCounterAsBasketValidated jumps straight to the weekly mode.
 */
package com.jaldevan.balthazar.android.core.counter

import android.content.Context
import android.content.SharedPreferences
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.core.network.retrofit.RetrofitManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.utils.format.CalendarUtils
import org.joda.time.DateTime
import org.joda.time.LocalDate
import java.util.Date

class SchoolBasketCounterManager private constructor(context: Context) {


    companion object {
        private const val SCHOOL_BASKET_FREQ = 7
        private const val DEFAULT_SCHOOL_BASKET_EVERY_DAY_FREQ = 7
        private const val SCHOOL_BASKET_FIRST_DISPLAY = "com.jaldevan.balthazar.android.core.schoolBasket.firstDisplay"

        @Volatile private var instance: SchoolBasketCounterManager? = null

        fun getInstance(context: Context): SchoolBasketCounterManager {
            if (instance == null) {
                synchronized(RetrofitManager::class.java) {
                    if (instance == null) {
                        instance = SchoolBasketCounterManager(context)
                    }
                }
            }
            return instance!!
        }

        private const val SCHOOL_BASKET_LAST_DISPLAYED_KEY = "com.jaldevan.balthazar.android.core.schoolBasket.lastDisplayed"
        private const val SCHOOL_BASKET_NEXT_DATE_DISPLAYED = "com.jaldevan.balthazar.android.core.schoolBasket.nextDate"
        private const val SCHOOL_BASKET_DISPLAY_EACH_X_DAYS = "com.jaldevan.balthazar.android.core.schoolBasket.use7DaysDisplay"
    }

    private var schoolBasketFreq: Int
    private var schoolBasketEveryDayFreq: Int

    private val sharedPreferences: SharedPreferences = SharedPreferencesUtils.getSharedPreferences(context)

    init {
        // Both frequencies come from the remote app configuration; a null config or a value below
        // 1 falls back to 7 days.
        val appConfiguration = (ServiceProvider.getCoreService(FeatureCore.APP_CONFIG) as IAppConfigurationService).getAppConfiguration()
        schoolBasketEveryDayFreq = appConfiguration?.schoolBasketEveryDayDuration ?: DEFAULT_SCHOOL_BASKET_EVERY_DAY_FREQ
        schoolBasketFreq = appConfiguration?.schoolBasketFreq ?: DEFAULT_SCHOOL_BASKET_EVERY_DAY_FREQ

        if(schoolBasketEveryDayFreq < 1) schoolBasketEveryDayFreq = DEFAULT_SCHOOL_BASKET_EVERY_DAY_FREQ
        if(schoolBasketFreq < 1) schoolBasketFreq = SCHOOL_BASKET_FREQ
    }

    /**
     * Reads the stored state without changing the schedule, but records the first-display time.
     */
    fun shouldConsumeCounter() : Boolean {
        val lastDisplayedDate = sharedPreferences.getLong(SCHOOL_BASKET_LAST_DISPLAYED_KEY, 0)
        val nextDate = sharedPreferences.getLong(SCHOOL_BASKET_NEXT_DATE_DISPLAYED, 0)

        // While no display has been recorded, the first-display time is rewritten on every call,
        // so it ends up as the time of the last check before the first consumeCounter.
        if (lastDisplayedDate <= 0) {
            sharedPreferences
                .edit()
                .putLong(SCHOOL_BASKET_FIRST_DISPLAY, System.currentTimeMillis())
                .commit()
        }

        // Parsed as last <= 0 || (notSameDay && nextDue), so a never-shown basket is always due.
        // Example: shown yesterday with next date at today's midnight gives true after midnight;
        // shown earlier today gives false.
        return lastDisplayedDate <= 0 || !CalendarUtils.isSameDay(DateTime.now(), DateTime(lastDisplayedDate))
                && (nextDate <= 0 || DateTime.now().isAfter(DateTime(nextDate)))
    }

    fun consumeCounter() {
        val lastDisplayedDate = sharedPreferences.getLong(SCHOOL_BASKET_LAST_DISPLAYED_KEY, 0)
        val nextDateDate = sharedPreferences.getLong(SCHOOL_BASKET_NEXT_DATE_DISPLAYED, 0)
        // If no first-display time was stored, now is used, which puts the daily window 7 days
        // ahead.
        val firstDateDate = sharedPreferences.getLong(SCHOOL_BASKET_FIRST_DISPLAY, System.currentTimeMillis())


        val now = DateTime(DateTime.now())
        val firstDisplay = DateTime(firstDateDate).plusDays(schoolBasketEveryDayFreq)

        // Example with everyDay 7: first display on day 0, consumed on day 2 after day 2's
        // midnight due date, not shown earlier that day, so the next display is day 3. A consume
        // on day 8 instead switches to the weekly schedule.
        if (now.isAfter(DateTime(nextDateDate))
            && now.isBefore(firstDisplay)
            && !CalendarUtils.isSameDay(now, DateTime(lastDisplayedDate))
        ) setNextDisplayTomorrow()
        else setNextDisplayAWeekLater()


        // Once setNextDisplayAWeekLater has set this flag it is never cleared, so the weekly
        // schedule then wins over the tomorrow branch.
        if(sharedPreferences.getBoolean(SCHOOL_BASKET_DISPLAY_EACH_X_DAYS, false)) {
            setNextDisplayAWeekLater()
        }

        sharedPreferences.edit().putLong(SCHOOL_BASKET_LAST_DISPLAYED_KEY, System.currentTimeMillis()).commit()
    }

    private fun setNextDisplayTomorrow(){
        // LocalDate.toDate gives midnight at the start of tomorrow in the default zone, so the
        // prompt becomes due once that midnight has passed.
        val nextDisplayDate: Date = LocalDate.now().plusDays(1).toDate()
        sharedPreferences.edit().putLong(SCHOOL_BASKET_NEXT_DATE_DISPLAYED, nextDisplayDate.time).commit()
    }

    private fun setNextDisplayAWeekLater(){
        // Uses schoolBasketFreq days, which is not always seven.
        val nextDisplayDate: Date = LocalDate.now().plusDays(schoolBasketFreq).toDate()
        sharedPreferences.edit().putLong(SCHOOL_BASKET_NEXT_DATE_DISPLAYED, nextDisplayDate.time).commit()
        // Enters weekly mode for good; the flag is read in consumeCounter.
        sharedPreferences.edit().putBoolean(SCHOOL_BASKET_DISPLAY_EACH_X_DAYS, true).commit()
    }

    /**
     * Unlike consumeCounter, this does not update the last-displayed time.
     */
    fun consumeCounterAsBasketValidated() {
        setNextDisplayAWeekLater()
    }
}
