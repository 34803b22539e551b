package com.jaldevan.balthazar.android.quiz

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.Phone

/** Camille signed in, from the app's start: Révisions > Français > [chapter] > [sub] > [quiz], through its free try. */
fun AppRun.openQuiz(vararg steps: String) {
    start()
    for (step in listOf("Révisions", "Français") + steps) { phone.waitFor(step); phone.tap(step) }
    phone.waitFor("Essayer gratuitement")
    phone.tap("Essayer gratuitement")
}

/** Once the question's page shows [wording], taps its choice [choice] (a link of the page, which the tap follows). */
fun Phone.answer(wording: String, choice: String) {
    waitFor(wording)
    tap(choice)
}
