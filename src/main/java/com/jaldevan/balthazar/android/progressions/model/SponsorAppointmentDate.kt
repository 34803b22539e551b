/*
 * Models a chosen appointment day with a time slot and turns a list of them into a JSON array
 * string, writing each slot by its API string.
 */
package com.jaldevan.balthazar.android.progressions.model

import com.jaldevan.balthazar.android.core.utils.format.DateFormatter
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Calendar

class SponsorAppointmentDate(val selectedDate: Calendar?, val slot: AppointmentSlot?) {

    /**
     * Maps each slot to its API string; fromApiValue needs an exact, case-sensitive match and
     * returns null for any unknown value.
     */
    enum class AppointmentSlot(val apiValue: String) {
        AM("morning"),
        PM("afternoon"),
        DAY("day"),
        SLOT("slot");

        companion object {
            @JvmStatic
            fun fromApiValue(apiValue: String): AppointmentSlot? {
                return values().firstOrNull { apiValue == it.apiValue }
            }
        }
    }

    companion object {
        @JvmStatic
        fun getAppointmentsAsJSONString(appointmentDateList: List<SponsorAppointmentDate?>?): String {
            val appointmentsAsJSONArray = JSONArray()
            // A null list yields "[]" and null entries are skipped.
            appointmentDateList?.filterNotNull()?.forEach { sponsorAppointmentDate ->
                val appointmentDateAsJSONObject = JSONObject()
                // A JSONException drops only this entry; the loop goes on with the rest.
                try {
                    appointmentDateAsJSONObject.put(
                        "day",
                        DateFormatter.formatDate(
                            sponsorAppointmentDate.selectedDate?.time
                        )
                    )
                    // In org.json, putting a null value removes the key, so an entry without a
                    // slot carries only "day"; PM, for example, writes "slot":"afternoon".
                    appointmentDateAsJSONObject.put(
                        "slot",
                        sponsorAppointmentDate.slot?.apiValue
                    )
                    appointmentsAsJSONArray.put(appointmentDateAsJSONObject)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            return appointmentsAsJSONArray.toString()
        }
    }
}
