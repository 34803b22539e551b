package com.jaldevan.balthazar.android.login

import android.view.View
import android.view.ViewGroup
import com.jaldevan.balthazar.android.Phone

/** The views of the current screen, depth first. */
fun Phone.allViews(v: View = current.window.decorView): List<View> =
    listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { allViews(v.getChildAt(it)) } else emptyList()

/** Taps the form field labelled [label] (which focuses its input, as a finger does) and types [text] into that input. */
fun Phone.fill(label: String, text: String) {
    tap(label)
    type(null, text)
}

/** Fills the server's sign-up form as Léa Martin (lea@example.com, [password] unless the form asks none), her birth date, the consent, and taps Valider. */
fun Phone.signUpAsLea(password: String? = "lea12345") {
    fill("Prénom", "Léa")
    fill("Nom", "Martin")
    fill("E-mail", "lea@example.com")
    fill("Confirme ton e-mail", "lea@example.com")
    password?.let { fill("Mot de passe", it) }
    tap("Date de naissance")
    tap("OK")
    scroll(false)
    tap("@id/form_field_checkbox_checkbox")
    tap("Valider")
}
